/*
 * Settings screen for the EDMS module. It reports its module name to the shared SettingsActivity
 * and does not react to any preference change itself.
 */
package com.jaltetec.didgah.edms.preferences;

import android.content.SharedPreferences;

import com.jaltetec.didgah.common.preferences.SettingsActivity;

public class EdmsSettingsActivity extends SettingsActivity {

    @Override
    public final String getModuleName() {
        return "EDMS";
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    }
}
