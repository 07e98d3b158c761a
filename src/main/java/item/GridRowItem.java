/*
 * Wraps a single grid row's model in a final field, nothing more.
 */
package item;

import com.jaltetec.didgah.ddm.refactore.model.RowModel;

/**
 * One row of a grid field.
 */
public class GridRowItem {
    public final RowModel row;

    public GridRowItem(RowModel row) {
        this.row = row;
    }
}
