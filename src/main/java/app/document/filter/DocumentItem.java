/*
 * Wraps a DocumentModel as a serializable list row, copying its id, number, title, folder path and
 * correction flag and parsing its date string into a long.
 */
package app.document.filter;

import com.jaltetec.didgah.edms.document.model.DocumentModel;

import java.io.Serializable;

import list.ListItem;

import util.ViewUtils;

public class DocumentItem
        implements ListItem,
        Serializable {
    public String id;
    public final long date;
    public final String folderPath;
    public final boolean hasCorrection;
    public String number;
    public String title;

    public DocumentItem(DocumentModel model) {
        this.id = model.Id;
        this.date = ViewUtils.parseDate(model.Date, "DocumentItem().date", false);
        this.folderPath = model.FolderPath;
        this.hasCorrection = model.HasCorrection;
        this.number = model.Number;
        this.title = model.Title;
    }

    @Override
    public final int getViewType() {
        // Every DocumentItem reports the same fixed view type, 5.
        return 5;
    }

    @Override
    public final int compareTo(ListItem another) {
        // Returns 0 for every other item, so this method never puts items in any order.
        return 0;
    }
}
