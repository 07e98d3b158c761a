/*
 * Carries what a form screen needs in public fields set by its caller. findLayout turns a layout
 * guid, such as a SubLayoutModel's layoutGuid, into one of the stored layouts.
 */
package definition;

import com.jaltetec.didgah.ddm.refactore.model.LayoutModel;
import com.jaltetec.didgah.ddm.refactore.model.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A form ready to show: the built layout (info), the record (row), the mode, and what every
 * sub-form of it shares: all layouts of the form (values) and the column settings (entries).
 */
public class DdmForm {
    public int requestType;
    public ArrayList layouts;
    public List columnSettings;
    public RowModel row;
    public FormMode mode;
    public boolean mainLayout;
    public FormInfo info;
    public int state;

    /**
     * The layout with the given guid among values, or null.
     */
    public LayoutModel findLayout(String layoutGuid) {
        // A linear scan that returns the first match; a null list or a null guid gives null. Every
        // element must be a LayoutModel, or the cast fails.
        if (layouts != null && layoutGuid != null) {
            for (Object value : layouts) {
                if (layoutGuid.equals(((LayoutModel) value).Guid)) {
                    return (LayoutModel) value;
                }
            }
        }
        return null;
    }
}
