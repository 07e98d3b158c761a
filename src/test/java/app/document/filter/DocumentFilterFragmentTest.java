/*
 * Robolectric tests of the document filter screen reached from MainActivity's document list.
 * openFilter() signs in, steps into the Contracts folder, opens the filter from the menu and waits
 * until it has loaded. Helpers pick token suggestions, drive the date picker, and read the list's
 * titles and the filter icon. The tests cover how the filter opens, server suggestions, and the
 * date fields with their ordering in the chosen calendar. They also cover clearing and rotation,
 * the advanced data-model search run through DdmSearchActivity and returned as an activity result,
 * and what applying a filter lists. The fields controller and main are shared by the helpers and
 * are replaced only when the activity is recreated.
 */
package app.document.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.chipsview.TokenCompleteTextView;
import com.jaltetec.didgah.ddm.refactore.search.ConditionEditFragment;
import com.jaltetec.didgah.ddm.refactore.search.DataModelSearchResult;
import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.ddm.refactore.search.GroupConditionFragment;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import datepicker.DatePickerDialog;
import edms.ui.main.DocumentListFragment;
import folder.FolderNode;

@RunWith(RobolectricTestRunner.class)
public class DocumentFilterFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The controller is kept so a test can recreate the activity; main must then be read again
     * from it, since the helpers all go through main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Signs in, opens the Contracts folder and its filter from the list's menu. */
    private DocumentFilterFragment openFilter() {
        standIn.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Passing null accepts the first list fragment that is resumed and loaded.
        DocumentListFragment root = waitForList(null);
        int contracts = titles().indexOf("Contracts");
        // The click goes through the presenter's listener with the folder's position among the
        // shown items, so it needs the titles as they are laid out.
        root.presenter.listListener.onItemClicked(contracts, false);
        // Waiting for a list other than the root makes sure the Contracts folder's fragment has
        // replaced it before the menu is used.
        waitForList(root);
        shadowOf(main).clickMenuItem(R.id.menu_fragment_main__item_filter);
        StandIn.waitFor(() -> filter() != null && filter().filterLoaded);
        return filter();
    }

    /**
     * Returns null while the filter is not shown, which the waits use to tell that applying has
     * closed it.
     */
    private DocumentFilterFragment filter() {
        return (DocumentFilterFragment) main.getSupportFragmentManager().findFragmentByTag("tag_filter_fragment");
    }

    private DocumentListFragment waitForList(DocumentListFragment previous) {
        // All four conditions are needed: a fragment may exist before it is resumed, and it may be
        // resumed while its data or a later page is still loading.
        StandIn.waitFor(() -> main.documentListFragment != null && main.documentListFragment != previous && main.documentListFragment.isResumed()
                && main.documentListFragment.isDataLoaded && !main.documentListFragment.binding.customRecyclerView.listState.loading);
        return main.documentListFragment;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object item : main.documentListFragment.binding.customRecyclerView.getItems()) {
            // Items are either folders or documents; anything else would fail the cast to
            // DocumentItem.
            titles.add(item instanceof FolderNode ? ((FolderNode) item).name : ((DocumentItem) item).title);
        }
        return titles;
    }

    private static List<String> tokens(TokenCompleteTextView view) {
        List<String> titles = new ArrayList<>();
        for (Token token : view.getTokens()) titles.add(token.getTitle());
        return titles;
    }

    /** Types (when typed is given, searched on the server) and picks the suggestion with this title. */
    private static void choose(TokenCompleteTextView view, String typed, String title) {
        // Setting text starts a server search whose results fill the adapter; with typed null, the
        // suggestions loaded with the form are used.
        if (typed != null) view.setText(typed);
        StandIn.waitFor(() -> position(view, title) >= 0);
        // The listener needs an AdapterView, so a throwaway ListView sharing the view's adapter
        // stands in as the parent; the position doubles as the id.
        ListView list = new ListView(view.getContext());
        list.setAdapter(view.getAdapter());
        int position = position(view, title);
        view.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    private static int position(TokenCompleteTextView view, String title) {
        ListAdapter adapter = view.getAdapter();
        // Returns -1 when the adapter is not set yet or has no item with that title, which keeps
        // the wait in choose polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(((Token) adapter.getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    /** Opens the date picker by its button, sets the date in the picker's calendar and confirms. */
    private void pick(View button, int year, int month, int day) {
        button.performClick();
        // Idling lets the dialog fragment be added before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The last DatePickerDialog found is used; if none was added, picker stays null and
            // setDate throws.
            if (fragment instanceof DatePickerDialog) picker = (DatePickerDialog) fragment;
        }
        // The month is counted from zero, as with a picked 1403, 0, 1 showing as 1403/01/01.
        picker.setDate(year, month, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Formats in the default time zone, and Calendar.MONTH counts from zero, so 1 is added;
        // month index 2 prints as 03.
        return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private int filterIcon() {
        MenuItem item = ((MaterialToolbar) main.binding.toolbar).getMenu().findItem(R.id.menu_fragment_main__item_filter);
        // Compares icons by the drawable resource they were created from, not by pixels.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** A new filter for the folder first; once applied, the filter reopens with it. */
    @Test
    public void filterItemOpensTheFilterOfTheCurrentFolderOrTheCurrentFilter() {
        DocumentFilterFragment fragment = openFilter();
        DocumentListFragment list = main.documentListFragment;
        // A new filter starts from the current folder and the signed-in staff.
        assertEquals("f-contracts", fragment.documentRequest.folderId);
        assertEquals("st-1001", fragment.documentRequest.selectedStaffId);
        assertEquals(View.GONE, main.breadcrumbRecyclerView.getVisibility());
        // While the filter is shown, the breadcrumb is hidden and the title is the filter's own.
        assertEquals(main.getString(R.string.fragment_document_filter__filter_title), main.getTitle().toString());

        fragment.binding.editTextTitle.setText("invoice");
        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_apply_filter);
        // Applying closes the filter, so filter() becomes null once the list has resumed and
        // finished loading.
        StandIn.waitFor(() -> filter() == null && list.isResumed() && !list.binding.customRecyclerView.listState.loading);
        shadowOf(main).clickMenuItem(R.id.menu_fragment_main__item_filter);
        StandIn.waitFor(() -> filter() != null && filter().filterLoaded);
        // Reopening hands the list's applied filter back to the form, so the earlier title text
        // reappears.
        assertEquals(list.documentFilter, filter().documentRequest);
        assertEquals("invoice", filter().binding.editTextTitle.getText().toString());
    }

    @Test
    public void formOffersServerSuggestionsAndClearableDatesInTheSettingsCalendar() {
        standIn.app.getSharedPreferences("client_config", 0).edit().putString("key_calendar_type", "JALALI").commit();
        FilterFragmentBinding form = openFilter().binding;
        // The template and tag counts come from suggestions loaded with the form, before anything
        // is typed.
        assertEquals(5, form.tokenCompleteTextViewTemplate.getAdapter().getCount());
        assertEquals(6, form.tokenCompleteTextViewTag.getAdapter().getCount());
        choose(form.tokenCompleteTextViewTag, null, "Urgent");
        choose(form.tokenCompleteTextViewProducer, "rez", "Ali Rezaei");
        // Producer and beneficiaries are searched on the server from the typed fragment.
        choose(form.tokenCompleteTextViewBeneficiaries, "depart", "IT Department");
        assertEquals(List.of("Urgent"), tokens(form.tokenCompleteTextViewTag));
        assertEquals(List.of("Ali Rezaei"), tokens(form.tokenCompleteTextViewProducer));
        assertEquals(List.of("IT Department"), tokens(form.tokenCompleteTextViewBeneficiaries));

        // The "both" choice is enabled only once there is file text to search.
        assertFalse(form.radioButtonBoth.isEnabled());
        form.editTextSearchTextFile.setText("annex");
        assertTrue(form.radioButtonBoth.isEnabled());

        String unknown = main.getString(R.string.unknown_title);
        TextView[] dates = {form.buttonCreateStartDate, form.buttonCreateEndDate, form.buttonExpireStartDate,
                form.buttonExpireEndDate, form.buttonEraseStartDate, form.buttonEraseEndDate};
        View[] removes = {form.buttonRemoveCreateStartDate, form.buttonRemoveCreateEndDate, form.buttonRemoveExpireStartDate,
                form.buttonRemoveExpireEndDate, form.buttonRemoveEraseStartDate, form.buttonRemoveEraseEndDate};
        // Each date button shows the picked date in the Jalali calendar, and its remove button
        // brings back the unknown title.
        for (int i = 0; i < dates.length; i++) {
            pick(dates[i], 1403, 0, 1);
            assertEquals("1403/01/01", dates[i].getText().toString());
            removes[i].performClick();
            assertEquals(unknown, dates[i].getText().toString());
        }
        pick(form.buttonCreateStartDate, 1403, 11, 30);
        // The form stores Gregorian milliseconds for a Jalali pick: the last day of the twelfth
        // Jalali month is checked as its Gregorian day.
        assertEquals("2025-03-20", day(filter().createStartDate));
    }

    /** A text colour that reads on the form's white card: opaque enough and far from white. */
    private static boolean readableOnWhite(int color) {
        // The alpha must be at least 0x60 (96 of 255) and the channel sum below 3 × 0xC0 = 576:
        // opaque black sums to 0 and passes, while 0xC0C0C0 sums exactly to 576 and fails.
        return Color.alpha(color) >= 0x60 && Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 0xC0;
    }

    /** The advanced search and the dates' "×" buttons are readable, enabled and disabled told apart. */
    @Test
    public void aTemplateWithADataModelEnablesTheAdvancedSearch() {
        DocumentFilterFragment fragment = openFilter();
        assertTrue(readableOnWhite(fragment.binding.buttonRemoveEraseEndDate.getCurrentTextColor()));
        // Letter still yields a searchConditionPair, but the advanced search stays disabled for
        // it.
        choose(fragment.binding.tokenCompleteTextViewTemplate, null, "Letter");
        StandIn.waitFor(() -> fragment.searchConditionPair != null);
        assertFalse(fragment.binding.buttonAdvancedSearch.isEnabled());
        int disabled = fragment.binding.buttonAdvancedSearch.getCurrentTextColor();
        // The token is cleared first so that Contract is the only template.
        fragment.binding.tokenCompleteTextViewTemplate.clearTokens();
        choose(fragment.binding.tokenCompleteTextViewTemplate, null, "Contract");
        // Waits for the pair to carry Contract's data model id, since the pair from Letter is
        // already non-null.
        StandIn.waitFor(() -> "70876636-52e6-52e5-a7cc-f846969fdff0".equals(fragment.searchConditionPair.first));
        assertTrue(fragment.binding.buttonAdvancedSearch.isEnabled());
        int enabled = fragment.binding.buttonAdvancedSearch.getCurrentTextColor();
        assertTrue(readableOnWhite(enabled));
        // Enabled and disabled must differ in colour as well as state.
        assertNotEquals(disabled, enabled);
    }

    @Test
    public void clearEmptiesTheForm() {
        DocumentFilterFragment fragment = openFilter();
        FilterFragmentBinding form = fragment.binding;
        form.editTextTitle.setText("contract");
        form.editTextNumber.setText("SUP");
        form.editTextSearchTextFile.setText("annex");
        form.radioButtonBoth.setChecked(true);
        choose(form.tokenCompleteTextViewTemplate, null, "Invoice");
        choose(form.tokenCompleteTextViewTag, null, "Finance");
        pick(form.buttonEraseEndDate, 2029, 0, 1);

        // The clear item resets text, radio choice, tokens and stored dates in one step; the
        // stored erase date returns to 0.
        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_clear_filter);
        assertEquals("", form.editTextTitle.getText().toString());
        assertEquals("", form.editTextNumber.getText().toString());
        assertEquals("", form.editTextSearchTextFile.getText().toString());
        assertTrue(form.radioButtonDocument.isChecked());
        assertTrue(form.tokenCompleteTextViewTemplate.getTokens().isEmpty());
        assertTrue(form.tokenCompleteTextViewTag.getTokens().isEmpty());
        assertEquals(0L, fragment.eraseEndDate);
        assertEquals(main.getString(R.string.unknown_title), form.buttonEraseEndDate.getText().toString());
    }

    /**
     * Every field narrows the search to one document; a field sent under another name (as the rotated dates were),
     * or the attachment choice sent as the document one, finds nothing.
     */
    @Test
    public void applySearchesWithEveryFieldAndListsTheMatchesWithTheirFolderPath() {
        FilterFragmentBinding form = openFilter().binding;
        DocumentListFragment list = main.documentListFragment;
        form.editTextTitle.setText("logistics");
        form.editTextNumber.setText("CUS/006");
        // Every field is given a value that the one expected document matches, so a field that
        // went unsent or was sent under another name would change the result.
        choose(form.tokenCompleteTextViewTemplate, null, "Contract");
        choose(form.tokenCompleteTextViewTag, null, "Needs Review");
        choose(form.tokenCompleteTextViewProducer, "hamid", "Hamid Sadeghi");
        choose(form.tokenCompleteTextViewBeneficiaries, "legal", "Legal Department");
        form.editTextSearchTextFile.setText("annex");
        form.radioButtonAttachment.setChecked(true);
        // Months are counted from zero, so 6 is the seventh month and each range runs from its 1st
        // to its 31st.
        pick(form.buttonCreateStartDate, 2023, 6, 1);
        pick(form.buttonCreateEndDate, 2023, 6, 31);
        pick(form.buttonExpireStartDate, 2024, 6, 1);
        pick(form.buttonExpireEndDate, 2024, 6, 31);
        pick(form.buttonEraseStartDate, 2028, 6, 1);
        pick(form.buttonEraseEndDate, 2028, 6, 31);

        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_apply_filter);
        StandIn.waitFor(() -> filter() == null && list.isResumed() && !list.binding.customRecyclerView.listState.loading);
        // After applying, the list holds a DocumentFilter rather than a plain folder request.
        assertTrue(list.documentFilter instanceof DocumentFilter);
        assertEquals(List.of("Logistics services contract"), titles());
        RecyclerView rows = list.binding.customRecyclerView.getRecyclerView();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        TextView path = row.findViewById(R.id.list_item_document__text_view_document_path);
        assertEquals(View.VISIBLE, path.getVisibility());
        // Filter results show each document's folder path, joined with " / ".
        assertEquals("Archive / Contracts / Customers", path.getText().toString());
    }

    @Test
    public void anAppliedFilterShowsTheFilteredIconAndBackReturnsToTheUnfilteredList() {
        DocumentFilterFragment fragment = openFilter();
        DocumentListFragment list = main.documentListFragment;
        fragment.binding.editTextTitle.setText("invoice");
        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_apply_filter);
        StandIn.waitFor(() -> filter() == null && list.isResumed() && !list.binding.customRecyclerView.listState.loading);
        // Only the three invoice documents match the title, and the menu icon switches to the
        // filtered one.
        assertEquals(List.of("Invoice for freight, March", "Invoice for office chairs", "Invoice for steel beams"), titles());
        assertEquals(R.drawable.ic_filter_filtered, filterIcon());

        main.onBackPressed();
        // Back restores a different list fragment, the unfiltered folder, which again shows
        // folders and documents.
        DocumentListFragment back = waitForList(list);
        assertFalse(back.documentFilter instanceof DocumentFilter);
        assertTrue(titles().contains("Contracts"));
        assertTrue(titles().contains("Archive usage policy"));
        assertEquals(R.drawable.ic_filter_not_filtered, filterIcon());
    }

    @Test
    public void aFilterThatFindsNothingSaysSo() {
        DocumentFilterFragment fragment = openFilter();
        DocumentListFragment list = main.documentListFragment;
        fragment.binding.editTextTitle.setText("Zeppelin");
        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_apply_filter);
        // Waiting for the list, not the titles, because an empty result would satisfy an
        // empty-titles check before loading ends.
        StandIn.waitFor(() -> filter() == null && list.isResumed() && !list.binding.customRecyclerView.listState.loading);
        assertTrue(titles().isEmpty());
        // The empty view shows the no-result text rather than an empty-folder message.
        assertEquals(main.getString(R.string.fragment_main__search_view_no_result_title),
                list.binding.customRecyclerView.emptyRecyclerView.emptyView.getText().toString());
    }

    @Test
    public void theFormSurvivesRotation() {
        DocumentFilterFragment fragment = openFilter();
        choose(fragment.binding.tokenCompleteTextViewTemplate, null, "Invoice");
        choose(fragment.binding.tokenCompleteTextViewTag, null, "Urgent");
        choose(fragment.binding.tokenCompleteTextViewProducer, "neda", "Neda Moradi");
        choose(fragment.binding.tokenCompleteTextViewBeneficiaries, "leila", "Leila Jafari");
        // Recreating builds a new activity and a new filter fragment, so the tokens must come back
        // from saved state.
        controller.recreate();
        main = controller.get();
        // Waits for the recreated filter to be resumed before its binding is read.
        StandIn.waitFor(() -> filter() != null && filter().isResumed());
        FilterFragmentBinding form = filter().binding;
        assertEquals(List.of("Invoice"), tokens(form.tokenCompleteTextViewTemplate));
        assertEquals(List.of("Urgent"), tokens(form.tokenCompleteTextViewTag));
        assertEquals(List.of("Neda Moradi"), tokens(form.tokenCompleteTextViewProducer));
        assertEquals(List.of("Leila Jafari"), tokens(form.tokenCompleteTextViewBeneficiaries));
    }

    /**
     * The data model id the Contract template is expected to carry.
     */
    private static final String CONTRACT = "70876636-52e6-52e5-a7cc-f846969fdff0";

    /** Chooses the Contract template and taps the advanced search; gives the intent it started. */
    private Intent advancedSearch(DocumentFilterFragment fragment) {
        choose(fragment.binding.tokenCompleteTextViewTemplate, null, "Contract");
        StandIn.waitFor(fragment.binding.buttonAdvancedSearch::isEnabled);
        fragment.binding.buttonAdvancedSearch.performClick();
        // Returns null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the search screen started by the filter: "Duration Months" greater than 12, confirmed; hands back its result. */
    private void searchLongContracts(Intent started) {
        DdmSearchActivity search = Robolectric.buildActivity(DdmSearchActivity.class, started).setup().get();
        FragmentManager fragments = search.getSupportFragmentManager();
        // The search screen opens on a condition group; adding a condition swaps in the edit
        // fragment in the same container.
        StandIn.waitFor(() -> fragments.findFragmentById(R.id.activity_ddm_search__fragment_container) instanceof GroupConditionFragment);
        search.findViewById(R.id.fragment_condition_group__button_add_condition).performClick();
        StandIn.waitFor(() -> fragments.findFragmentById(R.id.activity_ddm_search__fragment_container) instanceof ConditionEditFragment);
        ConditionEditFragment edit = (ConditionEditFragment) fragments.findFragmentById(R.id.activity_ddm_search__fragment_container);
        for (int i = 0; i < edit.columnsSpinner.getCount(); i++) {
            // Selects the column by its shown text, so the test does not depend on the column
            // order.
            if ("Duration Months".equals(edit.columnsSpinner.getItemAtPosition(i).toString())) edit.columnsSpinner.setSelection(i);
        }
        // The condition types load only after a column is chosen.
        StandIn.waitFor(() -> edit.conditionTypesSpinner.getAdapter() != null);
        // Type index 2 is the one whose description the tests expect to read as greater than.
        edit.conditionTypesSpinner.setSelection(2);
        StandIn.waitFor(() -> true);
        edit.valueEditText.setText("12");
        shadowOf(search).clickMenuItem(R.id.menu_fragment_condition_item_add_condition);
        StandIn.waitFor(() -> fragments.findFragmentById(R.id.activity_ddm_search__fragment_container) instanceof GroupConditionFragment);
        // Confirming the group finishes the search screen; its result code and intent are handed
        // to main as the result for the intent the filter started.
        shadowOf(search).clickMenuItem(R.id.menu_fragment_group_condition_item_add_group_condition);
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StandIn.waitFor(() -> true);
    }

    /** The advanced search opens on the template's data model, then from the current search; a card shows it until removed. */
    @Test
    public void advancedSearchOpensOnTheDataModelAndItsResultShowsOnARemovableCard() {
        DocumentFilterFragment fragment = openFilter();
        Intent started = advancedSearch(fragment);
        assertEquals(DdmSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CONTRACT, started.getStringExtra("key_data_model_guid"));
        // The first opening carries only the data model id, with no earlier search.
        assertNull(started.getSerializableExtra("key_data_model_search"));
        searchLongContracts(started);

        String description = "Duration Months " + main.getString(R.string.ddm_search_condition_type__greater_than) + " 12";
        assertEquals(View.VISIBLE, fragment.searchConditionContainer.getVisibility());
        // Once a search is set, its card replaces the advanced search button.
        assertEquals(View.GONE, fragment.binding.buttonAdvancedSearch.getVisibility());
        assertEquals(description, fragment.searchConditionDescription.getText().toString());
        fragment.searchConditionContainer.performClick();
        // Tapping the card reopens the search with the current conditions passed along.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(CONTRACT, again.getStringExtra("key_data_model_guid"));
        assertEquals(description, ((DataModelSearchResult) again.getSerializableExtra("key_data_model_search")).conditionGroup.description);

        fragment.searchConditionContainer.findViewById(R.id.list_item_ddm_search_condition__button_remove).performClick();
        // Removing the card clears the search and brings the button back, still enabled because
        // the template is still Contract.
        assertNull(fragment.searchModel);
        assertEquals(View.GONE, fragment.searchConditionContainer.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.buttonAdvancedSearch.getVisibility());
        assertTrue(fragment.binding.buttonAdvancedSearch.isEnabled());
    }

    /** The search's conditions go with the filter; only contracts whose form data meet them are listed. */
    @Test
    public void applyingADataModelSearchListsOnlyTheDocumentsWhoseFormDataMeetIt() {
        DocumentFilterFragment fragment = openFilter();
        DocumentListFragment list = main.documentListFragment;
        searchLongContracts(advancedSearch(fragment));
        shadowOf(main).clickMenuItem(R.id.menu_fragment_document_filter__item_apply_filter);
        StandIn.waitFor(() -> filter() == null && list.isResumed() && !list.binding.customRecyclerView.listState.loading);
        // Only the two contracts whose form data meet the condition are listed, in this order.
        assertEquals(List.of("Office furniture contract", "Logistics services contract"), titles());
    }

    /** A start after the end pulls the end up; an end before the start pulls the start down. */
    @Test
    public void pickedRangesStayOrdered() {
        DocumentFilterFragment fragment = openFilter();
        pick(fragment.binding.buttonExpireEndDate, 2024, 2, 10);
        // A start on the 15th after an end on the 10th moves the end up to the 15th.
        pick(fragment.binding.buttonExpireStartDate, 2024, 2, 15);
        assertEquals("2024-03-15", day(fragment.expireEndDate));
        // An end on the 1st, before the start, moves the start down to the 1st, which shows the
        // rule runs both ways.
        pick(fragment.binding.buttonExpireEndDate, 2024, 2, 1);
        assertEquals("2024-03-01", day(fragment.expireStartDate));
        // The create range was never picked, so its start stays 0.
        assertEquals(0L, fragment.createStartDate);
    }
}
