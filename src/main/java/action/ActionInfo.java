package action;

/**
 * Which form to load: remark is the layout guid, nameText the primary key of the record.
 */
public final class ActionInfo {
    public final int kind;
    public String remark;
    public String nameText;

    public ActionInfo(int kind) {
        this.kind = kind;
    }

    public ActionInfo(String remark, String nameText) {
        this(0);
        this.remark = remark;
        this.nameText = nameText;
    }
}
