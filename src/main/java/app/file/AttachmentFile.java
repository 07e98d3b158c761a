/*
 * Treats an attachment as a plain file. A download is written unencrypted straight into the cache
 * file in the app's files directory, and a cached copy is found by checking that same path.
 * Viewing hands the file to another app through a FileProvider content URI, with a MIME type
 * guessed from the extension. Saving to the device's downloads also stores the value returned by
 * the base class in default shared preferences, keyed by the cache file name.
 */
package app.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import callback.FileOpenListener;

import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.didgahfile.model.FileModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AttachmentFile extends FileItem
{
    public AttachmentFile()
    {
    }

    public AttachmentFile(FileModel fileModel)
    {
        super(fileModel);
    }

    @Override
    public final OutputStream[] openOutputStreams(Context context, File file) throws FileNotFoundException
    {
        if (context == null)
        {
            return null;
        }

        return new OutputStream[]{
                new FileOutputStream(file)
        };
    }

    @Override
    public final File getDownloadTarget(Application application)
    {
        if (application == null)
        {
            return null;
        }

        return getCacheFile(application);
    }

    @Override
    public final String getDownloadExtension()
    {
        return getFileExtension();
    }

    @Override
    public final File findCachedFile(Application application, FileOpenListener searchTextWatcher, String orgName)
    {
        if (application != null)
        {
            File downloadedCache = new File(application.getFilesDir(), getCacheFileName());

            if (downloadedCache.exists())
            {
                return downloadedCache;
            }
        }

        return null;
    }

    @Override
    public final Intent createViewIntent(Context context, String orgName, Configuration.AccessResult saveToOrShareResult)
    {
        if (context == null)
        {
            return null;
        }

        // Attachments with the "apk" extension get no view intent. getFileExtension lowercases, so
        // "App.APK" is caught too.
        String extension = getFileExtension();
        if (extension != null && extension.equals("apk"))
        {
            return null;
        }

        Intent target = new Intent();
        target.setAction(Intent.ACTION_VIEW);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = getFileUri(context);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(getFileUri(context).toString());
        String type = mime.hasExtension(ext) ? mime.getMimeTypeFromExtension(ext) : "*/*";
        target.setDataAndType(uri, type);
        // Without this flag the receiving app could not read the FileProvider content URI.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return target;
    }

    @Override
    public boolean canCache()
    {
        // The removable subclass reports that it cannot be cached.
        return !(this instanceof RemovableAttachmentFile);
    }

    @Override
    public long saveToDownloads(Context context, String orgName, String url)
    {
        // The base class adds the extension and enqueues the request. Its return value is what
        // DeviceDownload.enqueue gives back.
        long fileSize = super.saveToDownloads(context, orgName, url);

        if (context == null)
        {
            return fileSize;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored under the cache file name, so the entry follows the same id, age and time as the
        // cached file.
        sharedPreferences.edit().putLong(getCacheFileName(), fileSize).apply();

        return fileSize;
    }

    public final Uri getFileUri(Context context)
    {
        if (context == null)
        {
            return null;
        }

        // The authority string has to match a FileProvider declared with that authority, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".didgahfile.fileprovider", getCacheFile(context));
    }
}
