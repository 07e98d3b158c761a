/*
 * Keeps what the server reported about the signed-in user in the Android account's user data,
 * under string keys built from a fixed prefix plus an edition or module name. Every typed getter
 * and setter goes through getUserData and setUserData, which both act on the account
 * getCurrentUser finds. With no account, reads give null and writes are dropped. Stored text is
 * read back through ServiceContainer.fromName, so text it does not recognise reads as null.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.jaltetec.didgah.common.version.VersionType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import appinfo.AppType;

/**
 * What the server told about the signed-in user is kept in the account's user data: the service
 * container and trial mode of each app edition, the server version of each module and the
 * session cookies.
 */
public final class AccountStore {

    /**
     * The only account type getCurrentUser looks up; accounts of any other type are never read or
     * written.
     */
    public static final String ACCOUNT_TYPE = "ir.jaltetec.didgah";

    private AccountStore() {
    }

    /**
     * The first account of the app's account type, or null when no one is signed in.
     */
    public static Account getCurrentUser(Context context) {
        // When several accounts of this type exist, only index 0 is used, in the order
        // AccountManager returns them.
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    public static String getAccountName(Context context) {
        Account account = getCurrentUser(context);
        return account != null ? account.name : null;
    }

    public static String getUserData(Context context, String key) {
        Account account = getCurrentUser(context);
        return account != null ? AccountManager.get(context).getUserData(account, key) : null;
    }

    /**
     * Does nothing while no one is signed in.
     */
    public static void setUserData(Context context, String key, String value) {
        Account account = getCurrentUser(context);
        if (account != null)
            AccountManager.get(context).setUserData(account, key, value);
    }

    /**
     * The key is the prefix plus the edition, so edition "X" gives "serviceContainer_X". The value
     * is stored as given and parsed on read, so a stored "full" reads as FULL and an unknown name
     * reads as null.
     */
    public static ServiceContainer getServiceContainer(Context context, String edition) {
        return ServiceContainer.fromName(getUserData(context, "serviceContainer_" + edition));
    }

    public static void saveServiceContainer(Context context, String edition, String serviceContainer) {
        setUserData(context, "serviceContainer_" + edition, serviceContainer);
    }

    /**
     * Trial mode is stored as text in the same way and parsed into a ServiceContainer, not a
     * boolean.
     */
    public static ServiceContainer getTrialMode(Context context, String edition) {
        return ServiceContainer.fromName(getUserData(context, "trialMode_" + edition));
    }

    public static void saveTrialMode(Context context, String edition, String trialMode) {
        setUserData(context, "trialMode_" + edition, trialMode);
    }

    /**
     * The version string the server reported for the module, or null when none is stored.
     */
    public static String getServerVersion(Context context, VersionType versionType) {
        // The key uses the enum constant's name(), so COMMON gives "serverVersion_COMMON";
        // renaming a constant leaves the value stored under the old key unread.
        return getUserData(context, "serverVersion_" + versionType.name());
    }

    public static void saveServerVersion(Context context, VersionType versionType, String version) {
        setUserData(context, "serverVersion_" + versionType.name(), version);
    }

    public static String getCookies(Context context) {
        return getUserData(context, "cookies");
    }

    public static void saveCookies(Context context, String cookies) {
        setUserData(context, "cookies", cookies);
    }

    /**
     * The server modules each app talks to.
     */
    public static Map<AppType, List<VersionType>> getVersionTypesByApp(Application application) {
        // Only EDMS gets an entry, listing COMMON before EDMS. Looking up any other AppType
        // returns null, and the Arrays.asList list is fixed-size, so adding to or removing from it
        // throws.
        Map<AppType, List<VersionType>> versionTypes = new EnumMap<>(AppType.class);
        versionTypes.put(AppType.EDMS, Arrays.asList(VersionType.COMMON, VersionType.EDMS));
        return versionTypes;
    }
}
