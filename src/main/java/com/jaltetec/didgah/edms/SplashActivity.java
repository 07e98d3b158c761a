/*
 * Picks the first screen after launch. It compares the last onboarding version in
 * client_persist_config with the versions of items in OnBoardingItems.json, stores the current
 * versionCode in its place, then opens OnBoardingActivity with up to three newer items, or else
 * TrialOnBoardingActivity or MainActivity, finishing itself each time. A stored version of 0, the
 * default when nothing is saved, skips loading items, so no onboarding is shown.
 */
package com.jaltetec.didgah.edms;

import account.ServiceContainer;
import account.AccountStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.splashscreen.SplashScreen;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.onboarding.OnBoardingItemComparator;
import com.jaltetec.didgah.common.onboarding.OnBoardingActivity;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;
import com.jaltetec.didgah.common.onboarding.OnBoardingItemLoader;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;

import condition.KeepSplashCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import util.ViewUtils;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends Activity {
    public static final int NO_VERSION = 0;

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // installSplashScreen comes before super.onCreate, as the AndroidX splash screen library
        // requires.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // The system splash stays on screen while KeepSplashCondition variant 12 reports true.
        splashScreen.setKeepOnScreenCondition(new KeepSplashCondition(12));

        final String currentVersion = (TextUtils.isEmpty("client_persist_config")
                ? PreferenceManager.getDefaultSharedPreferences(this) : getSharedPreferences("client_persist_config", MODE_PRIVATE))
                .getString("key_last_on_boarding_version", "0");
        List<OnBoardingItem> onBoardingItems = null;
        // The stored string must parse as a decimal integer, or parseInt throws
        // NumberFormatException.
        if (Integer.parseInt(currentVersion) != NO_VERSION) {
            onBoardingItems = OnBoardingItemLoader.loadItems(this, "OnBoardingItems.json");
            if (onBoardingItems != null) {
                for (Iterator<OnBoardingItem> iterator = onBoardingItems.iterator(); iterator.hasNext(); ) {
                    OnBoardingItem onBoardingItem = iterator.next();
                    // Example: a stored version of 40 and items of versions 38, 41 and 42 leave 41
                    // and 42.
                    if (onBoardingItem.version <= Integer.parseInt(currentVersion)) {
                        iterator.remove();
                    }
                }

                Collections.sort(onBoardingItems, new OnBoardingItemComparator(0));

                // After sorting, only the first three items are kept, copied into a new ArrayList.
                if (onBoardingItems.size() > 3) {
                    onBoardingItems = new ArrayList<>(onBoardingItems.subList(0, 3));
                }
            }
        }

        try {
            // The current versionCode replaces the stored one whatever is shown, so the next
            // launch considers only newer items; if the package lookup fails, the old value stays.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String versionCode = String.valueOf(packageInfo.versionCode);
            (TextUtils.isEmpty("client_persist_config") ? PreferenceManager.getDefaultSharedPreferences(this)
                    : getSharedPreferences("client_persist_config", MODE_PRIVATE)).edit()
                    .putString("key_last_on_boarding_version", versionCode).commit();
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A null or empty list, including the stored-version-0 case, skips onboarding.
        if (ViewUtils.isEmpty(onBoardingItems)) {
            if (AccountStore.getCurrentUser(this) != null) {
                BaseApplication app = (BaseApplication) getApplication();
                ServiceContainer container = AccountStore.getServiceContainer(this, app.getEdition());

                // Trial onboarding is shown for a signed-in user only on the BASE container of an
                // EdmsApplication, and only until it has been cancelled. It opens MainActivity
                // itself when closed.
                if (container == ServiceContainer.BASE
                        && app instanceof EdmsApplication
                        && !(TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(this)
                        : getSharedPreferences("client_config", MODE_PRIVATE)).getBoolean("key_trial_on_boarding_canceled", false)) {
                    Intent intent = new Intent(this, TrialOnBoardingActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, OnBoardingActivity.class);
            intent.putExtra("key_app_name", getString(R.string.local_app_name));
            // The cast needs an ArrayList; a capped list always is one, and otherwise it depends
            // on what loadItems returned.
            intent.putExtra("key_on_boarding_items", (ArrayList<OnBoardingItem>) onBoardingItems);
            startActivity(intent);
            finish();
        }
    }
}
