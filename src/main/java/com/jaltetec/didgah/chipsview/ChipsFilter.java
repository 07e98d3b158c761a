/*
 * Chooses which of the adapter's tokens to show for the typed text on the Filter's worker thread,
 * then swaps the result into the adapter's entries on the UI thread. Matching lower-cases both
 * sides with the default locale and tests for containment. A null or blank query keeps every item.
 */
package com.jaltetec.didgah.chipsview;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the adapter's items whose title contains the query, ignoring case. A pre-filtered adapter
 * (items found by the server for the query) keeps them all.
 */
public final class ChipsFilter extends Filter {
    public final ChipsAdapter adapter;

    public ChipsFilter(ChipsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<ChipEntry> entries = new ArrayList<>();
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
        // A copy is iterated, since items can be replaced on the UI thread while this runs on the
        // worker thread.
        for (Token item : new ArrayList<>(adapter.items)) {
            String title = item.getTitle();
            // Example: the query "inv" keeps a token titled "Invoice 12" and drops one whose title
            // is null; with preFiltered set, both are kept.
            if (adapter.preFiltered || query.isEmpty() || (title != null && title.toLowerCase(Locale.getDefault()).contains(query))) {
                entries.add(new ChipEntry(item));
            }
        }
        FilterResults results = new FilterResults();
        results.values = entries;
        results.count = entries.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because performFiltering always stores an ArrayList of ChipEntry.
        adapter.entries = (ArrayList<ChipEntry>) results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // This is the text the base view would write back for a picked token;
        // TokenCompleteTextView overrides replaceText, so nothing is inserted there.
        return resultValue instanceof Token ? ((Token) resultValue).getTitle() : super.convertResultToString(resultValue);
    }
}
