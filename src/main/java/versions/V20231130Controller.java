/*
 * Controller whose only change from the base is the chunked upload address.
 */
package versions;

import com.jaltetec.didgah.common.version.VersionUtils;

import versioning.VersionController;

/**
 * Server version 20231130: files are uploaded in chunks.
 */
public class V20231130Controller extends VersionController {

    public V20231130Controller(int kind) {
        super(kind);
    }

    @Override
    public String getUploadUrl() {
        // Same service address as the base, with the uploadChunk endpoint in place of upload.
        return VersionUtils.ddmServiceAddress + "/file/upload/uploadChunk";
    }
}
