/*
 * Represents a file picked on the device for upload rather than one held on the server, reached
 * through the URI in fileInfo. The download, cache and save hooks throw
 * UnsupportedOperationException, and canCache returns false. Opening reports ready at once when
 * fileInfo is set. Viewing builds an ACTION_VIEW intent from the stored URI and MIME type. The
 * size text shows a calculating label while the size is still zero.
 */
package app.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.didgahfile.model.FileModel;

import callback.FileOpenListener;

import fileresources.R;

import util.FileInfo;

import java.io.File;
import java.io.OutputStream;

public final class UploadableFile extends FileItem
{
    /**
     * Null until a caller assigns it. In that state open does nothing, while createViewIntent
     * requires it to be non-null.
     */
    public FileInfo fileInfo;

    public UploadableFile()
    {
    }

    public UploadableFile(FileModel fileModel)
    {
        super(fileModel);
    }

    @Override
    public final void startDownload(Application application, FileOpenListener callback, String orgName)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final OutputStream[] openOutputStreams(Context context, File file)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final boolean canCache()
    {
        return false;
    }

    @Override
    public final long saveToDownloads(Context context, String fileName, String serverUrl)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final File getDownloadTarget(Application application)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final String getSizeText(Context context)
    {
        // A zero size with fileInfo set means the size has not been filled in yet. A zero-size
        // item without fileInfo falls through and shows "0" with the byte label. context is not
        // null-checked here.
        if (fileSize == 0L && fileInfo != null)
        {
            return context.getString(R.string.file_size_calculating);
        }
        else
        {
            return super.getSizeText(context);
        }
    }

    @Override
    public final String getDownloadExtension()
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final File findCachedFile(Application application, FileOpenListener callback, String orgName)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }

    @Override
    public final void open(Application application, FileOpenListener callback, String orgName)
    {
        // Without fileInfo the callback is never invoked.
        if (fileInfo != null)
        {
            Uri uri = Uri.parse(fileInfo.uri);
            if (uri != null)
            {
                callback.onFileReady();
            }
        }
    }

    @Override
    public final Intent createViewIntent(Context context, String orgName,
                                         Configuration.AccessResult saveToOrShareResult)
    {
        FileInfo fileInfo = this.fileInfo;

        // The context check comes first. Directories and APK names then yield no intent.
        if (context == null || fileInfo.isDirectory || fileInfo.name.endsWith(".apk"))
        {
            return null;
        }

        Intent target = new Intent();
        target.setAction(Intent.ACTION_VIEW);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.parse(fileInfo.uri);
        // The MIME type is taken from fileInfo instead of being guessed from the extension, unlike
        // AttachmentFile.
        target.setDataAndType(uri, fileInfo.mimeType);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return target;
    }
}
