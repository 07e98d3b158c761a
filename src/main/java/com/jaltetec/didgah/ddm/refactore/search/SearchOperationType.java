/*
 * Lists the two ways a group joins its entries, each with a numeric value that toModel stores as
 * the model's Type and a string resource that getDescription uses as the label.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import com.jaltetec.didgah.edms.R;

public enum SearchOperationType {
    AND(1, R.string.ddm_search_operation_type__and),
    OR(2, R.string.ddm_search_operation_type__or);

    final int value;
    final int titleResourceId;

    SearchOperationType(int value, int titleResourceId) {
        this.value = value;
        this.titleResourceId = titleResourceId;
    }

    /**
     * Linear lookup by numeric value; a value matching no constant, such as 0, returns null.
     */
    public static SearchOperationType get(int value) {
        for (SearchOperationType item : values()) {
            if (item.value == value) {
                return item;
            }
        }

        return null;
    }
}
