/*
 * Turns a layout and an optional record into FieldModel objects, one for each item whose display
 * type is known, in the layout's item order. Each item's type picks the subclass: grids become
 * SubLayoutModel, files and staff become RelationModel, and the rest become plain FieldModel. The
 * value is read from the row by the item's key, required items get a RequiredRule, and items sent
 * with options get SelectionOption lists.
 */
package definition;

import com.jaltetec.didgah.ddm.refactore.model.LayoutItemModel;
import com.jaltetec.didgah.ddm.refactore.model.LayoutModel;
import com.jaltetec.didgah.ddm.refactore.model.OptionModel;
import com.jaltetec.didgah.ddm.refactore.model.RowModel;

import java.util.ArrayList;
import java.util.List;

import app.ddm.formitem.SelectionOption;
import app.result.FieldResult;
import element.RequiredRule;
import element.FieldRule;
import form.FormException;

/**
 * A layout built into the fields of one form, each holding the record's value for its column.
 * name is the layout's label, shown as the title of a sub-form screen.
 */
public class FormInfo {
    public final String name;
    public final LayoutModel layout;
    public final FormMode mode;
    public final ArrayList<FieldModel> fields = new ArrayList<>();

    /**
     * A null layout or a null item list throws FormException before any field is built. A null row
     * is allowed and leaves every raw value and reference guid null.
     */
    public FormInfo(LayoutModel layout, RowModel row, List entries, FormMode mode) throws FormException {
        if (layout == null || layout.Items == null) {
            throw new FormException("The layout has no items");
        }
        this.layout = layout;
        this.name = layout.Label;
        this.mode = mode;

        for (LayoutItemModel item : layout.Items) {
            DisplayType displayType = DisplayType.get(item.DisplayType);
            // A field of an unknown type gets no row.
            if (displayType == null) {
                continue;
            }
            FieldModel field;
            // Both grid types share SubLayoutModel; whether the grid is editable or read only is
            // kept only in value.displayType.
            if (displayType == DisplayType.SUB_LAYOUT || displayType == DisplayType.SUB_LAYOUT_VIEWER) {
                SubLayoutModel subLayout = new SubLayoutModel();
                subLayout.layoutGuid = item.SubLayoutGuid;
                subLayout.gridSettings.columns = item.Columns;
                field = subLayout;
            } else if (displayType == DisplayType.RELATION_EDIT || displayType == DisplayType.RELATION_VIEWER
                    || displayType == DisplayType.SELECT_STAFF || displayType == DisplayType.STAFF_FULL_TITLE) {
                RelationModel relation = new RelationModel();
                // Code 2 gives a list; any other code, including 0, gives one value.
                relation.settings.cardinality = ValueCardinality.get(item.Cardinality);
                relation.dataModelGuid = item.DataModelGuid;
                relation.reference.referenceTypeGuid = item.ReferenceTypeGuid;
                // Files are tied to the record's primary key, so without a row there is no record
                // to save them against.
                relation.reference.referenceGuid = row != null ? row.PrimaryKey : null;
                if (displayType == DisplayType.SELECT_STAFF || displayType == DisplayType.STAFF_FULL_TITLE) {
                    // Relation fields that are not staff keep the default LOCAL source.
                    relation.type = RelationSource.STAFF;
                }
                field = relation;
            } else {
                field = new FieldModel();
            }
            field.fieldId = item.Guid;
            // The tag reuses the item guid, so two fields share a dialog tag only if their guids
            // are equal.
            field.info = new FieldModel.Info(item.Key, item.Guid);
            field.title = item.Title;
            field.headerText = item.HeaderText;
            field.helpText = item.HelpText;
            field.stateKey = "key_ddm_field_state_" + item.Guid;
            // The raw value is looked up by item.Key, the same key the field is saved under.
            field.value = new FieldValue(displayType, item.Description, row != null ? row.findValue(item.Key) : null);
            field.rules = new ArrayList<FieldRule>();
            if (item.Required) {
                field.rules.add(new RequiredRule());
            }
            // Without item options, options stays null, which marks the field as not a selection.
            if (item.Options != null) {
                field.options = new ArrayList();
                for (OptionModel option : item.Options) {
                    field.options.add(new SelectionOption(option.Value, option.Title));
                }
                // The relation's settings point at the same options list rather than a copy. Its
                // items turn each option into a FieldResult keyed by the value as text; for
                // example, value 3 with title X becomes ("3", X).
                if (field instanceof RelationModel) {
                    ((RelationModel) field).settings.options = field.options;
                    // A relation field with its own values searches them locally.
                    ((RelationModel) field).items = new ArrayList();
                    for (OptionModel option : item.Options) {
                        ((RelationModel) field).items.add(new FieldResult(String.valueOf(option.Value), option.Title));
                    }
                }
            }
            fields.add(field);
        }
    }
}
