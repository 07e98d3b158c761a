/*
 * Common data of one form field, filled by FormInfo for every layout item whose type is known.
 * Relation and grid fields extend it as RelationModel and SubLayoutModel, and all members are
 * public and set directly.
 */
package definition;

import java.util.ArrayList;
import java.util.List;

import element.FieldRule;

/**
 * One field of a built form. fieldId is the layout item's guid; info.name is the column key its
 * value is saved under and info.tag the tag its picker dialogs are shown with.
 */
public class FieldModel {

    /**
     * Names of a field: the column key and a tag unique within the form.
     */
    public static final class Info {
        public String name;
        public String tag;

        public Info(String name, String tag) {
            this.name = name;
            this.tag = tag;
        }
    }

    public String fieldId;
    public Info info;
    public String title;
    public String label;
    public String headerText;
    public String helpText;
    /**
     * FormInfo builds it as a fixed prefix plus the item guid, so every field gets its own key.
     */
    public String stateKey;
    public FieldValue value;
    /**
     * FormInfo always sets a list; it holds a RequiredRule when the item is required and is empty
     * otherwise.
     */
    public List<FieldRule> rules;
    /**
     * Options of a selection field (app.ddm.formitem.SelectionOption), null for other fields.
     */
    public ArrayList options;
}
