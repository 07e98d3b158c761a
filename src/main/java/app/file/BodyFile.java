/*
 * Handles a document body, which is kept on disk in two forms. One is an encrypted copy in the
 * app's files directory under the cache file name; the other is a plain copy at
 * files/temp/temp.<type>, used for viewing. A download writes both at once through two streams.
 * Opening an already cached body decrypts it on a background task, which then reports ready or
 * falls back to downloading. Word and TIFF bodies are given type "pdf" and open in the in-app PDF
 * viewer, and image extensions open in the image viewer.
 */
package app.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.didgahfile.model.FileModel;
import com.jaltetec.didgah.didgahfile.view.ImageViewerActivity;
import com.jaltetec.didgah.didgahfile.view.PDFViewerActivity;

import callback.FileOpenListener;

import app.async.AsyncRunnable;
import app.async.BackgroundTask;

import crypto.AesCipher;
import crypto.CipherType;
import crypto.AesCtrCipher;

import encryption.FileCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class BodyFile extends FileItem
{
    /**
     * The extension that names the temp file and picks the viewer. It is "pdf" for convertible
     * extensions, otherwise the lowercased extension, and it can be null.
     */
    public String type;

    public BodyFile(FileModel fileModel)
    {
        super(fileModel);
        initType();
    }

    /**
     * fileName must be assigned before initType runs, because the type is derived from its
     * extension.
     */
    public BodyFile(String encodedId, String fileName)
    {
        this.encId = encodedId;
        this.fileName = fileName;
        initType();
    }

    @Override
    public final void deleteCache(Context context)
    {
        if (context == null)
        {
            return;
        }

        // Removes the encrypted cache first. getTempFile with true then empties the whole temp
        // directory, which also removes the plain copy.
        super.deleteCache(context);
        getTempFile(context, true);
    }

    @Override
    public final OutputStream[] openOutputStreams(Context context, File file) throws FileNotFoundException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        if (context == null)
        {
            return null;
        }

        // The encrypting stream below writes into the cache file, not into the file passed in,
        // which is the temp file from getDownloadTarget.
        File cacheFile = getCacheFile(context);
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        FileCipher cipher = null;
        // cipherType is set to AES, so the switch picks AesCipher.
        CipherType cipherType = CipherType.AES;
        switch (cipherType)
        {
            case AES:
                cipher = new AesCipher();
                break;
            case SECONDARY:
                cipher = new AesCtrCipher();
                break;
        }

        OutputStream outputStream = cipher.createEncryptingStream(context, cacheFile);
        // The first stream receives the plain bytes and the second encrypts into the cache file.
        // The downloader must write each chunk to both streams for the two copies to match.
        return new OutputStream[]{
                fileOutputStream,
                outputStream
        };
    }

    @Override
    public final File getDownloadTarget(Application application)
    {
        if (application == null)
        {
            return null;
        }

        // Passing true empties the temp directory before the new plain copy is written there.
        return getTempFile(application, true);
    }

    @Override
    public final String getDownloadExtension()
    {
        String extension = getFileExtension();
        // Example: "letter.docx" gives "pdf", while "scan.tif" stays "tif", because only doc and
        // docx are changed here even though initType maps tif and tiff as well.
        return extension != null && (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) ? "pdf" : extension;
    }

    @Override
    public final File findCachedFile(Application application, FileOpenListener asyncOperationCallback, String orgName)
    {
        if (application != null)
        {
            File encryptedCacheFile = new File(application.getFilesDir(), getCacheFileName());
            if (encryptedCacheFile.exists())
            {
                asyncOperationCallback.onDecryptStarted();
                downloadStarted = true;

                BackgroundTask task = new DecryptBodyFileTask(this, (BaseApplication) application, asyncOperationCallback, application, encryptedCacheFile, asyncOperationCallback, orgName);
                AsyncRunnable runnable = new AsyncRunnable(task, 0);
                task.executor.execute(runnable);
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

        String type = this.type;
        // PDFs open in the in-app viewer through a file URI to the plain temp copy. The
        // save-or-share access result is passed along as an extra.
        if (type != null && type.equalsIgnoreCase("pdf"))
        {
            Intent intent = new Intent(context, PDFViewerActivity.class);
            intent.setData(Uri.fromFile(getTempFile(context, false)));
            intent.putExtra("file_name", fileName);
            intent.putExtra("pdf_file_name", orgName);
            intent.putExtra("file_id", encId);
            intent.putExtra("save_or_share_pdf_file_access_result", saveToOrShareResult);
            return intent;
        }

        String extension = getFileExtension();
        // Images are matched on the lowercased extension. Bodies that are neither PDF nor a
        // supported image get a null intent.
        if (extension != null && ImageViewerActivity.SUPPORTED_IMAGE_EXTENSIONS.contains(extension.toLowerCase()))
        {
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("key_file_path", getTempFile(context, false).getPath());
            intent.putExtra("file_name", fileName);
            return intent;
        }
        return null;
    }

    @Override
    public boolean canCache()
    {
        return !(this instanceof RemovableBodyFile);
    }

    public final File getTempFile(Context context, boolean deleteCache)
    {
        if (context == null)
        {
            return null;
        }

        // All temp copies share this directory, and the file name inside it is fixed, so only one
        // plain body copy exists at a time.
        File tempCacheDirectory = new File(context.getFilesDir(), "temp");
        if (!tempCacheDirectory.exists())
        {
            tempCacheDirectory.mkdir();
        }

        if (deleteCache)
        {
            // Only direct children are deleted. listFiles returns null when the directory cannot
            // be listed, in which case nothing is removed.
            File[] tempCacheFiles = tempCacheDirectory.listFiles();
            if (tempCacheFiles != null)
            {
                for (File tempFile : tempCacheFiles)
                {
                    tempFile.delete();
                }
            }
        }

        // Example: type "pdf" gives files/temp/temp.pdf. A null type gives "temp.null" through
        // string concatenation.
        return new File(tempCacheDirectory, "temp" + "." + type);
    }

    public final void initType()
    {
        // Example: "Scan.TIFF" has the extension "tiff", which is convertible, so type becomes
        // "pdf". "photo.jpg" gives "jpg", and a null or empty extension is stored as it is.
        String extension = getFileExtension();
        if (!TextUtils.isEmpty(extension) && convertibleExtensions.contains(extension.toLowerCase()))
        {
            type = "pdf";
        }
        else
        {
            type = extension;
        }
    }
}
