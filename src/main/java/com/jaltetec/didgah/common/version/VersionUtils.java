/*
 * Reads the server address from the account store in initialize, strips its trailing slashes and
 * copies it into several static URL fields that all hold the same value, then records the app's
 * version name. Everything is static, so initialize must run before any field or
 * getConvertedFileUrl is used, and again whenever the stored address changes.
 */
package com.jaltetec.didgah.common.version;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import account.AccountStore;

/**
 * The server's base URLs, built from the server address stored in the signed-in account's user
 * data. One server serves every module, so the module bases share its address.
 */
public final class VersionUtils {

    /**
     * Set last in initialize, so a non-null instance shows that initialize has finished.
     */
    public static VersionUtils instance;

    /** The server address as stored in the account, without a trailing slash. */
    public static String address;
    public static String serverAddress;
    public static String baseUrl;
    public static String edmsBase;
    public static String serverUrl;
    public static String apiBase;
    public static String ddmServiceAddress;
    /** The app's own version name. */
    public static String versionName;

    private VersionUtils() {
    }

    /**
     * Without a signed-in account the address is empty, so every URL is relative and fails.
     */
    public static void initialize(Application application) {
        String storedAddress = AccountStore.getUserData(application, "serverAddress");
        if (storedAddress == null)
            storedAddress = "";
        // Strips every trailing slash, e.g. "host/api//" becomes "host/api", so paths added with a
        // leading slash don't double it.
        while (storedAddress.endsWith("/"))
            storedAddress = storedAddress.substring(0, storedAddress.length() - 1);

        address = storedAddress;
        serverAddress = storedAddress;
        baseUrl = storedAddress;
        edmsBase = storedAddress;
        serverUrl = storedAddress;
        apiBase = storedAddress;
        ddmServiceAddress = storedAddress;

        try {
            // If the package is not found, versionName keeps its previous value, which is null on
            // the first run.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        instance = new VersionUtils();
    }

    /**
     * The address of a body file converted to PDF by the server.
     */
    public static String getConvertedFileUrl(String encId) {
        // encId is appended as given, without URL encoding.
        return baseUrl + "/file/download/downloadConverted?encFileID=" + encId;
    }
}
