/*
 * Holds one download's url and name. toString returns the name, which is the label an ArrayAdapter
 * shows, as in the update dialog's spinner.
 */
package appupdate;

import java.io.Serializable;

public final class DownloadItem implements Serializable {
    public String url;
    public String name;

    @Override
    public final String toString() {
        return this.name;
    }

}
