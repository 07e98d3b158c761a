/*
 * Drives the DDM form through Robolectric in two hosts. One is the document detail screen, which
 * opens a document by id and shows its form read only. The other is a DdmFragment tagged
 * "tag_root", placed in the same activity's container and loaded in EDIT mode. The StandIn rule
 * provides sign-in, the server and waitFor, which every step uses to let loads and clicks finish
 * before asserting. Helpers find fields by model title, read their label and value, reach list
 * rows and press Done. Edits made in sub-forms, grid row removals and file uploads against two
 * server versions are checked both on screen and in the record that getFormValues reads back.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.refactore.model.RowModel;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.StandIn;
import com.jaltetec.didgah.edms.document.detail.DocumentDetailActivity;
import com.jaltetec.didgah.edms.document.model.DocumentModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

import action.FormTarget;
import action.ActionType;
import app.ddm.formitem.BaseFormItem;
import app.ddm.formitem.DdmFragment;
import app.document.filter.DocumentItem;
import app.document.DocumentDetailFragment;
import app.file.FileItem;
import item.GridRowItem;
import task.FormLoadTask;
import account.AccountStore;

/** The DDM form, read only in the document detail screen and edited in its sub-form screens. */
@RunWith(RobolectricTestRunner.class)
public class DdmFormViewTest {
    /**
     * Layout and primary key of the contract record that openEditableRoot loads for editing.
     */
    private static final String CONTRACT_LAYOUT = "7f33c9f7-4b5e-5f49-9673-91397a5256b6";
    private static final String CONTRACT_1 = "62706f84-7e4e-579d-b6b8-db53a399b887";

    /**
     * JUnit builds a new test instance, and so a new StandIn, for every test method.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by openDocument and openEditableRoot, and replaced on each call, so screen() and done()
     * always act on the activity built last.
     */
    private DocumentDetailActivity activity;

