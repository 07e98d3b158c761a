/*
 * Serializable description of a picked file that can open the file's content.
 */
package util;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A local file picked for upload, known by its content address.
 */
public class FileInfo implements Serializable {

    /**
     * Kept as a String because android.net.Uri is not Serializable; it is parsed again on each
     * open.
     */
    public String uri;
    public String name;
    public String mimeType;
    public long size;
    public boolean isDirectory;

    public InputStream openInputStream(Context context) throws FileNotFoundException {
        // The caller owns the returned stream and must close it.
        return context.getContentResolver().openInputStream(Uri.parse(uri));
    }
}
