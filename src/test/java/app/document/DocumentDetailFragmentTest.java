/*
 * Robolectric tests of the document detail screen, opened the way the list opens it: a document
 * item and a staff id passed as extras. open() signs in through the StandIn rule, starts
 * DocumentDetailActivity and waits for its fragment's loaded flag. The small helpers read views,
 * wait for recycler rows and started intents, and read the download logs that the rule's server
 * records. Tests check the shown fields in the configured calendar, the collapsible sections, and
 * opening body files and attachments. They also check saving through DownloadManager with its
 * permission request, the no-access case, and what the PDF and image viewers draw. Tests that
 * change the data or preferences do so before calling open().
 */
package app.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltetec.didgah.didgahfile.view.ImageViewerActivity;
import com.jaltetec.didgah.didgahfile.view.PDFViewerActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.StandIn;
import com.jaltetec.didgah.edms.document.detail.DocumentDetailActivity;
import com.jaltetec.didgah.edms.document.model.DocumentModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.document.filter.DocumentItem;
import app.file.FileItem;
import network.NetworkHelper;

/** The document detail screen, opened as the list opens it, and its files. */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailFragmentTest {
    /**
     * The rule gives each test its application, its server with recorded download logs, its data
     * and the waitFor polling used throughout.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by open() and read by every helper below, so the helpers only work after open() has run.
     */
    private DocumentDetailActivity activity;

    /** doc-024 lies in a folder only staff st-1002 sees, so it loads only with that staff's header. */
    private DocumentDetailActivity open() {
        // Signing in happens here and not in each test, so data edits made through useData before
        // open() are already in place when the screen loads.
        standIn.signIn();
        DocumentModel model = new DocumentModel();
        model.Id = "doc-024";
        // The document item carries only the id, so every shown field must come from the server's
        // load and not from the extra.
        Intent intent = new Intent(standIn.app, DocumentDetailActivity.class)
                .putExtra("key_document_item", new DocumentItem(model))
                .putExtra("key_staff_id", "st-1002");
        activity = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup().get();
        // Without this wait, assertions could read the empty layout before the fragment has filled
        // it.
        StandIn.waitFor(() -> activity.documentDetailFragment.loaded);
        return activity;
    }

    /**
     * Casts the view to TextView, so it fails with ClassCastException when the id names a view of
     * another kind.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView lays out rows asynchronously, so this polls until the holder at that adapter
     * position exists before returning it.
     */
    private RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Peeks first so the wait does not consume the intent, then takes it with
     * getNextStartedActivity, which removes it and lets a later call see the next start.
     */
    private Intent nextStarted() {
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the whole log list once it holds at least count entries, so callers index from the
     * first download logged.
     */
    private List<JsonObject> logsAfter(int count) {
        StandIn.waitFor(() -> standIn.server.getDownloadLogs().size() >= count);
        return standIn.server.getDownloadLogs();
    }

    /**
     * Advances the main looper's clock, which lets posted work and view animations of up to that
     * length run to their end.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheDocumentInTheSettingsCalendarAndTogglesItsSections() throws Exception {
        // Gives doc-024 an expiry before sign-in; the status is then expected to read "Expired"
        // and the expiry to show in the Jalali calendar.
        standIn.useData(data -> {
            for (JsonElement document : data.getAsJsonArray("Documents")) {
                if (document.getAsJsonObject().get("Id").getAsString().equals("doc-024"))
                    document.getAsJsonObject().addProperty("ExpireDate", "2025-03-20T00:00:00");
            }
        });
        // commit() writes synchronously, so the calendar setting is stored before the screen reads
        // it.
        standIn.app.getSharedPreferences("client_config", 0).edit().putString("key_calendar_type", "JALALI").commit();
        open();

        assertEquals("Court summons, case 1402-118", text(R.id.fragment_document_detail__content_text_view_document_title));
        assertEquals("1402/CAS/024", text(R.id.fragment_document_detail__content_text_view_document_number));
        String created = text(R.id.fragment_document_detail__content_text_view_document_create_date);
        // Only the day and the minutes are pinned; the hour is not checked.
        assertTrue(created, created.startsWith("1401/10/17 ") && created.contains(":12"));
        assertEquals("Letter", text(R.id.fragment_document_detail__content_text_view_document_template));
        assertEquals("Expired", text(R.id.fragment_document_detail__content_text_view_document_status));
        assertEquals("Legal Department", text(R.id.fragment_document_detail__content_text_view_document_producer));
        // Tags are joined with the comma_space string resource, so the separator follows the app's
        // resources and is not hard-coded.
        assertEquals("Urgent" + activity.getString(R.string.comma_space) + "Confidential",
                text(R.id.fragment_document_detail__content_text_view_document_tags));
        // Both dates appear in the Jalali calendar set above; the erase date is not in the edited
        // data, so it comes from the server's own record.
        assertEquals("1403/12/30", text(R.id.fragment_document_detail__content_text_view_document_expire_date));
        assertEquals("1406/10/17", text(R.id.fragment_document_detail__content_text_view_document_erase_date));
        assertEquals("Legal Department", text(R.id.fragment_document_detail__content_text_view_beneficiaries));
        assertEquals("Court_summons_case_1402-118.pdf", ((TextView) row(R.id.fragment_document_detail__file_recycler_view_files, 0)
                .itemView.findViewById(R.id.list_item_file__text_view_name)).getText().toString());
        RecyclerView attachments = activity.findViewById(R.id.fragment_document_detail__file_recycler_view_attachments);
        // Two attachments are expected; the second one, checked next, is the one the save test
        // uses.
        assertEquals(2, attachments.getAdapter().getItemCount());
        assertEquals("scan_24.pdf", ((TextView) row(R.id.fragment_document_detail__file_recycler_view_attachments, 1)
                .itemView.findViewById(R.id.list_item_file__text_view_name)).getText().toString());

        // Each row holds a header text, its arrow image and the content that header hides and
        // shows; the third row's content is the file list alone.
        int[][] sections = {
                {R.id.fragment_document_detail__text_view_base_info_header, R.id.fragment_document_detail__image_view_base_info_header, R.id.fragment_document_detail__group_base_info},
                {R.id.fragment_document_detail__text_view_beneficiaries_header, R.id.fragment_document_detail__image_view_beneficiaries_header, R.id.fragment_document_detail__group_beneficiaries},
                {R.id.fragment_document_detail__text_view_extensions_header, R.id.fragment_document_detail__image_view_extensions_header, R.id.fragment_document_detail__file_recycler_view_files}};
        for (int[] section : sections) {
            View header = activity.findViewById(section[0]);
            View arrow = activity.findViewById(section[1]);
            View content = activity.findViewById(section[2]);
            header.performClick();
            header.performClick(); // ignored while the arrow turns
            // The 300 ms of idling lets the arrow's turn finish, so both its rotation and the
            // visibility are final when checked.
            idle(300);
            // One collapse is expected despite two clicks: a second toggle would have left the
            // content visible and the arrow at 0.
            assertEquals(View.GONE, content.getVisibility());
            assertEquals(180f, arrow.getRotation(), 0.01f);
            header.performClick();
            idle(300);
            assertEquals(View.VISIBLE, content.getVisibility());
            assertEquals(0f, arrow.getRotation(), 0.01f);
        }
        // Collapsing the extensions section hides the file list only; the attachments list must
        // stay visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_document_detail__file_recycler_view_attachments).getVisibility());
    }

    @Test
    public void theBodyFileIsDownloadedOnceKeptEncryptedAndShownInThePdfViewer() throws Exception {
        open();
        // A click on the first body row downloads it and starts the PDF viewer with a file URI
        // pointing at a decrypted temporary copy.
        row(R.id.fragment_document_detail__file_recycler_view_files, 0).itemView.performClick();
        Intent viewer = nextStarted();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        File temp = new File(viewer.getData().getPath());
        // ISO_8859_1 maps every byte to one char, so binary PDF bytes can be searched as text
        // without decoding errors.
        String shown = new String(Files.readAllBytes(temp.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(shown.startsWith("%PDF-1.4") && shown.contains("(Court summons, case 1402-118)"));

        FileItem file = (FileItem) activity.documentDetailFragment.document.files.get(0);
        // The cached copy kept by FileItem must not contain the plain title, which shows that it
        // is not stored in plain bytes.
        File cache = file.getCacheFile(activity);
        byte[] encrypted = Files.readAllBytes(cache.toPath());
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("Court summons"));

        JsonObject log = logsAfter(1).get(0);
        assertEquals("doc-024", log.get("DocumentId").getAsString());
        // The body file is logged with FileType 1; the attachment test below expects 0 for an
        // attachment.
        assertEquals(1, log.get("FileType").getAsInt());
        assertEquals("Court_summons_case_1402-118.pdf", log.get("FileName").getAsString());
        // The staff id in the log is the one passed as an extra to open(), not the signed-in
        // user's own.
        assertEquals("st-1002", log.get("StaffEncId").getAsString());

        // The second opening decrypts the cache: no new download (which would write a new IV) and no new log.
        temp.delete();
        row(R.id.fragment_document_detail__file_recycler_view_files, 0).itemView.performClick();
        viewer = nextStarted();
        assertEquals(shown, new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1));
        // The cache bytes are unchanged, which rules out a second download rewriting the cache.
        assertArrayEquals(encrypted, Files.readAllBytes(cache.toPath()));
        // Gives any late logging request time to arrive before the count is checked.
        idle(200);
        assertEquals(1, standIn.server.getDownloadLogs().size());
    }

    @Test
    public void anAttachmentIsDownloadedAndOpenedThroughTheFileProvider() throws Exception {
        open();
        // Attachments do not go to the in-app viewers; they are handed to another app through a
        // content URI.
        row(R.id.fragment_document_detail__file_recycler_view_attachments, 0).itemView.performClick();
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals(activity.getPackageName() + ".didgahfile.fileprovider", viewer.getData().getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        FileItem attachment = (FileItem) activity.documentDetailFragment.document.attachments.get(0);
        // The attachment's cache holds readable text, unlike the body file's cache checked in the
        // previous test.
        assertTrue(new String(Files.readAllBytes(attachment.getCacheFile(activity).toPath()), StandardCharsets.UTF_8)
                .startsWith("Annex of document 1402/CAS/024."));
        JsonObject log = logsAfter(1).get(0);
        // An attachment is logged with FileType 0.
        assertEquals(0, log.get("FileType").getAsInt());
        assertEquals("annex_24.txt", log.get("FileName").getAsString());
    }

    /** Each finished download of the app shows its outcome once; another app's download shows none. */
    @Test
    public void savingAFileQueuesADeviceDownloadAndToastsItsOutcome() {
        // With the storage permission granted in advance, a click on save queues the download at
        // once and asks for nothing.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        View save = row(R.id.fragment_document_detail__file_recycler_view_attachments, 1).itemView
                .findViewById(R.id.list_item_file__image_view_save);
        save.performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        FileItem scan = (FileItem) activity.documentDetailFragment.document.attachments.get(1);
        // The fragment stores the DownloadManager id in the default preferences under the file's
        // cache file name; -1 means nothing was stored.
        long id = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getLong(scan.getCacheFileName(), -1);
        DownloadManager.Request request = shadowManager.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // The request goes to the file download endpoint with the attachment's encrypted file id
        // as the query.
        assertTrue(shadowRequest.getUri().toString().endsWith("/file/download/download?encFileID=enc-024-a2"));
        assertTrue(shadowRequest.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/scan_24.pdf"));
        String cookie = null;
        String agent = null;
        // The headers are scanned because DownloadManager keeps them as a list of pairs, not a
        // map.
        for (Pair<String, String> header : shadowRequest.getRequestHeaders()) {
            if (header.first.equals("Cookie")) cookie = header.second;
            if (header.first.equals("User-Agent")) agent = header.second;
        }
        // The session cookie and the app's user agent go with the request, so the download is made
        // as the signed-in user.
        assertTrue(cookie, cookie.contains("StandInSession="));
        assertEquals(NetworkHelper.userAgent, agent);
        assertEquals("scan_24.pdf", logsAfter(1).get(0).get("FileName").getAsString());

        // A second save queues a second request and overwrites the stored id with the new one.
        save.performClick();
        StandIn.waitFor(() -> shadowManager.getRequestCount() == 2);
        long again = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getLong(scan.getCacheFileName(), -1);
        // The first request succeeds and the second fails, so each completion has a known outcome
        // to toast.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowManager.getRequest(again)).setStatus(DownloadManager.STATUS_FAILED);
        // Completions arrive as: the first id (success, toasted); an id 100 above the second,
        // which belongs to no request of this app (ignored); the second id (failure, toasted);
        // then the first id again (already shown, ignored). That leaves two toasts, and the
        // failure is the latest.
        for (long finished : new long[]{id, again + 100, again, id}) {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, finished));
            // Idling after each broadcast lets the receiver run and its toast post before the next
            // one is sent.
            idle(0);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.download_file_finished_successful)));
        assertEquals(activity.getString(R.string.download_file_finished_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAsksForStorageAndADenialShowsTheRationale() {
        // The permission is not granted here, so save must ask for it instead of queuing a
        // download.
        open();
        row(R.id.fragment_document_detail__file_recycler_view_files, 0).itemView
                .findViewById(R.id.list_item_file__image_view_save).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // A denial is fed straight to the activity with the request code it was given, as the
        // system would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        // The rationale dialog is found by its tag, and no download was queued.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_show_non_rational_permission");
        assertNotNull(dialog);
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void withoutFileAccessAFileNeitherOpensNorOffersSaving() throws Exception {
        // Removing the ViewDocumentFile command before sign-in leaves the user without file access
        // for this document.
        standIn.useData(data -> data.getAsJsonArray("Commands").remove(new com.google.gson.JsonPrimitive("ViewDocumentFile")));
        open();
        RecyclerView.ViewHolder file = row(R.id.fragment_document_detail__file_recycler_view_files, 0);
        // Without access, the save icon is hidden on the row.
        assertEquals(View.GONE, file.itemView.findViewById(R.id.list_item_file__image_view_save).getVisibility());
        file.itemView.performClick();
        // Gives any download or viewer start time to happen, so that its absence is what gets
        // checked.
        idle(200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_no_access"));
        // No viewer was started and nothing was logged; the no-access dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(standIn.server.getDownloadLogs().isEmpty());
    }

    /** The bitmap an image view of a viewer shows. */
    private static Bitmap shown(View view) {
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void theBodyFilesOpenInThePdfAndTheImageViewer() {
        open();
        row(R.id.fragment_document_detail__file_recycler_view_files, 0).itemView.performClick();
        // Builds the viewer from the intent the list click started, so it renders the same
        // temporary file the fragment produced.
        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class, nextStarted()).setup().get();
        // The viewer takes its title from the file's name.
        assertEquals("Court_summons_case_1402-118.pdf", pdf.getTitle().toString());
        ViewGroup content = pdf.findViewById(android.R.id.content);
        // The layout expected is a ScrollView inside the content view holding one container with a
        // view per page.
        ViewGroup pages = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        Bitmap page = shown(pages.getChildAt(0));
        // With integer division, a page 1080 pixels wide must be 1080 × 842 / 595 = 1528 pixels
        // tall.
        assertEquals(page.getWidth() * 842 / 595, page.getHeight()); // A4 across the screen
        int[] inkByHalf = new int[2]; // the summons' four lines of text stand at the top of the page
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                // 2 × y / height puts each row in half 0 or 1: for a height of 1528, row 763 gives
                // 1526 / 1528 = 0 and row 764 gives 1528 / 1528 = 1.
                if (page.getPixel(x, y) != Color.WHITE) inkByHalf[2 * y / page.getHeight()]++;
            }
        }
        // Ink in the top half and none in the bottom half shows that the page was drawn from the
        // PDF and not left blank.
        assertTrue(inkByHalf[0] > 500);
        assertEquals(0, inkByHalf[1]);

        row(R.id.fragment_document_detail__file_recycler_view_files, 1).itemView.performClick();
        ImageViewerActivity image = Robolectric.buildActivity(ImageViewerActivity.class, nextStarted()).setup().get();
        assertEquals("Court_stamp.png", image.getTitle().toString());
        Bitmap picture = shown(((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0));
        // The image is decoded at its stored 3 × 2 size and not scaled, so single pixels can be
        // compared exactly.
        assertEquals(3, picture.getWidth());
        assertEquals(2, picture.getHeight());
        assertEquals(Color.rgb(220, 30, 30), picture.getPixel(0, 0));
        assertEquals(Color.BLACK, picture.getPixel(1, 1));
    }
}
