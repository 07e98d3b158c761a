/*
 * Backs the suggestion drop-down. setItems copies tokens into items and resets entries to all of
 * them, and ChipsFilter later replaces entries with the matching subset on each filter pass.
 * Count, item and row views all read entries, so a filter result changes what is shown without
 * touching items. Rows reuse the platform one-line drop-down layout, with the token's icon at the
 * start.
 */
package com.jaltetec.didgah.chipsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
/**
 * Suggestions of a TokenCompleteTextView. items holds every suggestion, entries the ones that
 * match the current query.
 */
public class ChipsAdapter extends BaseAdapter implements Filterable {
    public final Context context;
    public final ArrayList<Token> items = new ArrayList<>();
    /**
     * Replaced whole by setItems and by ChipsFilter.publishResults; the positions passed to
     * getItem index this list.
     */
    public ArrayList<ChipEntry> entries = new ArrayList<>();
    public String query;
    /**
     * True when the items are already the matches of the query (found by the server).
     */
    public final boolean preFiltered;

    public ChipsAdapter(Context context, List items, boolean preFiltered) {
        this.context = context;
        this.preFiltered = preFiltered;
        setItems(items);
    }

    /**
     * Replaces every suggestion; all of them are shown until the next filtering.
     */
    public final void setItems(List items) {
        this.items.clear();
        if (items != null) {
            // Every element must be a Token, because the loop below casts each one when it builds
            // the entries.
            this.items.addAll(items);
        }
        // With null or empty items, entries ends up empty and getCount returns 0.
        entries = new ArrayList<>();
        for (Token item : this.items) {
            entries.add(new ChipEntry(item));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Token getItem(int position) {
        return entries.get(position).chip;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in entries, so they change whenever a filter pass drops rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChipViewHolder holder;
        // A fresh row gets its holder stored as the tag and a recycled row reuses it, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            holder = new ChipViewHolder(this, (TextView) convertView.findViewById(android.R.id.text1));
            convertView.setTag(holder);
        } else {
            holder = (ChipViewHolder) convertView.getTag();
        }
        holder.position = position;
        Token token = getItem(position);
        holder.titleView.setText(token.getTitle());
        // An icon resource of 0 draws no start drawable, and the three zeros clear the other
        // sides.
        holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(token.getIconResource(), 0, 0, 0);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter, and all of them write to this adapter's entries.
        return new ChipsFilter(this);
    }
}
