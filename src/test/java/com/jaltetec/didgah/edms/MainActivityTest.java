/*
 * Checks the main screen against a signed-in StandIn server. It covers loading the configuration
 * and the header, choosing between the folder list (mode 0) and the recent documents list (mode 1)
 * by access, switching staff, and the navigation drawer on phone and tablet layouts. startLoaded
 * and waitForList block until the document list has finished loading and shows items, and titles
 * reads folder names and document titles from it. These three are public static, so other test
 * classes can call them. Drawer moves are settled by idling the main looper and calling
 * computeScroll by hand. Tests that change access edit the served data with useData before signing
 * in.
 */
package com.jaltetec.didgah.edms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.ui.CollapsingNavigationDrawer;
import com.jaltetec.didgah.edms.preferences.EdmsSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.document.filter.DocumentItem;
import folder.FolderNode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Signs in, starts the main screen and waits for its list to be filled. */
    public static MainActivity startLoaded(StandIn standIn) {
        // Sign-in comes first because setup() runs the whole start-up at once.
        standIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(main);
        return main;
    }

    public static void waitForList(MainActivity main) {
        // Waits for the fragment and its binding to exist, the data to be marked loaded, no load
        // to be running and at least one item to be listed. An empty list therefore never
        // satisfies this wait.
        StandIn.waitFor(() -> main.documentListFragment != null && main.documentListFragment.binding != null
                && main.documentListFragment.isDataLoaded && !main.documentListFragment.binding.customRecyclerView.listState.loading
                && !main.documentListFragment.binding.customRecyclerView.getItems().isEmpty());
    }

    /** The names of the listed folders and the titles of the listed documents. */
    public static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (Object item : main.documentListFragment.binding.customRecyclerView.getItems()) {
            // Every item is either a folder or a document; anything else fails the cast to
            // DocumentItem.
            titles.add(item instanceof FolderNode ? ((FolderNode) item).name : ((DocumentItem) item).title);
        }
        return titles;
    }

    private static void pick(MainActivity main, int itemId) {
        ((NavigationView) main.binding.navigationView).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the toolbar's home item and lets the drawer slide (Robolectric draws no frames to drive it). */
    private static void home(MainActivity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main);
    }

    private static void settle(MainActivity main) {
        // Idles a second, calls computeScroll to move the drawer's slide forward, then idles again
        // for any work that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.navigationHelper.drawerView.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void removeCommand(com.google.gson.JsonObject data, String command) {
        JsonArray commands = data.getAsJsonArray("Commands");
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every copy of the command is removed.
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (commands.get(i).getAsString().equals(command)) commands.remove(i);
        }
    }

    @Test
    public void freshStartLoadsTheConfigurationAndFillsTheHeader() {
        MainActivity main = startLoaded(standIn);
        // Three staff entries come from the configuration, and the first one fills the header:
        // title, initials and user name.
        assertEquals(3, main.staffList.size());
        assertEquals(Configuration.AccessResult.HAS_FULL_ACCESS, main.recentDocumentsAccess);
        assertEquals(Configuration.AccessResult.HAS_FULL_ACCESS, main.availableDocumentsAccess);
        assertEquals(0, main.selectedMode);
        assertEquals("Sara Ahmadi - Archive Manager", main.titleView.getText().toString());
        assertEquals("S.M", main.avatarTextView.getText().toString());
        assertEquals("Test User", main.userNameView.getText().toString());
    }

    @Test
    public void noAccessToEitherListShowsNotAvailable() throws Exception {
        // Both commands are removed from the served data before sign-in, so the configuration
        // grants neither list.
        standIn.useData(data -> {
            removeCommand(data, "ViewRecentDocuments");
            removeCommand(data, "ViewAvailableDocumentStructure");
        });
        standIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No list loads; a dialog carrying the not-available message is shown instead.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.edms_not_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutFolderAccessTheRecentListIsShownStoredAndRestored() throws Exception {
        standIn.useData(data -> removeCommand(data, "ViewAvailableDocumentStructure"));
        standIn.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForList(controller.get());
        // Without folder access, the recent list (mode 1) is chosen and also stored under
        // key_last_selected_mode.
        assertEquals(1, controller.get().selectedMode);
        assertEquals(1, standIn.app.getSharedPreferences("client_config", 0).getInt("key_last_selected_mode", -1));

        // recreate() destroys and rebuilds the activity. The mode survives, and the same four
        // recent documents load again.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertEquals(1, recreated.selectedMode);
        waitForList(recreated);
        assertEquals(4, titles(recreated).size());
    }

    @Test
    public void storedRecentModeNeedsFullRecentAccess() throws Exception {
        // An extra unknown entry in the recent list's access list lowers recent access from full
        // to partial.
        standIn.useData(data -> data.getAsJsonObject("AccessLists").getAsJsonArray("RecentDocuments").add("Missing"));
        // A stored mode 1 is refused under partial access: the screen falls back to 0, overwrites
        // the stored value and shows the folders.
        standIn.app.getSharedPreferences("client_config", 0).edit().putInt("key_last_selected_mode", 1).commit();
        MainActivity main = startLoaded(standIn);
        assertEquals(Configuration.AccessResult.HAS_PARTIAL_ACCESS, main.recentDocumentsAccess);
        assertEquals(0, main.selectedMode);
        assertEquals(0, standIn.app.getSharedPreferences("client_config", 0).getInt("key_last_selected_mode", -1));
        assertTrue(titles(main).contains("Contracts"));
    }

    @Test
    public void homeButtonAndBackOpenAndCloseTheDrawer() {
        MainActivity main = startLoaded(standIn);
        DrawerLayout drawer = (DrawerLayout) main.navigationHelper.drawerView;
        home(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes an open drawer instead of finishing the activity.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        home(main);
        // A second home tap closes what the first one opened.
        home(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Where the list's left edge is on screen. */
    private static int listLeft(MainActivity main) {
        int[] at = new int[2];
        // Screen coordinates are used so the list's offset beside the navigation pane is measured,
        // not its position inside its parent.
        main.findViewById(R.id.activity_main__content).getLocationOnScreen(at);
        return at[0];
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletPaneCollapsesBesideTheListAndShowsOnHome() {
        MainActivity main = startLoaded(standIn);
        CollapsingNavigationDrawer pane = (CollapsingNavigationDrawer) main.navigationHelper.drawerView;
        View navigation = main.binding.navigationView;
        View list = main.findViewById(R.id.activity_main__content);
        // closed: the list fills the screen beside the collapsed navigation, whose header is faded out
        assertFalse(pane.isOpen());
        // Collapsed, the navigation keeps a strip narrower than its full width. The list starts
        // after that strip and runs to the pane's right edge.
        assertTrue(listLeft(main) > 0 && listLeft(main) < navigation.getWidth());
        assertEquals(pane.getWidth(), listLeft(main) + list.getWidth());
        assertEquals(0f, main.titleView.getAlpha(), 0f);
        home(main);
        assertTrue(pane.isOpen());
        // Opened, the list starts at the navigation's right edge, and the header title fades fully
        // in.
        assertEquals(navigation.getRight(), listLeft(main));
        assertEquals(1f, main.titleView.getAlpha(), 0f);
        main.onBackPressed();
        settle(main);
        assertFalse(pane.isOpen());
        assertTrue(listLeft(main) < navigation.getWidth());
        assertFalse(main.isFinishing());
        home(main);
        // Picking a list mode from the open pane also collapses it and fades the header out again.
        pick(main, R.id.menu_navigation_drawer__item_recent_documents);
        settle(main);
        waitForList(main);
        assertFalse(pane.isOpen());
        assertEquals(0f, main.titleView.getAlpha(), 0f);
        assertEquals("Notice of tax audit", titles(main).get(0));
    }

    @Test
    public void drawerItemsSwitchTheListMode() {
        MainActivity main = startLoaded(standIn);
        pick(main, R.id.menu_navigation_drawer__item_recent_documents);
        waitForList(main);
        assertEquals(1, main.selectedMode);
        assertEquals("Notice of tax audit", titles(main).get(0));
        pick(main, R.id.menu_navigation_drawer__item_available_documents);
        waitForList(main);
        assertEquals(0, main.selectedMode);
        assertEquals("Contracts", titles(main).get(0));
    }

    @Test
    public void choosingAnotherStaffReloadsTheListForIt() {
        MainActivity main = startLoaded(standIn);
        assertTrue(titles(main).contains("Human Resources"));
        main.titleView.performClick();
        NavigationView navigationView = (NavigationView) main.binding.navigationView;
        // Tapping the header title switches the navigation menu to the three staff entries.
        assertEquals(3, navigationView.getMenu().size());
        assertEquals("Sara Ahmadi - Legal Advisor", navigationView.getMenu().getItem(1).getTitle().toString());
        // Staff entries are picked by item id: id 1 selects st-1002, the entry shown second.
        pick(main, 1);
        waitForList(main);
        assertEquals("st-1002", main.currentStaff.encId);
        assertEquals("Sara Ahmadi - Legal Advisor", main.titleView.getText().toString());
        assertEquals("S.A", main.avatarTextView.getText().toString());
        // The folder list reloads for the new staff, so the first staff's "Human Resources" folder
        // is gone.
        assertFalse(titles(main).contains("Human Resources"));
        assertTrue(titles(main).contains("Legal"));
    }

    @Test
    public void settingsItemOpensTheSettings() {
        MainActivity main = startLoaded(standIn);
        pick(main, R.id.menu_navigation_drawer__item_settings);
        // The settings screen is started as a new activity, read from the shadow's queue of
        // started intents.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EdmsSettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
