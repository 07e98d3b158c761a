/*
 * Looks up list elements by position counted from the end.
 */
package collection;

import java.util.List;

/**
 * List lookups.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The element at the given position counted from the end, 1 being the last; null when the
     * list is too short.
     */
    public static Object elementFromEnd(int position, List list) {
        // A null list, a position below 1 or a position beyond the size all give null, so no index
        // can fall outside the list.
        if (list == null || position < 1 || position > list.size()) {
            return null;
        }
        // With five elements, position 1 reads index 4, the last, and position 5 reads index 0.
        return list.get(list.size() - position);
    }
}
