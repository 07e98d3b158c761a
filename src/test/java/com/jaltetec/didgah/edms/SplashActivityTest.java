/*
 * Checks how SplashActivity picks the next screen from stored state. With no stored on-boarding
 * version it opens MainActivity and stores the current one. With an older version stored it opens
 * OnBoardingActivity and passes the items newer than that version. For a signed-in user on the
 * BASE container it opens the trial screen until the trial's cancel flag is set. Each test writes
 * preferences first, then calls launch and reads the intent the splash started.
 */
package com.jaltetec.didgah.edms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltetec.didgah.common.onboarding.OnBoardingActivity;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds the splash and runs it through create, start and resume, then returns the first
     * intent it started; if it started none this is null and the caller's getComponent throws.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensMainAndStoresTheVersion() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // "client_persist_config" is the file the on-boarding version lives in; a first run is
        // expected to leave "10200" there, the same number the newest items carry in the next
        // test.
        assertEquals("10200", standIn.app.getSharedPreferences("client_persist_config", 0)
                .getString("key_last_on_boarding_version", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void olderVersionShowsTheNewerItemsNewestFirst() {
        // commit writes synchronously, so the splash built next already reads "10000"; the items
        // at 10100 and 10200 are both above it and are expected in the extra.
        standIn.app.getSharedPreferences("client_persist_config", 0).edit()
                .putString("key_last_on_boarding_version", "10000").commit();
        Intent next = launch();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<OnBoardingItem> items = (ArrayList<OnBoardingItem>) next.getSerializableExtra("key_on_boarding_items");
        // Three items newer than 10000: two at 10200, then one at 10100, so the list must be
        // ordered by version descending, and the equal versions stay together.
        assertEquals(3, items.size());
        assertEquals(10200, items.get(0).version);
        assertEquals(10200, items.get(1).version);
        assertEquals(10100, items.get(2).version);
        assertTrue(next.getStringExtra("key_app_name").length() > 0);
    }

    @Test
    public void signedInUserOnTheBaseContainerSeesTheTrialUntilCancelled() {
        standIn.signIn();
        AccountStore.saveServiceContainer(standIn.app, "EDMS", "BASE");
        assertEquals(TrialOnBoardingActivity.class.getName(), launch().getComponent().getClassName());
        // The cancel flag lives in "client_config", not in the on-boarding file; once it is true
        // the very same account and container lead a fresh splash straight to MainActivity.
        standIn.app.getSharedPreferences("client_config", 0).edit()
                .putBoolean("key_trial_on_boarding_canceled", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
