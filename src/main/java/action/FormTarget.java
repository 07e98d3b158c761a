package action;

/**
 * Which form to load: remark is the layout guid, nameText the primary key of the record.
 */
public final class FormTarget {
    public final int kind;
    public String remark;
    public String nameText;

    public FormTarget(int kind) {
        this.kind = kind;
    }

    public FormTarget(String remark, String nameText) {
        this(0);
        this.remark = remark;
        this.nameText = nameText;
    }
}
