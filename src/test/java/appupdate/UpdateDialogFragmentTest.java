/*
 * Checks the update dialog that MainActivity shows, driven by the first AppUpdates entry in
 * StandIn's data and by two client_config values, last_check_update and key_latest_version.
 * useUpdate edits that entry, and start seeds the last check time, signs in, follows
 * SplashActivity's redirect into MainActivity and keeps its controller. shownDialog waits for the
 * UpdateDialogFragment found by its tag to be showing. The cases cover the Persian texts and
 * download list, opening the chosen download, Later, a forced update whose cancel finishes the
 * app, and the cases where no dialog is shown.
 */
package appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.SplashActivity;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import common.R;

/** The update check of every activity's resume, from MainActivity, against the stand-in's update answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by start and kept so that dialog() and a later pause and resume act on the same
     * MainActivity.
     */
    private ActivityController<MainActivity> controller;

    private SharedPreferences prefs() {
        return standIn.app.getSharedPreferences("client_config", 0);
    }

    /** Restarts the stand-in with the application's update entry changed (the installed version is 1.2, 10200). */
    private void useUpdate(Consumer<JsonObject> edit) throws Exception {
        // Only the first entry of the AppUpdates array is handed to the edit.
        standIn.useData(data -> edit.accept(data.getAsJsonArray("AppUpdates").get(0).getAsJsonObject()));
    }

    private MainActivity start() {
        // A missing last check is seeded with 0 so that the check is due; a value a test stored
        // beforehand is kept.
        if (!prefs().contains("last_check_update")) {
            prefs().edit().putLong("last_check_update", 0L).commit();
        }
        standIn.signIn();
        // MainActivity is built from the splash's own next intent, so it starts with whatever the
        // splash put into it.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        return controller.get();
    }

    private UpdateDialogFragment dialog() {
        // Returns null whenever no fragment with that tag is attached, as after Later.
        return (UpdateDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(UpdateCheckCallback.TAG_UPDATE_DIALOG);
    }

    private AlertDialog shownDialog() {
        // All three parts are needed: the fragment, its dialog and the showing state may each be
        // absent for a while, and calling getDialog on a missing fragment would throw.
        StandIn.waitFor(() -> dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing());
        return (AlertDialog) dialog().getDialog();
    }

    @Test
    @Config(qualifiers = "fa")
    public void aNewerReleaseIsOfferedInPersianWithTheChangesOfTheImportantReleasesAndTheDownloads() throws Exception {
        useUpdate(update -> update.add("DescriptionFA", JsonNull.INSTANCE));
        start();
        AlertDialog dialog = shownDialog();
        assertEquals("نسخه جدید", ((TextView) dialog.findViewById(R.id.dialog_app_update__text_view_title)).getText().toString());
        // With DescriptionFA nulled, the change lines are the English ones, listed under the
        // version in Persian digits, each tab-indented with a dash.
        assertEquals("۱.۴.۰:\n\t- Advanced search on form fields\n\t- Faster document lists\n",
                ((TextView) dialog.findViewById(R.id.dialog_app_update__text_view_change_set)).getText().toString());
        Spinner downloads = dialog.findViewById(R.id.dialog_app_update__spinner_downloads);
        // The two download choices appear in this order, direct download first.
        assertEquals(2, downloads.getAdapter().getCount());
        assertEquals("Direct download", downloads.getAdapter().getItem(0).toString());
        assertEquals("App store", downloads.getAdapter().getItem(1).toString());
    }

    @Test
    public void positiveButtonOpensTheChosenDownload() {
        MainActivity main = start();
        AlertDialog dialog = shownDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_app_update__spinner_downloads)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://store.example/apps/edms", next.getDataString());
        // An update that is not forced leaves MainActivity running after the download opens.
        assertFalse(main.isFinishing());
    }

    /** A fresh install on the stand-in's own data: the newer release is offered, not forced, and Later keeps the app. */
    @Test
    public void laterClosesTheDialog() {
        MainActivity main = start();
        AlertDialog shown = shownDialog();
        assertFalse(((AppUpdateInfo) dialog().getArguments().getSerializable("key_app_update")).forceUpdate);
        // 10400 is the offered 1.4.0, above the installed 10200.
        assertEquals(10400, prefs().getInt("key_latest_version", -1));
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void belowTheMinimumVersionTheUpdateIsForcedAndCancellingFinishes() throws Exception {
        // 10300 is above the installed 10200, so the update becomes forced.
        useUpdate(update -> update.addProperty("MinForceUpdateVersion", 10300));
        MainActivity main = start();
        AlertDialog dialog = shownDialog();
        // With a forced update the check time stays at the seeded 0.
        assertEquals(0L, prefs().getLong("last_check_update", -1));
        assertEquals(10400, prefs().getInt("key_latest_version", -1));
        // Cancelling, as by back, finishes MainActivity instead of only closing the dialog.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noNewerReleaseOrARecentCheckShowsNoDialog() throws Exception {
        useUpdate(update -> {
            // An empty release list and a minimum of 0 leave nothing newer and nothing forced.
            update.add("Releases", new JsonArray());
            update.addProperty("MinForceUpdateVersion", 0);
        });
        // Nine hours is 9 × 3,600,000 ms; the wait below shows that a check still runs after that
        // long.
        long nineHoursAgo = System.currentTimeMillis() - 9 * 3600_000L;
        prefs().edit().putLong("last_check_update", nineHoursAgo).putInt("key_latest_version", 10301).commit();
        start();
        StandIn.waitFor(() -> prefs().getLong("last_check_update", 0) > nineHoursAgo);
        // The stored 10301 is replaced by -1 once the check finds nothing newer.
        assertEquals(-1, prefs().getInt("key_latest_version", 0));
        assertNull(dialog());

        // checked just now: the next resume asks nothing
        long checked = prefs().getLong("last_check_update", 0);
        // 42 is a marker: a second check would overwrite it.
        prefs().edit().putInt("key_latest_version", 42).commit();
        controller.pause().resume();
        // Gives a wrongly started background check time to write before the values are compared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(checked, prefs().getLong("last_check_update", 0));
        assertEquals(42, prefs().getInt("key_latest_version", 0));
        assertNull(dialog());
    }
}
