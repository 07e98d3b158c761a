/*
 * A RecyclerView whose two constructors both end in the second one, so every instance, from code
 * or from layout XML, lays its items out in a single horizontal row.
 */
package com.jaltetec.didgah.breadcrumb;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A single row of folder crumbs.
 */
public class BreadcrumbRecyclerView extends RecyclerView {

    public BreadcrumbRecyclerView(Context context) {
        this(context, null);
    }

    public BreadcrumbRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false keeps adapter order, so the first crumb sits at the start of the row.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
