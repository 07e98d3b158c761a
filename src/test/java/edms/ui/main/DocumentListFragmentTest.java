package edms.ui.main;

import static com.jaltetec.didgah.edms.MainActivityTest.startLoaded;
import static com.jaltetec.didgah.edms.MainActivityTest.titles;
import static com.jaltetec.didgah.edms.MainActivityTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.StandIn;
import com.jaltetec.didgah.edms.document.detail.DocumentDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import account.AccountStore;
import app.document.filter.DocumentFilter;
import app.document.filter.DocumentItem;
import dialog.ServerErrorDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class DocumentListFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The fragment is read from main each time, because opening a folder replaces
     * documentListFragment.
     */
    private static CustomRecyclerView list(MainActivity main) {
        return main.documentListFragment.binding.customRecyclerView;
    }

    /** Taps the row at the position, as the user does. */
    private static void tap(RecyclerView recyclerView, int position) {
        // The looper is drained before and after scrolling so that the row is laid out and has a
        // view holder, and after the click so its handlers run.
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Remembers the current fragment, taps the folder's row and waits for a new fragment instance,
     * then for its list. A title that is not shown gives index -1.
     */
    private static void open(MainActivity main, String folder) {
        DocumentListFragment before = main.documentListFragment;
        tap(list(main).getRecyclerView(), titles(main).indexOf(folder));
        StandIn.waitFor(() -> main.documentListFragment != before);
        waitForList(main);
    }

    private static void pullToRefresh(MainActivity main) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly; this starts the same reload a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list(main).swipeRefreshLayout)).onRefresh();
    }

    @Test
    public void rootListsItsSubFoldersThenDocumentsTwentyAPage() throws Exception {
        // Adds 25 copies of the first document to the root folder, each with its own Id.
        standIn.useData(data -> {
            JsonArray documents = data.getAsJsonArray("Documents");
            JsonObject template = documents.get(0).getAsJsonObject();
            for (int i = 1; i <= 25; i++) {
                JsonObject document = template.deepCopy();
                document.addProperty("Id", "doc-page-" + i);
                document.addProperty("FolderId", "f-root");
                documents.add(document);
            }
        });
        MainActivity main = startLoaded(standIn);
        List<String> titles = titles(main);
        // Folders come first, then documents. 25 rows means 5 folders plus a first page of 20
        // documents.
        assertEquals(List.of("Contracts", "Correspondence", "Human Resources", "Legal", "Projects"), titles.subList(0, 5));
        assertEquals(25, titles.size());
        assertTrue(list(main).getItems().get(5) instanceof DocumentItem);
        assertEquals(1, main.breadcrumbAdapter.getItemCount());

        // Scrolling to the last row loads the next page. 31 rows means 5 folders plus 26
        // documents, the 25 copies and one root document already in the data, after which no more
        // pages remain.
        list(main).getRecyclerView().scrollToPosition(24);
        StandIn.waitFor(() -> list(main).getItems().size() == 31 && !list(main).listState.loading);
        assertFalse(list(main).listState.hasMore);
    }

    @Test
    public void openingFoldersAddsCrumbsAndACrumbOrBackReturns() {
        MainActivity main = startLoaded(standIn);
        open(main, "Contracts");
        assertEquals(List.of("Suppliers", "Customers", "Minutes of the contracts committee"), titles(main));
        open(main, "Suppliers");
        assertEquals(3, main.breadcrumbAdapter.getItemCount());
        assertEquals(View.VISIBLE, main.breadcrumbRecyclerView.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the Contracts crumb; tapping it drops the crumb after it, so the count
        // goes from 3 to 2 at once and the folder's list follows.
        main.breadcrumbRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.list_item_breadcrumb__text_view_title).performClick();
        assertEquals(2, main.breadcrumbAdapter.getItemCount());
        StandIn.waitFor(() -> titles(main).contains("Suppliers"));

        // Back from Contracts returns to the root, leaving only the root crumb.
        main.onBackPressed();
        StandIn.waitFor(() -> titles(main).contains("Contracts"));
        assertEquals(1, main.breadcrumbAdapter.getItemCount());
    }

    @Test
    public void recentModeListsTheStaffsRecentDocumentsWithoutFolders() {
        // Stored before startLoaded so that the list opens in mode 1, the recent list, which holds
        // documents and no folders.
        standIn.app.getSharedPreferences("client_config", 0).edit().putInt("key_last_selected_mode", 1).commit();
        MainActivity main = startLoaded(standIn);
        assertEquals(List.of("Notice of tax audit", "Steel supply contract", "Personnel file of Neda Moradi",
                "Archive usage policy"), titles(main));
    }

    @Test
    public void searchNarrowsFoldersAndDocumentsOnceTypingPauses() {
        MainActivity main = startLoaded(standIn);
        int all = titles(main).size();
        SearchView searchView = (SearchView) main.documentListFragment.binding.searchView;
        searchView.setQuery("Contract", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after typing, before the pause has passed, the fragment's filter is not yet a
        // DocumentFilter.
        assertFalse(main.documentListFragment.documentFilter instanceof DocumentFilter);

        // Moves the looper's clock on 500 ms so the delayed search runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.waitFor(() -> !titles(main).contains("Legal") && !list(main).listState.loading);
        List<String> titles = titles(main);
        assertEquals("Contracts", titles.get(0));
        // One folder whose name holds "contract" and five documents whose titles do.
        assertEquals(6, titles.size());
        for (String title : titles.subList(1, 6)) assertTrue(title, title.toLowerCase().contains("contract"));

        // a word no title holds: the search says it found nothing; emptied, the folder's own text is back
        TextView emptyView = list(main).emptyRecyclerView.emptyView;
        searchView.setQuery("Zeppelin", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.waitFor(() -> titles(main).isEmpty() && !list(main).listState.loading);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // A search with no match shows the no-result text in the empty view, not the empty-folder
        // text.
        assertEquals(main.getString(R.string.fragment_main__search_view_no_result_title), emptyView.getText().toString());

        searchView.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.waitFor(() -> titles(main).size() == all);
        // Clearing the query brings back the full list and the folder's own empty text.
        assertEquals(main.getString(R.string.fragment_main__empty_title_available_documents), emptyView.getText().toString());
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        standIn.app.getSharedPreferences("client_config", 0).edit().putInt("key_last_selected_mode", 1).commit();
        MainActivity main = startLoaded(standIn);
        // the staff opens another document elsewhere, which puts it on top of the recent list
        HttpURLConnection call = (HttpURLConnection) new URL(standIn.server.getAddress() + "/Document/Default/Detail").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.getOutputStream().write("{\"Id\":\"doc-006\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, call.getResponseCode());

        pullToRefresh(main);
        // After the refresh, the document opened elsewhere is first in the recent list, and the
        // spinner is off.
        StandIn.waitFor(() -> titles(main).get(0).equals("Logistics services contract"));
        assertFalse(list(main).swipeRefreshLayout.isRefreshing());
    }

    /** Points the app at a closed port and pulls to refresh: gives the error dialog that shows. */
    private AlertDialog refreshWithTheServerUnreachable(MainActivity main) throws Exception {
        int closedPort;
        // The socket binds a free port and closes when the try block ends, so nothing listens
        // there when the app connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The account's server address is changed, and VersionUtils is initialized again after
        // every such change in these tests.
        AccountStore.setUserData(standIn.app, "serverAddress", "http://127.0.0.1:" + closedPort);
        VersionUtils.initialize(standIn.app);
        pullToRefresh(main);
        // The error dialog fragment is found by tag; its alertDialog gives access to the text and
        // the buttons.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("server_error_handler_tag_error_dialog") != null);
        return ((ServerErrorDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("server_error_handler_tag_error_dialog")).alertDialog;
    }

    @Test
    public void serverErrorShowsTheErrorDialogWhoseRetryLoadsAgain() throws Exception {
        MainActivity main = startLoaded(standIn);
        AlertDialog dialog = refreshWithTheServerUnreachable(main);
        assertEquals(main.getString(R.string.error_handler__message_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.dialog__negative_button_title_return),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The failed refresh leaves the list empty.
        assertTrue(list(main).getItems().isEmpty());

        // The good address is restored before Retry, so the retried load reaches the server.
        AccountStore.setUserData(standIn.app, "serverAddress", standIn.server.getAddress());
        VersionUtils.initialize(standIn.app);
        assertEquals(main.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(main);
        assertTrue(titles(main).contains("Contracts"));
    }

    /** Return in the error dialog goes back as the back key does, its crumb with it. */
    @Test
    public void returnFromTheErrorDialogInAFolderGoesBackToItsParent() throws Exception {
        MainActivity main = startLoaded(standIn);
        open(main, "Contracts");
        AlertDialog dialog = refreshWithTheServerUnreachable(main);
        // The good address is restored before Return, so the parent's list loads after going back.
        AccountStore.setUserData(standIn.app, "serverAddress", standIn.server.getAddress());
        VersionUtils.initialize(standIn.app);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> titles(main).contains("Contracts"));
        // Return drops the Contracts crumb as well, leaving only the root crumb.
        assertEquals(1, main.breadcrumbAdapter.getItemCount());
    }

    @Test
    public void emptyFolderSaysSo() throws Exception {
        standIn.useData(data -> {
            // A top-level folder with no children and no documents.
            JsonObject empty = new JsonObject();
            empty.addProperty("Id", "f-empty");
            empty.addProperty("Name", "Empty");
            empty.add("Children", new JsonArray());
            data.getAsJsonObject("Folders").getAsJsonArray("Children").add(empty);
        });
        MainActivity main = startLoaded(standIn);
        DocumentListFragment root = main.documentListFragment;
        tap(list(main).getRecyclerView(), titles(main).indexOf("Empty"));
        // Waits for a new fragment that has loaded and is no longer loading, so the empty list is
        // the final state and not a load in progress.
        StandIn.waitFor(() -> main.documentListFragment != root && main.documentListFragment.isDataLoaded
                && !list(main).listState.loading);
        TextView emptyView = list(main).emptyRecyclerView.emptyView;
        assertTrue(list(main).getItems().isEmpty());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(main.getString(R.string.fragment_main__empty_title_available_documents), emptyView.getText().toString());
    }

    @Test
    public void tappingADocumentOpensItsDetailForTheStaff() {
        MainActivity main = startLoaded(standIn);
        tap(list(main).getRecyclerView(), titles(main).indexOf("Archive usage policy"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the tapped item (doc-030) and the signed-in staff's id from
        // the server data.
        assertEquals("doc-030", ((DocumentItem) next.getSerializableExtra("key_document_item")).id);
        assertEquals("st-1001", next.getStringExtra("key_staff_id"));
    }

    @Test
    public void withoutDocumentAccessATapIsRefused() throws Exception {
        // Removing ViewDocumentFile from the server's Commands makes a tap start no screen and
        // show the access-denied dialog instead.
        standIn.useData(data -> data.getAsJsonArray("Commands").remove(new com.google.gson.JsonPrimitive("ViewDocumentFile")));
        MainActivity main = startLoaded(standIn);
        tap(list(main).getRecyclerView(), titles(main).indexOf("Archive usage policy"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.access_denied),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
