/*
 * Holds fixed values read before loader requests and builds the download address for a file token.
 */
package app.ddm.chips;

import com.jaltetec.didgah.common.version.VersionUtils;

/**
 * Values the loaders read before their requests, and the address a distributed file is
 * downloaded from once its token is known.
 */
public final class AppConstants {
    public static final int initFlag = 0;
    public static final int initTrigger = 0;
    public static final int state = 0;
    /**
     * The number of rows a loader asks for per page.
     */
    public static final int pageSize = 20;

    private AppConstants() {
    }

    /**
     * The download address of a distributed file for a one-time token.
     */
    public static String buildFileDownloadUrl(String token, Object cacheId) {
        // The token is appended exactly as given after the fileToken parameter of the ddm service
        // address.
        return VersionUtils.ddmServiceAddress + "/file/download/download?fileToken=" + token;
    }
}
