/*
 * Builds a downloadable file entry from a row model and fills the inherited attachment fields from
 * the row's primary key and two looked-up values. Downloading takes two passes through
 * startDownload. Without a token, it only starts a token request and stops. With a token, it
 * clears the token and lets the attachment download run.
 */
package item;

import android.app.Application;

import com.jaltetec.didgah.ddm.refactore.model.RowModel;

import app.ddm.chips.ResponseHandler;
import app.file.AttachmentFile;
import callback.FileOpenListener;

/**
 * A distributed file listed by a file field. It is cached like an attachment; a download first
 * asks the server for a one-time token for the file (ResponseHandler case 7), then fetches it.
 */
public final class FileRowItem extends AttachmentFile {
    public static final String KEY_FILE_NAME = "1e7792db-6831-4b7f-9038-944e97325809";
    public static final String KEY_FILE_SIZE = "5a113ed7-65dc-4e0a-b509-717f30691fa5";

    public final RowModel row;
    public final String referenceTypeGuid;
    public final String fileGuid;
    public final boolean readOnly;
    public final boolean editable;
    public String fileToken;
    public final String cacheId;

    public FileRowItem(RowModel row, String referenceTypeGuid, boolean readOnly, boolean editable) {
        this.row = row;
        this.referenceTypeGuid = referenceTypeGuid;
        this.readOnly = readOnly;
        this.editable = editable;
        // The row's primary key serves as the file id, the inherited guid and the cache id, so all
        // three are always equal.
        this.fileGuid = row.PrimaryKey;
        this.guid = row.PrimaryKey;
        this.cacheId = row.PrimaryKey;
        Object name = row.findValue(KEY_FILE_NAME);
        // A missing name stays null, and any other value is turned into text, so the number 12
        // becomes "12".
        this.fileName = name != null ? String.valueOf(name) : null;
        Object size = row.findValue(KEY_FILE_SIZE);
        // Only numeric values count as a size: an Integer 2048 gives 2048L, while the string
        // "2048" or a missing value gives 0.
        this.fileSize = size instanceof Number ? ((Number) size).longValue() : 0L;
    }

    /**
     * Asks for the download token; the answer starts the download from the token's address.
     */
    @Override
    public void startDownload(Application application, FileOpenListener callback, String orgName) {
        if (fileToken == null) {
            // Until fileToken is set, every call only starts a new token request and returns, so
            // nothing is downloaded on this pass.
            new ResponseHandler(this, application, application, callback, 7).start();
            return;
        }
        // A token serves one download only.
        fileToken = null;
        super.startDownload(application, callback, orgName);
    }
}
