/*
 * Copies the Uri and the recorded flag from a DataHolder, then asks the content resolver for the
 * type and reads the display name and size from the first row of a query.
 */
package common;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import data.DataHolder;

/**
 * A file picked, captured or recorded for a file field. Name, size and type are read from the
 * content resolver when the file is created; size stays 0 when the provider does not know it yet.
 */
public final class AttachedFile {
    public final Uri uri;
    public String name;
    public String mimeType;
    public long size;
    public boolean isRecorded;

    public AttachedFile(DataHolder holder) {
        this.uri = holder.uri;
        this.isRecorded = holder.recorded;
        // Without a context or a Uri, the name and type stay null and the size stays 0.
        if (holder.context == null || uri == null) {
            return;
        }
        mimeType = holder.context.getContentResolver().getType(uri);
        try (Cursor cursor = holder.context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 for a column the provider lacks, and the checks below
                // skip such a column.
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (RuntimeException ignored) {
            // The provider gave no metadata; the name falls back to the Uri below.
        }
        // This is also reached after a failed query: a Uri whose path ends in /media/42 gets the
        // name 42.
        if (name == null) {
            name = uri.getLastPathSegment();
        }
    }
}
