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
    public final int drawable;
    public final int string;

    public SheetItem(int id, int drawable, int string) {
        this.id = id;
        this.drawable = drawable;
        this.string = string;
    }
}
