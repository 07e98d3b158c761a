/*
 * Base model for a server file shown in the app. It is built from a FileModel and converted back
 * to one, and it decides where a local copy lives and how opening proceeds. open asks the subclass
 * for a cached copy. If none is found and the subclass has not started work of its own, it starts
 * a DownloadFileTask, whose target and streams come from the subclass hooks. Cache files sit in
 * the app's files directory under a name made from the guid or id, age, modification time and
 * extension. It also formats sizes, builds download URLs and queues saves to the device's
 * downloads.
 */
package app.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.didgahfile.model.FileModel;

import callback.FileOpenListener;

import app.async.AsyncRunnable;
import app.async.BackgroundTask;

import fileresources.R;

import network.DeviceDownload;
import network.DownloadRequest;
import network.NetworkHelper;

import util.Exchangeable;
import util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;

public abstract class FileItem implements Serializable, Exchangeable
{
    /**
     * Lowercase extensions that get a converted URL in getDownloadUrl and type "pdf" in BodyFile.
     * Lookups must use lowercase, which getFileExtension provides.
     */
    public static final ArrayList<String> convertibleExtensions = new ArrayList<>();
    static
    {
        convertibleExtensions.add("doc");
        convertibleExtensions.add("docx");
        convertibleExtensions.add("tif");
        convertibleExtensions.add("tiff");
    }
    public String encId;
    public String fileName;
    public long   fileSize;
    public long   modificationTime;
    public int    age;

    /**
     * Reset at the start of open. A subclass's findCachedFile sets it when it has begun
     * asynchronous work, and that stops open from starting a download.
     */
    public boolean downloadStarted;
    public String  guid;

    public FileItem()
    {
    }

    public FileItem(FileModel fileModel)
    {
        encId = fileModel.encID;
        fileName = fileModel.fileName;
        fileSize = fileModel.fileSize;

        modificationTime = ViewUtils.parseDate(fileModel.modificationDate, "File.File()", false);

        age = fileModel.age;

        guid = fileModel.guid;
    }

    /**
     * Delete file from cache
     *
     * @param context the application context
     */
    public void deleteCache(Context context)
    {
        if (context == null)
        {
            return;
        }

        // The path comes from the current cache file name. If age or modification time changed, a
        // file saved under the old name is not deleted.
        File cacheFile = getCacheFile(context);
        cacheFile.delete();
    }

    public void startDownload(Application application, FileOpenListener callback, String orgName)
    {
        // orgName fills the task's downloadUrl parameter, and the callback serves both as the base
        // listener and as the result callback.
        BackgroundTask task = new DownloadFileTask(this, (BaseApplication) application, callback, application, orgName, callback);
        AsyncRunnable runnable = new AsyncRunnable(task, 0);
        task.executor.execute(runnable);
    }

    public abstract boolean canCache();

    public abstract OutputStream[] openOutputStreams(Context context, File cacheFile) throws FileNotFoundException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

    public final File getCacheFile(Context context)
    {
        if (context == null)
        {
            return null;
        }

        return new File(context.getFilesDir(), getCacheFileName());
    }

    public abstract File getDownloadTarget(Application application);

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        FileItem fileItem = (FileItem) obj;