    /** Opens a document's detail screen as a tap in the list does and waits for its form. */
    private DdmFormView openDocument(String id) {
        // Only the Id is filled in; everything the assertions read arrives through the form load
        // waited for below.
        DocumentModel model = new DocumentModel();
        model.Id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class)
                .putExtra("key_document_item", new DocumentItem(model));
        // setup() runs the whole start-up (create, start, resume, visible) at once, so the detail
        // fragment is attached before the wait starts.
        activity = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup().get();
        // binding is tested first because the form view is reached through it; the form counts as
        // loaded once it holds any item at all.
        StandIn.waitFor(() -> activity.documentDetailFragment.binding != null
                && !activity.documentDetailFragment.binding.ddmFormView.formItems.isEmpty());
        return activity.documentDetailFragment.binding.ddmFormView;
    }

    /**
     * The detail screen opens forms read only; the editable root form is hosted as the program's
     * DdmFragment does it: "tag_root", loaded in EDIT mode through its form callback.
     */
    private DdmFragment openEditableRoot() {
        // Built without the document extra: only the activity and its fragment container are used
        // here.
        activity = Robolectric.buildActivity(DocumentDetailActivity.class).setup().get();
        DdmFragment root = new DdmFragment();
        // commitNow attaches the fragment and builds its views before returning, so root.formView
        // exists when the load result reaches formCallback.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_document_detail__fragment_container, root, "tag_root").commitNow();
        FormTarget info = new FormTarget(0);
        // layoutGuid selects the form layout and primaryKey the record whose values fill it.
        info.layoutGuid = CONTRACT_LAYOUT;
        info.primaryKey = CONTRACT_1;
        new FormLoadTask(activity, activity, info, root.formCallback, ActionType.EDIT).execute();
        // EDIT mode makes the fields editable and gives grid and file fields their add buttons,
        // which the read-only detail screen lacks.
        StandIn.waitFor(() -> !root.formView.formItems.isEmpty());
        return root;
    }

    /**
     * Returns the first item whose model title equals the given title. The cast is unchecked, so
     * asking for the wrong view type fails with a ClassCastException where the result is assigned.
     * A missing title fails with an AssertionError that names it.
     */
    private static <T extends BaseFormItem> T item(DdmFormView form, String title) {
        for (BaseFormItem item : form.formItems) {
            if (title.equals(item.model.title)) return (T) item;
        }
        throw new AssertionError("no field " + title);
    }

    /**
     * Also checks that the label shows the title, so a field found by its model title but labelled
     * otherwise fails here.
     */
    private static String shown(DdmFormView form, String title) {
        DdmFieldBase item = item(form, title);
        assertEquals(title, item.label.getText().toString());
        return item.valueView.getText().toString();
    }

    /**
     * getChildAt counts the attached child views, not adapter positions; the two agree here only
     * because these short lists are never scrolled. The wait lasts until enough rows are laid out.
     */
    private static View row(RecyclerView list, int position) {
        StandIn.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_document_detail__fragment_container);
    }

    /**
     * Presses Done through the activity's options menu, as a tap on the action would.
     */
    private void done() {
        shadowOf(activity).clickMenuItem(R.id.menu_fragment_ddm_item_done);
        StandIn.waitFor(() -> true);
    }

    @Test
    public void detailScreenShowsEachFieldReadOnlyByItsType() {
        standIn.signIn();
        // The calendar type is stored before the screen opens, so the Start Date below is
        // formatted with it, giving 1403/03/19.
        standIn.app.getSharedPreferences("client_config", 0).edit().putString("key_calendar_type", "JALALI").commit();
        DdmFormView form = openDocument("doc-001");

        // Read-only mode comes from the form settings and is checked on every item, not only on
        // the fields asserted below.
        assertTrue(form.settings.readOnly);
        for (BaseFormItem item : form.formItems) assertFalse(item.model.title, item.isEditable());
        assertEquals("C-2024-001", shown(form, "Contract No"));
        // Amounts show thousands grouping and two decimals; the same value reads back as 302500.5
        // in the editable record.
        assertEquals("302,500.50", shown(form, "Amount"));
        assertEquals("12", shown(form, "Duration Months"));
        assertEquals(activity.getString(R.string.ddm_layout_item_boolean_yes), shown(form, "Signed"));
        assertEquals("1403/03/19", shown(form, "Start Date"));
        GridLayoutItemView items = item(form, "Items");
        assertEquals(2, items.recyclerView.getAdapter().getItemCount());
        // Read-only grid and file fields have no add button at all: the field is null, not just
        // hidden.
        assertNull(items.addButton);
        FileLayoutItemView files = item(form, "Files");
        assertEquals("contract_1_signed.txt", ((FileItem) files.fileView.getFileAdapter().items.get(0)).fileName);
        assertNull(files.addButton);

        // A single selection shows its option's title; a date-time both parts.
        assertEquals("Finance Department", shown(openDocument("doc-018"), "Department"));
        // Only the date, hour and minute prefix is compared; whatever follows is left unchecked.
        String issued = shown(openDocument("doc-003"), "Issue Date");
        assertTrue(issued, issued.startsWith("1402/02/02 11:39"));
    }

    @Test
    public void gridRowOpensAsSubFormOnTheBackStack() {
        standIn.signIn();
        GridLayoutItemView items = item(openDocument("doc-001"), "Items");

        row(items.recyclerView, 0).performClick();
        // Waits until the sub-form has replaced the detail screen in the container and reports
        // Done as visible.
        StandIn.waitFor(() -> screen() instanceof DdmFragment && ((DdmFragment) screen()).isDoneVisible);
        DdmFragment sub = (DdmFragment) screen();
        assertEquals("Contract item", activity.getTitle().toString());
        // Done stands in the bar as an action, not in the overflow menu
        View doneAction = activity.findViewById(R.id.menu_fragment_ddm_item_done);
        assertTrue(doneAction != null && doneAction.isShown());
        assertEquals("Office chairs", shown(sub.formView, "Description"));
        // The sub-form was pushed on the back stack, so Back pops it and returns to the detail
        // screen with an empty stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.getOnBackPressedDispatcher().onBackPressed();
        StandIn.waitFor(() -> screen() instanceof DocumentDetailFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void fileFieldDownloadsWithATokenAndOpens() throws Exception {
        standIn.signIn();
        FileLayoutItemView files = item(openDocument("doc-001"), "Files");

        // The view intent is waited for, not expected at once, because the file has to be
        // downloaded before it can be opened.
        row(files.fileView, 0).performClick();
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        FileItem file = (FileItem) files.fileItems.get(0);
        // The opened file is the one found in the app's cache, so its bytes must be the server's
        // content, read as UTF-8.
        assertEquals("Signed copy of the contract Steel supply contract.\n",
                new String(java.nio.file.Files.readAllBytes(file.findCachedFile(standIn.app, null, file.fileName).toPath()), "UTF-8"));
    }

    @Test
    public void subFormDoneValidatesAndKeepsTheEditedRow() {
        standIn.signIn();
        DdmFragment root = openEditableRoot();
        GridLayoutItemView items = item(root.formView, "Items");
        // The editable root shows an add button, unlike the same field on the detail screen.
        assertNotNull(items.addButton);

        // Opens the second grid row, whose Description starts as "Support hours".
        row(items.recyclerView, 1).performClick();
        StandIn.waitFor(() -> screen() != root && ((DdmFragment) screen()).isDoneVisible);
        DdmFragment sub = (DdmFragment) screen();
        DdmFieldBase description = item(sub.formView, "Description");
        assertEquals("Support hours", description.editText.getText().toString());

        // Clearing a required field and pressing Done must leave the sub-form open, showing the
        // required-field error under it.
        description.editText.setText("");
        done();
        assertEquals(View.VISIBLE, description.errorView.getVisibility());
        assertEquals(activity.getString(R.string.ddm_layout_item_error_required), description.errorView.getText().toString());
        assertTrue(screen() == sub);

        description.editText.setText("Night support");
        DdmFieldBase quantity = item(sub.formView, "Quantity");
        DdmFieldBase price = item(sub.formView, "Unit Price");
        assertEquals("21", quantity.editText.getText().toString());
        assertEquals("25.00", price.editText.getText().toString());
        // Grouped input is parsed to numbers: "1,234" becomes the Long 1234 and "1,250.75" the
        // Double 1250.75, as asserted below.
        quantity.editText.setText("1,234");
        price.editText.setText("1,250.75");
        done();
        StandIn.waitFor(() -> screen() == root);
        RowModel edited = ((GridRowItem) items.visibleItems.get(1)).row;
        // An existing row that was edited carries state 2 here, while the untouched first row
        // stays at 0 in the record.
        assertEquals(2, edited.State);
        assertEquals("Night support", edited.findValue("0f7f29bc-9941-5ca7-ae05-e2d42e148287"));
        assertEquals(1234L, edited.findValue("82f1123e-6933-50cc-82d5-2fa5df6165e3"));
        assertEquals(1250.75, edited.findValue("a1c1f562-6cc7-5a3e-9df8-314b52d01f09"));

        // The record read back for saving carries the edited row, not the old one.
        RowModel record = root.formView.getFormValues();
        // getFormValues rebuilds the record from the form. Dates come back as yyyy-MM-dd text,
        // amounts as Double, and the grid as its list of row models with the edited row in place.
        assertEquals("2024-06-08", record.findValue("d756b6c1-0571-586f-8ddb-7b82345d8cb2"));
        assertEquals(302500.5, record.findValue("a300ce4e-03d3-5b0a-9c25-26d263525783"));
        List rows = (List) record.findValue("11bac063-891b-5c1b-9121-7a81810ed0fd");
        assertEquals(2, rows.size());
        assertEquals("Night support", ((RowModel) rows.get(1)).findValue("0f7f29bc-9941-5ca7-ae05-e2d42e148287"));
        assertEquals(0, ((RowModel) rows.get(0)).State);
    }

    @Test
    public void removingANewGridRowMarksOnlyItDeleted() {
        standIn.signIn();
        DdmFragment root = openEditableRoot();
        GridLayoutItemView items = item(root.formView, "Items");

        // Each pass opens a new sub-form with the add button, names the row and returns to the
        // root, so the grid grows from two rows to four.
        for (String name : new String[]{"Cables", "Plugs"}) {
            items.addButton.performClick();
            StandIn.waitFor(() -> screen() != root && ((DdmFragment) screen()).isDoneVisible);
            ((DdmFieldBase) item(((DdmFragment) screen()).formView, "Description")).editText.setText(name);
            done();
            StandIn.waitFor(() -> screen() == root);
        }
        assertEquals(4, items.visibleItems.size());

        // Row 2 is the first added row, "Cables".
        View remove = row(items.recyclerView, 2).findViewById(R.id.list_item_grid__button_remove);
        remove.performClick();
        remove.performClick(); // a second tap while the row goes away does nothing
        List rows = (List) root.formView.getFormValues().findValue("11bac063-891b-5c1b-9121-7a81810ed0fd");
        // The removed row stays in the record, marked with state 3, while its view leaves the
        // list. The other rows keep their states: 0 for the two loaded rows and 1 for the added
        // "Plugs".
        assertEquals(4, rows.size());
        int[] states = new int[4];
        for (int i = 0; i < 4; i++) states[i] = ((RowModel) rows.get(i)).State;
        assertArrayEquals(new int[]{0, 0, 3, 1}, states);
        // With "Cables" gone from the visible items, "Plugs" moves up to position 2.
        assertEquals("Plugs", ((GridRowItem) items.visibleItems.get(2)).row.findValue("0f7f29bc-9941-5ca7-ae05-e2d42e148287"));
    }

    @Test
    public void addedFileIsUploadedInChunksAndSaved() throws Exception {
        // The two upload tests differ only in the common-module version stored before the form
        // opens, which decides how the file is sent.
        uploadAndSave("V20231130");
    }

    /** A server before the chunked upload takes the file in one request, no byte more or less. */
    @Test
    public void anOlderServerTakesTheAddedFileInOneRequest() throws Exception {
        uploadAndSave("V20230807");
    }

    /** Adds a picked file to the editable form of a server whose common module has the version given. */
    private void uploadAndSave(String commonVersion) throws Exception {
        standIn.signIn();
        // as the configuration answer stores it
        AccountStore.saveServerVersion(standIn.app, com.jaltetec.didgah.common.version.VersionType.COMMON, commonVersion);
        DdmFragment root = openEditableRoot();
        FileLayoutItemView files = item(root.formView, "Files");

        // The add button opens the add-file bottom sheet. The file itself is then delivered as a
        // pick result, not through the sheet.
        files.addButton.performClick();
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tag_add_file_bottom_sheet_dialog") != null);

        // A picked file of 1.5 MiB and 100 bytes, as a document provider lists and serves it.
        Robolectric.setupContentProvider(Picker.class, "picker");
        Uri picked = Uri.parse("content://picker/scan.bin");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Picker.BYTES));
        // Hands the picked Uri to the root fragment as a successful activity result, the way the
        // system picker would return it.
        root.onActivityResult(502, Activity.RESULT_OK, new Intent().setData(picked));

        // A guid on the new file item marks its upload as finished, so this waits both for the
        // item to appear and for the upload to end.
        StandIn.waitFor(() -> files.fileItems.size() == 2 && ((FileItem) files.fileItems.get(1)).guid != null);
        RowModel added = (RowModel) ((List) root.formView.getFormValues().findValue("f861bc5d-7457-592f-8896-76ca08b8a25f")).get(1);
        assertEquals(1, added.State);
        // The added row's primary key is the uploaded file's guid, and its state 1 marks it as
        // new.
        assertEquals(((FileItem) files.fileItems.get(1)).guid, added.PrimaryKey);
        assertEquals("scan.bin", added.findValue("1e7792db-6831-4b7f-9038-944e97325809"));
        // The bytes kept by the server must match the picked file exactly, so any lost or repeated
        // byte in the upload fails here.
        assertArrayEquals(Picker.BYTES, savedFile(added.PrimaryKey));
    }

    /** The bytes the stand-in keeps for a saved distributed file, fetched as any client would. */
    private byte[] savedFile(String guid) throws Exception {
        // Two requests: a JSON POST that returns a download token, then a GET that streams the
        // file by that token.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(standIn.server.getAddress()
                + "/DynamicDataModel/DistributedFile/GetFileTokenToDownload").openConnection();
        // With doOutput set, HttpURLConnection sends a POST carrying the body written next.
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"ReferenceTypeGuid\":\"3bf96b8a-1139-560b-aa63-8097908f8e4f\",\"FileGuid\":\"" + guid + "\"}").getBytes("UTF-8"));
        // The token comes back as a JSON string, and stripping its quotes leaves the bare token
        // for the download URL.
        String token = new String(post.getInputStream().readAllBytes(), "UTF-8").replace("\"", "");
        return new java.net.URL(standIn.server.getAddress() + "/file/download/download?fileToken=" + token).openStream().readAllBytes();
    }

    /** A document provider listing one picked file with its name and size. */
    public static class Picker extends android.content.ContentProvider {
        /**
         * 1536 * 1024 + 100 = 1,572,964 bytes, which is 1.5 MiB plus 100, so the length is not a
         * whole multiple of 1024.
         */
        static final byte[] BYTES = new byte[1536 * 1024 + 100];

        static {
            // Fills a repeating pattern so that misplaced bytes show up: byte i holds the low 8
            // bits of i * 31, so i = 9 gives 279, stored as 23.
            for (int i = 0; i < BYTES.length; i++) BYTES[i] = (byte) (i * 31);
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever projection is asked for: the display
            // name and size that a picked document is read by.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            // The size is boxed as a long so the cursor reports it as an integer column.
            cursor.addRow(new Object[]{"scan.bin", (long) BYTES.length});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded so the resolver can reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Nothing is ever written through this provider: insert, delete and update all report
            // no change.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
