/*
 * Attachment variant that AttachmentFile.canCache reports as not cacheable and that refuses saving
 * to the device's downloads; other behaviour is inherited.
 */
package app.file;

import android.content.Context;

import com.jaltetec.didgah.didgahfile.model.FileModel;

public final class RemovableAttachmentFile extends AttachmentFile
{
    public RemovableAttachmentFile(FileModel fileModel)
    {
        super(fileModel);
    }

    @Override
    public final long saveToDownloads(Context context, String fileName, String serverUrl)
    {
        throw new UnsupportedOperationException("This method is not supported in this file type");
    }
}
