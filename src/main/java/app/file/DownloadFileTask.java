/*
 * Background task that downloads a file item's content, sending the session cookie, into whatever
 * streams the item opens, then reports the result. On success the callback is told the file is
 * ready. Otherwise the item's cache is deleted and an exception is reported. The downloaded flag
 * starts false and is not set within this class; the FileTaskCallback is given this task and so
 * can reach it.
 */
package app.file;

import android.app.Application;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.ddm.refactore.view.FileTaskCallback;

import callback.FileOpenListener;

import app.async.AsyncOperationException;
import app.async.BackgroundTask;

import network.NetworkHelper;

import java.io.File;
import java.io.OutputStream;

public final class DownloadFileTask extends BackgroundTask
{
    public final Application application;
    public final FileItem fileItem;
    public final String downloadUrl;
    public final File targetFile;
    public boolean downloaded = false;
    public final FileOpenListener callback;

    public DownloadFileTask(FileItem fileItem, BaseApplication baseApplication, FileOpenListener listener, Application application, String downloadUrl, FileOpenListener callback)
    {
        super(baseApplication, listener);
        this.fileItem = fileItem;
        this.application = application;
        this.downloadUrl = downloadUrl;
        this.callback = callback;
        // Resolved on the constructing thread. For a body this empties the temp directory
        // immediately.
        this.targetFile = fileItem.getDownloadTarget(application);
    }

    @Override
    public final void doInBackground() throws Exception
    {
        Application application = this.application;
        NetworkHelper.getInstance(application);
        String cookie = NetworkHelper.buildCookieHeader();
        NetworkHelper.getInstance(application);
        FileTaskCallback fileTaskCallback = new FileTaskCallback(3, this);
        // An attachment gives one raw stream. A body gives a raw stream to the temp file plus an
        // encrypting stream to the cache.
        OutputStream[] outputStreams = fileItem.openOutputStreams(application, targetFile);
        NetworkHelper.downloadFile(downloadUrl, cookie, fileTaskCallback, outputStreams);
    }

    @Override
    public final void onPostExecute()
    {
        // Any outcome that leaves downloaded false takes the failure branch, including a transfer
        // that returned without error.
        if (downloaded)
        {
            callback.onFileReady();
        }
        else
        {
            // Removes a partial cache file so that a later open does not mistake it for a complete
            // copy.
            fileItem.deleteCache(application);
            callback.onExceptionOccurred(0, new AsyncOperationException("File not downloaded", -1));
        }
    }
}
