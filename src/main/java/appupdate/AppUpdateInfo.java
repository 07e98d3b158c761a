/*
 * Turns the server's AppUpdateModel into what the update dialog shows, measured against the
 * installed version code: localized title and text, whether the update is forced, release notes,
 * whether a newer release exists and the downloads. It is Serializable so it can travel in the
 * dialog's arguments. checkUpdate uses the last_check_update time that ApiCallTask writes to
 * decide whether a check is due. If one is due, it starts an ApiCallTask in update mode.
 */
package appupdate;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.update.model.AppUpdateModel;

import appinfo.AppType;

import util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public final class AppUpdateInfo implements Serializable {
    public final String title;
    public final String description;
    public final boolean forceUpdate;
    public final ArrayList releases;
    public final boolean hasNewVersion;
    public final ArrayList downloads;

    public AppUpdateInfo(AppUpdateModel updateModel, int currentVersionCode) {
        boolean isEmpty;
        // A Persian default locale gets the Persian title and description. Every other locale
        // gets the English texts.
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            title = updateModel.TitleFA;
            description = updateModel.DescriptionFA;
        } else {
            title = updateModel.TitleEN;
            description = updateModel.DescriptionEN;
        }
        // The update is forced when the installed code is below the server minimum: 10203 against
        // 10300 is forced, 10300 against 10300 is not.
        forceUpdate = currentVersionCode < updateModel.MinForceUpdateVersion;
        releases = ViewUtils.toList(updateModel.Releases, currentVersionCode);
        if (ViewUtils.isEmpty(releases)) {
            isEmpty = false;
        } else {
            // Only the first release is compared, so the list is taken as newest first; an empty
            // list means no new version.
            isEmpty = ((ReleaseNote) releases.get(0)).versionCode > currentVersionCode;
        }
        hasNewVersion = isEmpty;
        downloads = ViewUtils.toList(updateModel.Downloads);
    }

    public static boolean checkUpdate(Application context, UpdateCallback updateCallback, int currentVersionCode, boolean isReleaseMode) {
        AppType appIdentifier = context == null ? null : ((BaseApplication) context).getAppType();
        // Checks run at most every 8 hours unless forced
        if (context == null || appIdentifier == null || (!isReleaseMode && System.currentTimeMillis() - (TextUtils.isEmpty("client_config")
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences("client_config", Context.MODE_PRIVATE)).getLong("last_check_update", 0L) < 28800000L)) {
            // true means nothing was started: there is no context, no app type, or a check ran
            // within the last 28800000 ms outside release mode, for example one 3 hours (10800000
            // ms) ago.
            return true;
        }
        ApiCallTask worker = new ApiCallTask(context, context, updateCallback, currentVersionCode, appIdentifier);
        worker.start();
        return false;
    }
}
