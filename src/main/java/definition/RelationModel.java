/*
 * Adds relation settings to a field. FormInfo fills in the cardinality, the data model, the
 * reference and, for items sent with options, the local items.
 */
package definition;

import java.util.ArrayList;

/**
 * A relation field: files (distributed files of a data model) or staff tokens. dataModelGuid and
 * reference name the record the files belong to.
 */
public class RelationModel extends FieldModel {

    public static final class Settings {
        /**
         * Stays single-valued until FormInfo sets it from the item's code.
         */
        public ValueCardinality cardinality = ValueCardinality.ONE_TO_ONE;
        public ArrayList options;
    }

    /**
     * The record a distributed file is saved against.
     */
    public static final class ReferenceInfo {
        public String referenceTypeGuid;
        public String referenceGuid;
    }

    public final Settings settings = new Settings();
    /**
     * FormInfo switches this to STAFF only for the two staff display types.
     */
    public RelationSource type = RelationSource.LOCAL;
    /**
     * Values to search locally when type is LOCAL.
     */
    public ArrayList items;
    public String dataModelGuid;
    public final ReferenceInfo reference = new ReferenceInfo();
}
