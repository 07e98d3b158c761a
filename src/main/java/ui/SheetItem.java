/*
 * Immutable value describing one bottom sheet row.
 */
package ui;

/**
 * One entry of a bottom sheet: its id, icon and title.
 */
public final class SheetItem {

    /**
     * Receives the entry the user tapped.
     */
    public interface ClickListener {
        void onItemClicked(SheetItem item);
    }

    public final int id;
    public final int iconRes;
    public final int titleRes;

    /**
     * drawable and string are resource ids; id is the value that AddFileBottomSheet switches on.
     */
    public SheetItem(int id, int drawable, int string) {
        this.id = id;
        this.iconRes = drawable;
        this.titleRes = string;
    }
}
