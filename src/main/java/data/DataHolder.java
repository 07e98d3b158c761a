/*
 * Mutable carrier filled in two steps: kind and recorded at construction, then context and uri
 * afterwards.
 */
package data;

import android.content.Context;
import android.net.Uri;

/**
 * What an AttachedFile is built from: the context to resolve the Uri with, and the Uri. kind and
 * recorded tell how the file was obtained (2 = picked or captured by an activity result).
 */
public final class DataHolder {
    public final int kind;
    public final boolean recorded;
    /**
     * Both stay null until set, and AttachedFile reads no metadata while either one is null.
     */
    public Context context;
    public Uri uri;

    public DataHolder(int kind, boolean recorded) {
        this.kind = kind;
        this.recorded = recorded;
    }
}
