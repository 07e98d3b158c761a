/*
 * Pairs a stored value with the title a selection list shows; getTitle serves that title through
 * TitledItem.
 */
package app.ddm.formitem;

/**
 * One choice of a selection field: the value stored and the title shown.
 */
public final class SelectionOption implements TitledItem {
    public final Object value;
    public final String title;

    public SelectionOption(Object value, String title) {
        this.value = value;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
