/*
 * Relays font-loading results: kind 0 marks the f0_2 text state in d as changed and notifies its
 * delegate, while other kinds refresh a Chip's text once a typeface arrives.
 */
package com.google.android.material.internal;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import fonts.FontCallback;

public final class d0_2 extends FontCallback {
    public final int c;
    public final Object d;

    public d0_2(int kind, Object target) {
        super();
        this.c = kind;
        this.d = target;
    }

    private final void c0(int value) {
    }

    /**
     * Kind 0 sets e and calls the delegate's a() when f still holds one; other kinds ignore this
     * callback.
     */
    @Override
    public final void M(int reason) {
        switch (this.c) {
            case 0:
                f0_2 textState = (f0_2) this.d;
                textState.e = true;
                e0_2 delegate = (e0_2) textState.f.get();
                if (delegate != null) {
                    delegate.a();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void N(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (this.c) {
            case 0:
                // Synchronously resolved fonts leave the state untouched; only later arrivals set
                // e and notify.
                if (!fontResolvedSynchronously) {
                    f0_2 textState = (f0_2) this.d;
                    textState.e = true;
                    e0_2 delegate = (e0_2) textState.f.get();
                    if (delegate != null) {
                        delegate.a();
                        return;
                    }
                    return;
                }
                return;
            default:
                Chip chip = (Chip) this.d;
                // Shows the override text when flagged, otherwise re-sets the current text, then
                // relayouts and redraws so the new typeface is measured.
                chip.setText(chip.s.overridesText ? chip.s.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
        }
    }
}
