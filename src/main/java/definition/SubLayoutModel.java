/*
 * FormInfo builds this grid field for both grid display types, copying the item's sub-layout guid
 * and column list.
 */
package definition;

import java.util.List;

/**
 * A grid field: its rows are records of the sub-layout layoutGuid.
 */
public class SubLayoutModel extends FieldModel {

    /**
     * The columns of the sub-layout a row shows; null when the grid has none.
     */
    public static final class GridSettings {
        public List<String> columns;
    }

    public String layoutGuid;
    public final GridSettings gridSettings = new GridSettings();
}
