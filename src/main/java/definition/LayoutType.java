/*
 * Converts the integer layout codes to constants, each of which keeps its code.
 */
package definition;

/**
 * Layout kinds sent as LayoutModel.Type. Rows of an ARCHIVE layout can't be edited.
 */
public enum LayoutType {
    FORM(1),
    GRID(2),
    ARCHIVE(3);

    public final int code;

    LayoutType(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unknown code.
     */
    public static LayoutType get(int code) {
        // Codes other than 1, 2 and 3 return null, so callers must handle null.
        for (LayoutType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
