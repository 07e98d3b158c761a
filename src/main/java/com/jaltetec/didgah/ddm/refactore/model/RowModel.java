/*
 * One record as a list of key-value pairs, with a State code marking how it changed. It turns into
 * a GridRowItem for lists and answers lookups by column key.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.List;

import item.GridRowItem;
import util.Exchangeable;

/**
 * One record of a layout as sent to and from the server. State marks changes: for grid rows 1 new,
 * 2 edited, 3 deleted; for file rows 1 new, 4 removed, 5 kept.
 */
public class RowModel implements Exchangeable {
    public String PrimaryKey;
    public int State;
    public List<KeyValueModel> KeyValues;

    /**
     * Returns the grid row item that lists this record.
     */
    @Override
    public Object exchange(Object... parameters) {
        return new GridRowItem(this);
    }

    /**
     * The value stored under key, or null when the row has none.
     */
    public Object findValue(String key) {
        // A null list or key gives null at once. With duplicate keys the first match wins, e.g.
        // keys [A, B, A] return the first A's value. A stored null also returns null, so it looks
        // the same as a missing key.
        if (KeyValues != null && key != null) {
            for (KeyValueModel keyValue : KeyValues) {
                if (key.equals(keyValue.Key)) {
                    return keyValue.Value;
                }
            }
        }
        return null;
    }
}
