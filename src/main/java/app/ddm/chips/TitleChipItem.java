/*
 * Holds one title for a TitledItem field, with equality decided by that title.
 */
package app.ddm.chips;

import android.text.TextUtils;

import ddm.fields.TitledItem;

public final class TitleChipItem implements TitledItem {
    public final String title;

    public TitleChipItem(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TitleChipItem) {
            if (TextUtils.equals(this.title, ((TitleChipItem) obj).title)) {
                return true;
            }
        }
        return false;
    }

    @Override // ddm.fields.TitledItem
    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns 0 for every item, so hash codes agree whenever titles are equal, null titles
     * included.
     */
    @Override
    public final int hashCode() {
        return 0;
    }
}
