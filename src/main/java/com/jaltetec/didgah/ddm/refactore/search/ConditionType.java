/*
 * A fixed list of comparisons, each paired with its server code and the string resource of its
 * title; get turns a server code back into a constant.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import com.jaltetec.didgah.edms.R;

/**
 * Comparison of a condition. value is the number the server uses for it; the server tells which
 * types each column type allows.
 */
public enum ConditionType {
    EQUAL(1, R.string.ddm_search_condition_type__equal),
    NOT_EQUAL(2, R.string.ddm_search_condition_type__not_equal),
    GREATER_THAN(3, R.string.ddm_search_condition_type__greater_than),
    GREATER_THAN_OR_EQUAL(4, R.string.ddm_search_condition_type__greater_than_or_equal),
    LESS_THAN(5, R.string.ddm_search_condition_type__less_than),
    LESS_THAN_OR_EQUAL(6, R.string.ddm_search_condition_type__less_than_or_equal),
    CONTAINS(7, R.string.ddm_search_condition_type__contains),
    NOT_CONTAINS(8, R.string.ddm_search_condition_type__not_contains);

    /**
     * Package-private, so Condition and ColumnSelectedListener read these fields directly.
     */
    final int value;
    final int titleResourceId;

    ConditionType(int value, int titleResourceId) {
        this.value = value;
        this.titleResourceId = titleResourceId;
    }

    /**
     * Returns null for an unknown value.
     */
    public static ConditionType get(int value) {
        // A linear scan over the eight constants, e.g. get(3) returns GREATER_THAN, while get(0)
        // or get(9) return null, which SearchColumnCollector skips.
        for (ConditionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }

        return null;
    }
}
