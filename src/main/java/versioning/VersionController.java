/*
 * Base class that supplies the single-request upload address; subclasses override getUploadUrl
 * where the server differs.
 */
package versioning;

import com.jaltetec.didgah.common.version.VersionUtils;

/**
 * Common-service features that depend on the server version. The base version takes uploads in
 * one request.
 */
public class VersionController {
    public final int kind;

    public VersionController(int kind) {
        this.kind = kind;
    }

    /**
     * The upload url for this server version.
     */
    public String getUploadUrl() {
        // Built on each call from the current ddmServiceAddress.
        return VersionUtils.ddmServiceAddress + "/file/upload/upload";
    }
}
