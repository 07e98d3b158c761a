/*
 * One release entry used as a list item: version code, importance flag, release date and change
 * texts. Helpers format the changes as a bulleted block and the code as a dotted version string.
 */
package appupdate;

import java.io.Serializable;
import java.util.List;

import list.ListItem;

import util.ViewUtils;

public final class ReleaseNote implements ListItem, Serializable {
    public int versionCode;
    public boolean important;
    public long releaseDate;
    public List changes;

    /**
     * Each change gets a tab and a dash, with newlines only between entries: [a, b] gives "\t-
     * a\n\t- b". Null or empty changes give an empty string.
     */
    public final String getChangesText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!ViewUtils.isEmpty(changes)) {
            int index = 0;
            for (String change : (List<String>) changes) {
                stringBuilder.append("\t- ").append(change);
                if (++index != changes.size()) {
                    stringBuilder.append("\n");
                }
            }
        }
        return stringBuilder.toString();
    }

    // Version codes are encoded as major * 10000 + minor * 100 + patch
    public final String getVersionText() {
        String versionText;
        // 10203 gives major 1, minor 2 and patch 3, so "1.2.3" before localizing.
        int major = versionCode / 10000;
        int minor = (versionCode % 10000) / 100;
        int patch = versionCode % 100;
        versionText = major + "." + minor + "." + patch;
        return ViewUtils.localize(versionText);
    }

    @Override
    public final int getViewType() {
        return 3;
    }

    @Override
    public final int compareTo(ListItem o) {
        // Every pair compares equal, so a stable sort keeps the notes in their given order.
        return 0;
    }

}
