/*
 * Stored as a row's tag by ChipsAdapter.getView, so a recycled row finds its text view at once;
 * position is rewritten on every bind.
 */
package com.jaltetec.didgah.chipsview;

import android.widget.TextView;

/**
 * Views of one suggestion row of a ChipsAdapter, with the row's position.
 */
public final class ChipViewHolder {
    public final ChipsAdapter adapter;
    public final TextView titleView;
    public int position;

    public ChipViewHolder(ChipsAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }
}
