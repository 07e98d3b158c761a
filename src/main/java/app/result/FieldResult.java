/*
 * A chip token for a relation field's value, shown with type SINGLE and its title. Identity is the
 * id alone, so the same value found twice counts as one token in equality-based collections.
 */
package app.result;

import com.jaltetec.didgah.chipsview.ChipType;
import com.jaltetec.didgah.chipsview.Token;

/**
 * A value found for a relation field, offered as a token. bind records which field of which form
 * it was found for.
 */
public final class FieldResult extends Token {
    public final String id;
    public final String title;
    public String fieldId;
    public String formId;
    public String tabId;

    public FieldResult(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The three ids start null and stay so until bind is called; a later call overwrites all
     * three, so a result records only the last field it was bound to.
     */
    public void bind(String fieldId, String formId, String tabId) {
        this.fieldId = fieldId;
        this.formId = formId;
        this.tabId = tabId;
    }

    @Override
    public ChipType getType() {
        return ChipType.SINGLE;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        // Title and bound ids are ignored: two results with equal ids are equal even when bound to
        // different fields, and a result with a null id equals no other result.
        return obj instanceof FieldResult && id != null && id.equals(((FieldResult) obj).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
