/*
 * Contract for list rows: a view type and a natural ordering.
 */
package list;

/**
 * An item of the app's recycler lists. The view type picks the row layout; items sort among
 * themselves by compareTo.
 */
public interface ListItem extends Comparable<ListItem> {

    int getViewType();
}