        // All six fields are compared. The getClass check above means a RemovableBodyFile never
        // equals a BodyFile with the same fields.
        return fileSize == fileItem.fileSize && modificationTime == fileItem.modificationTime && age == fileItem.age && TextUtils.equals(encId, fileItem.encId) && TextUtils.equals(
                fileName, fileItem.fileName) && TextUtils.equals(guid, fileItem.guid);
    }

    @Override
    public final int hashCode()
    {
        return 0;
    }

    @Override
    public final Object exchange(Object... parameters)
    {
        // parameters[0] must be a FileKind or null. Because instanceof also matches subclasses,
        // BODY_FILE accepts a RemovableBodyFile, and ATTACHMENT accepts a RemovableAttachmentFile.
        FileKind type = (FileKind) parameters[0];

        // A null kind is accepted for every file type
        if (type != null && ((type == FileKind.BODY_FILE && !(this instanceof BodyFile))
                || (type == FileKind.ATTACHMENT && !(this instanceof AttachmentFile))
                || (type == FileKind.ATTACHMENT_REMOVABLE && !(this instanceof RemovableAttachmentFile))
                || (type == FileKind.BODY_FILE_REMOVABLE && !(this instanceof RemovableBodyFile))
                || (type == FileKind.ATTACHMENT_UPLOADABLE && !(this instanceof UploadableFile))))
        {
            return null;
        }

        FileModel fileModel = new FileModel();
        fileModel.encID = encId;
        fileModel.fileName = fileName;
        fileModel.fileSize = fileSize;
        // The reverse of the parseDate call in the constructor, so a round trip yields a matching
        // FileModel.
        fileModel.modificationDate = ViewUtils.formatDate(false, modificationTime);
        fileModel.age = age;
        fileModel.guid = guid;

        return fileModel;
    }

    public final String getCacheFileName()
    {
        // The parts are joined with no separators. Example: guid "g1", age 2, time 1000 and name
        // "a.PDF" give "g121000.pdf". Without a guid, encId takes its place.
        return guid == null ? encId + age + modificationTime + "." + getFileExtension() : guid + age + modificationTime + "." + getFileExtension();
    }

    public abstract File findCachedFile(Application application, FileOpenListener callback, String orgName);

    public void open(Application application, FileOpenListener callback, String orgName)
    {
        downloadStarted = false;
        // With no application the lookup is skipped, and the code falls through to the download
        // path.
        File cachedFile = application != null ? findCachedFile(application, callback, orgName) : null;

        // A returned file that no longer exists is treated as not cached.
        if (cachedFile != null && !cachedFile.exists())
        {
            cachedFile = null;
        }

        if (cachedFile != null)
        {
            callback.onFileReady();
        }
        else if (!downloadStarted)
        {
            callback.onDownloadStarted();
            startDownload(application, callback, orgName);
        }
    }

    public abstract Intent createViewIntent(Context context, String orgName,
                                            Configuration.AccessResult saveToOrShareResult);

    public long saveToDownloads(Context context, String fileName, String serverUrl)
    {
        String fileExtension = getDownloadExtension();
        // The check has no dot. Example: for "report" with extension "pdf" the name becomes
        // "report.pdf", "report.pdf" stays as it is, and "mypdf" is also left unchanged. fileName
        // must not be null.
        if (!fileName.endsWith(fileExtension))
        {
            fileName += "." + fileExtension;
        }

        NetworkHelper.getInstance(context);
        String cookie = NetworkHelper.buildCookieHeader();
        DownloadRequest downloadRequest = new DownloadRequest(serverUrl, fileName, cookie);

        // Returns what DeviceDownload.enqueue returns for the queued request.
        return DeviceDownload.enqueue(context, downloadRequest);
    }

    public abstract String getDownloadExtension();

    public boolean isPreviewable()
    {
        return true;
    }

    public String getSizeText(Context context)
    {
        if (context == null)
        {
            return "";
        }

        String sizeString;

        // Thresholds step by 1024. Example: 1536 bytes is not under 1024 but is under 1048576, so
        // it becomes 1536/1024 = "1.50" followed by the KB string.
        if (fileSize < 1024L)
        {
            // The number is passed as the format string and has no specifiers, so 512 simply
            // becomes "512".
            String size = String.format(Locale.US, "" + fileSize);
            sizeString = (size + context.getString(R.string.file_size_byte));
        }
        else if (fileSize < 1024L * 1024L)
        {
            String size = String.format(Locale.US, "%.2f", (float) (fileSize * 1.0 / 1024L));
            sizeString = (size + context.getString(R.string.file_size_kb));
        }
        else if (fileSize < 1024L * 1024L * 1024L)
        {
            String size = String.format(Locale.US, "%.2f", (float) (fileSize * 1.0 / (1024L * 1024L)));
            sizeString = (size + context.getString(R.string.file_size_mb));
        }
        else
        {
            String size = String.format(Locale.US, "%.2f", (float) (fileSize * 1.0 / (1024L * 1024L * 1024L)));
            sizeString = (size + context.getString(R.string.file_size_gb));
        }
        return sizeString;
    }

    public final String getFileExtension()
    {
        String type;
        try
        {
            // Example: "Report.Final.DOCX" gives "docx". With no dot, lastIndexOf is -1, so the
            // whole name is lowercased ("README" gives "readme"). A null fileName throws, which is
            // caught, and the result is null.
            type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        }
        catch (Exception e)
        {
            type = null;
        }
        return type;
    }

    public final String getDownloadUrl()
    {
        String fileExtension = getFileExtension();

        // Only BodyFile and its subclasses with a convertible extension get the converted URL.
        // Every other item gets the plain download endpoint keyed by encId.
        if (this instanceof BodyFile && fileExtension != null && convertibleExtensions.contains(fileExtension))
        {
            return VersionUtils.getConvertedFileUrl(encId);
        }

        String serverAddress = VersionUtils.serverAddress;
        return VersionUtils.baseUrl + "/file/download/download?encFileID=" + encId;
    }
}
