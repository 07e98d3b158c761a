/*
 * Identifies the form to open; the two-argument constructor always sets kind to 0.
 */
package action;

/**
 * Which form to load: the layout guid and the primary key of the record.
 */
public final class FormTarget {
    public final int kind;
    /**
     * Both fields stay null under the kind-only constructor until something assigns them.
     */
    public String layoutGuid;
    public String primaryKey;

    public FormTarget(int kind) {
        this.kind = kind;
    }

    public FormTarget(String layoutGuid, String primaryKey) {
        this(0);
        this.layoutGuid = layoutGuid;
        this.primaryKey = primaryKey;
    }
}
