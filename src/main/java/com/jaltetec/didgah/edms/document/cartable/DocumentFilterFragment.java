/*
 * Lets the user edit a document search filter and apply it to the document list. The first resume
 * starts an ApiTask whose callback stores the template and tag suggestions and calls
 * bindRequest(true), which copies the DocumentFilter from the arguments into the form and wires
 * the click listeners. The date picker writes millisecond fields through onDateSet, and
 * updateDateLabels renders them. The apply menu item copies every field back into the same
 * DocumentFilter and passes it to MainActivity. A data-model (DDM) search is opened for the chosen
 * template, and its result is shown on a card in place of the advanced search button.
 */
package com.jaltetec.didgah.edms.document.cartable;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import datepicker.DatePickerDialog;
import datepicker.DatePickerListener;
import com.jaltetec.didgah.chipsview.Token;
import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.jaltetec.didgah.ddm.refactore.search.DataModelSearchResult;
import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.google.android.material.card.MaterialCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import databinding.FragmentDocumentFilterBinding;

import calendar.DateFormatException;
import calendar.CalendarFormatter;
import calendar.CalendarType;

import callback.BaseCallback;

import app.document.filter.DocumentFilter;
import documentfilter.EndDateClickListener;
import app.document.filter.StaffChip;
import documentfilter.RemoveEndDateClickListener;
import documentfilter.RemoveStartDateClickListener;
import documentfilter.SearchTextWatcher;
import documentfilter.StartDateClickListener;
import documentfilter.TagTokenListener;
import documentfilter.TemplateTokenListener;

import format.ErrorHandler;

import individuals.IndividualSearchCallback;

import app.document.TagChip;
import app.document.TemplateChip;
import task.ApiTask;

import util.ViewUtils;

/**
 * Also serves as the DatePickerListener for every picker opened by showDatePicker; onDateSet tells
 * the pickers apart by the dialog tag.
 */
public class DocumentFilterFragment extends BaseFragment implements DatePickerListener
{
    /**
     * Position of the only token read from the template and producer views, which bindRequest
     * limits to one token each.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set to true only at the end of bindRequest; onResume uses it to choose between starting the
     * first load and rebinding the current values.
     */
    public boolean isFilterShown;
    /**
     * Suggestions for the template token view, filled by templateCallback; bindRequest hands this
     * list to a new ChipsAdapter on each call, so it is null until the first load returns.
     */
    public List<TemplateChip> templateItems;
    /**
     * The filter being edited; onViewCreated takes it from the "key_document_request" argument
     * only while it is still null. Apply writes into this same object and passes it to
     * MainActivity.
     */
    public DocumentFilter searchRequest;
    /**
     * Created once in onCreateView and then reused, because the retained instance keeps its fields
     * across recreation.
     */
    public FragmentDocumentFilterBinding binding;

    /**
     * Epoch milliseconds in the default time zone, with 0 meaning no date; every "> 0" check in
     * this class reads 0 as unset. onDateSet keeps each start no later than its end.
     */
    public long createStartDate = 0, createEndDate = 0, expireStartDate = 0, expireEndDate = 0, eraseStartDate = 0, eraseEndDate = 0;
    /**
     * Holds the form guid and whether it has children; the advanced search button is enabled only
     * when the second value is true. It is reset to null when loading fails.
     */
    public Pair<String, Boolean> ddmFormSelection;
    /**
     * The DDM search result, either returned from DdmSearchActivity (request code 5) or copied
     * from the request. When it is non-null the card is shown instead of the button; apply stores
     * it in searchCriteria.
     */
    public DataModelSearchResult ddmSearchModel;
    /**
     * Looked up in bindRequest, and updateDdmSearchCard dereferences it, so that method relies on
     * bindRequest having run at least once.
     */
    public MaterialCardView ddmSearchCard;
    public TextView ddmSearchDescription;
    /**
     * Tag suggestions from templateCallback; the tag view gets its adapter and listener only once
     * this list is non-null.
     */
    public List<TagChip> tagItems;

    /**
     * Shared by all the callbacks below; each one passes a label naming itself, so a report shows
     * which request failed.
     */
    public final ErrorHandler errorReporter = new ErrorHandler();

    /**
     * Receives the result of the ApiTask that onResume starts with request code 2.
     */
    public final ApiTask.Callback templateCallback = new ApiTask.Callback()
    {
        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationException e)
        {
            errorReporter.handleException(getActivity(), e, "DocumentFilterFragment$TemplateCallback.onExceptionOccurred()");
        }

        @Override
        public void onFilterDataLoaded(ArrayList templates, ArrayList tags)
        {
            // The suggestions are offered in the token views, and the form is filled from the request.
            templateItems = templates;
            tagItems = tags;
            bindRequest(true);
        }
    };
    /**
     * Delivers individual search results together with the keyword they were searched for; the
     * request code selects which token view receives the list.
     */
    public final IndividualSearchCallback selectIndividualCallback = new IndividualSearchCallback()
    {
        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationException e)
        {
            errorReporter.handleException(getActivity(), e, "DocumentFilterFragment$SelectIndividualCallback.onExceptionOccurred()");
        }

        @Override
        public void onIndividualsLoaded(int requestCode, String keyword, ArrayList individuals)
        {
            // Code 3 answers the producer view and code 4 the beneficiaries view (see their token listeners).
            if (requestCode == 3)
                binding.fragmentDocumentFilterTokenCompleteTextViewProducer.setItems(keyword, individuals);
            else if (requestCode == 4)
                binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.setItems(keyword, individuals);
        }
    };
    /**
     * Only reports failures; nothing here handles a success result.
     */
    public final ExceptionListener tagCallback = new ExceptionListener()
    {
        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationException e)
        {
            errorReporter.handleException(getActivity(), e, "DocumentFilterFragment$TagCallback.onExceptionOccurred()");
        }
    };
    /**
     * Reports the DDM form available for the chosen template. Each outcome refreshes the card and
     * the button, so the button's enabled state follows the latest answer.
     */
    public final BaseCallback ddmFormCallback = new BaseCallback()
    {
        @Override
        public void onSearchConditionLoaded(String formGuid, boolean hasChildren)
        {
            ddmFormSelection = new Pair<>(formGuid, hasChildren);
            updateDdmSearchCard();
        }

        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationException e)
        {
            // Clearing the selection disables the advanced search button through
            // updateDdmSearchCard before the error is shown.
            ddmFormSelection = null;
            updateDdmSearchCard();
            errorReporter.handleException(getActivity(), e, "DocumentFilterFragment$DdmFormCallback.onExceptionOccurred()");
        }
    };

    /**
     * The constant names double as the date picker dialog tag: showDatePicker shows the dialog
     * under dateType.name(), and onDateSet maps it back with valueOf. Renaming a constant is safe
     * only while both ends use the name.
     */
    public enum DateFilterType
    {
        CREATE_START_DATE,
        CREATE_END_DATE,
        EXPIRE_START_DATE,
        EXPIRE_END_DATE,
        ERASE_START_DATE,
        ERASE_END_DATE
    }

    /**
     * Two results are handled. Code 1000 carries selected tokens, and its "view_id" extra tells
     * which token view they belong to. Code 5 comes from the DdmSearchActivity started by
     * openDdmSearch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null)
        {
            @SuppressWarnings("unchecked")
            ArrayList<Token> selectedTokens = (ArrayList<Token>) data.getSerializableExtra("selected_tokens");
            // Defaults to -1 when the extra is missing; -1 matches neither view id, so the tokens
            // are dropped.
            int presentableId = data.getIntExtra("view_id", -1);
            if (presentableId == R.id.fragment_document_filter__token_complete_text_view_template)
                binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.applySelectedTokens(selectedTokens);
            else if (presentableId == R.id.fragment_document_filter__token_complete_text_view_tag)
                binding.fragmentDocumentFilterTokenCompleteTextViewTag.applySelectedTokens(selectedTokens);
        }
        else if (requestCode == 5 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                // Becomes null if the extra is absent; updateDdmSearchCard then hides the card and
                // shows the advanced search button again.
                ddmSearchModel = (DataModelSearchResult) data.getSerializableExtra("key_data_model_search");
                updateDdmSearchCard();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the instance's fields through configuration changes, which is why onCreateView
        // reuses an existing binding and onViewCreated keeps an existing request.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes any items already in the menu, so only this fragment's items remain.
        menu.clear();
        inflater.inflate(R.menu.fragment_document_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Clear resets the title, number, dates, token views and search text, and selects the
        // document radio button. It leaves searchRequest untouched, so the list changes only after
        // apply.
        if (item.getItemId() == R.id.menu_fragment_document_filter__item_clear_filter)
        {
            if (getActivity() != null)
            {
                // The same placeholder that bindRequest and updateDateLabels show for a date of 0.
                String unknownTitle = getString(R.string.unknown_title);

                ViewUtils.hideKeyboard(getActivity());

                binding.fragmentDocumentFilterEditTextTitle.setText("");
                binding.fragmentDocumentFilterEditTextNumber.setText("");
                binding.fragmentDocumentFilterButtonCreateStartDate.setText(unknownTitle);
                createStartDate = 0;
                binding.fragmentDocumentFilterButtonCreateEndDate.setText(unknownTitle);
                createEndDate = 0;
                binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.clearTokens();
                binding.fragmentDocumentFilterTokenCompleteTextViewProducer.clearTokens();
                binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.clearTokens();
                binding.fragmentDocumentFilterTokenCompleteTextViewTag.clearTokens();
                binding.fragmentDocumentFilterEditTextSearchTextFile.setText("");
                binding.fragmentDocumentFilterRadioButtonDocument.setChecked(true);
                binding.fragmentDocumentFilterButtonExpireStartDate.setText(unknownTitle);
                expireStartDate = 0;
                binding.fragmentDocumentFilterButtonExpireEndDate.setText(unknownTitle);
                expireEndDate = 0;
                binding.fragmentDocumentFilterButtonEraseStartDate.setText(unknownTitle);
                eraseStartDate = 0;
                binding.fragmentDocumentFilterButtonEraseEndDate.setText(unknownTitle);
                eraseEndDate = 0;
            }

            return true;
        }
        else if (item.getItemId() == R.id.menu_fragment_document_filter__item_apply_filter)
        {
            if (getActivity() != null)
            {
                // Apply copies every form field into searchRequest, then passes the request to
                // MainActivity.
                ViewUtils.hideKeyboard(getActivity());
                if (binding.fragmentDocumentFilterEditTextTitle.getText() != null)
                    this.searchRequest.title = binding.fragmentDocumentFilterEditTextTitle.getText().toString().trim();
                if (binding.fragmentDocumentFilterEditTextNumber.getText() != null)
                    this.searchRequest.number = binding.fragmentDocumentFilterEditTextNumber.getText().toString().trim();
                // createStartDate and createEndDate are set by the date picker.
                searchRequest.createStartDate = createStartDate;
                searchRequest.createEndDate = createEndDate;
                List<Token> templates = binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.getTokens();
                // The view holds at most one token, so only the first is read. A null or empty
                // list clears the template.
                searchRequest.template = ViewUtils.isEmpty(templates) ? null : (TemplateChip) templates.get(DEFAULT_INDEX);
                List<Token> tags = binding.fragmentDocumentFilterTokenCompleteTextViewTag.getTokens();
                // The tag list is replaced only when the view returns a non-null list; otherwise
                // the previous tags stay in the request.
                if (tags != null)
                {
                    searchRequest.tags = new ArrayList<>();
                    for (Token token : tags)
                        searchRequest.tags.add((TagChip) token);
                }
                List<Token> producers = binding.fragmentDocumentFilterTokenCompleteTextViewProducer.getTokens();
                // Producer follows the same one-token rule as the template.
                searchRequest.producer = ViewUtils.isEmpty(producers) ? null : (StaffChip) producers.get(DEFAULT_INDEX);
                List<Token> beneficiaries = binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.getTokens();
                // A null token list leaves the previous beneficiaries in place.
                if (beneficiaries != null)
                {
                    searchRequest.beneficiaries = new ArrayList<>();
                    for (Token token : beneficiaries)
                        searchRequest.beneficiaries.add((StaffChip) token);
                }
                // expireStartDate and expireEndDate are set by the date picker.
                searchRequest.expireStartDate = expireStartDate;
                searchRequest.expireEndDate = expireEndDate;
                // eraseStartDate and eraseEndDate are set by the date picker.
                searchRequest.eraseStartDate = eraseStartDate;
                searchRequest.eraseEndDate = eraseEndDate;
                // Maps the radio buttons to two flags: Both sets both, Attachment sets only
                // searchInAttachments, and Document sets only searchInDocumentText. bindRequest
                // performs the reverse mapping.
                searchRequest.searchInAttachments = binding.fragmentDocumentFilterRadioButtonAttachment.isChecked() || binding.fragmentDocumentFilterRadioButtonBoth.isChecked();
                searchRequest.searchInDocumentText = binding.fragmentDocumentFilterRadioButtonDocument.isChecked() || binding.fragmentDocumentFilterRadioButtonBoth.isChecked();
                if (binding.fragmentDocumentFilterEditTextSearchTextFile.getText() != null)
                    this.searchRequest.searchText = binding.fragmentDocumentFilterEditTextSearchTextFile.getText().toString().trim();
                // Stored even when null, which removes any earlier DDM criteria from the request.
                searchRequest.searchCriteria = ddmSearchModel;

                // Forced to true while MainActivity.updateDocumentList reads the request. It is
                // recomputed afterwards, so the stored value records whether any criterion is set.
                searchRequest.enabled = true;

                if (getActivity() instanceof MainActivity)
                {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    DocumentFilter folderFilter = searchRequest;
                    mainActivity.updateDocumentList(folderFilter);
                }

                // For example, with only eraseEndDate > 0 the result is true; with blank text,
                // zero dates and no tokens it is false. searchCriteria and the two search flags
                // are not counted.
                searchRequest.enabled =
                        !TextUtils.isEmpty(searchRequest.title) ||
                        !TextUtils.isEmpty(searchRequest.number) ||
                        searchRequest.createStartDate > 0 ||
                        searchRequest.createEndDate > 0 ||
                        searchRequest.template != null ||
                        searchRequest.producer != null ||
                        !ViewUtils.isEmpty(searchRequest.beneficiaries) ||
                        !ViewUtils.isEmpty(searchRequest.tags) ||
                        !TextUtils.isEmpty(searchRequest.searchText) ||
                        searchRequest.expireStartDate > 0 ||
                        searchRequest.expireEndDate > 0 ||
                        searchRequest.eraseStartDate > 0 ||
                        searchRequest.eraseEndDate > 0;
            }
            return true;
        }

        // Items not handled here are left to other menu handlers.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A retained instance already has a binding, so its existing root view is returned instead
        // of inflating a new one.
        if (binding == null)
            binding = FragmentDocumentFilterBinding.bind(inflater.inflate(R.layout.fragment_document_filter, container, false));

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Each token list is cast to Serializable and stored under its own key; onViewCreated
        // reads them back with the same keys.
        outState.putSerializable(TEMPLATE_TOKENS_STATE_KEY, (Serializable) binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.getTokens());
        outState.putSerializable(TAG_TOKENS_STATE_KEY, (Serializable) binding.fragmentDocumentFilterTokenCompleteTextViewTag.getTokens());
        outState.putSerializable(PRODUCER_TOKENS_STATE_KEY, (Serializable) binding.fragmentDocumentFilterTokenCompleteTextViewProducer.getTokens());
        outState.putSerializable(BENEFICIARIES_TOKENS_STATE_KEY, (Serializable) binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.getTokens());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first resume requests the template list. Later resumes, once the filter is shown,
        // rebind only when hasPendingBindings() holds. bindRequest(false) keeps the fields' current values.
        if (!isFilterShown)
        {
            if (getActivity() != null)
            {
                FragmentActivity activity = getActivity();
                // Request code 2; the result goes to templateCallback, which performs the first
                // bindRequest(true).
                new ApiTask(activity, activity, templateCallback, 2)
                        .start();
            }
        }
        else if (isAdded())
        {
            // Runs only while the fragment is attached, and re-renders the current field values
            // without reading the request again.
            bindRequest(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Read only once; a retained instance keeps its own request, including edits made
            // before the apply item.
            if (searchRequest == null)
                searchRequest = (DocumentFilter) arguments.getSerializable("key_document_request");
        }

        // Restores the token views from the keys written in onSaveInstanceState.
        if (savedInstanceState != null)
        {
            // Restore selected tokens.
            binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.setTokens((List<Token>) savedInstanceState.getSerializable(TEMPLATE_TOKENS_STATE_KEY));
            binding.fragmentDocumentFilterTokenCompleteTextViewTag.setTokens((List<Token>) savedInstanceState.getSerializable(TAG_TOKENS_STATE_KEY));
            binding.fragmentDocumentFilterTokenCompleteTextViewProducer.setTokens((List<Token>) savedInstanceState.getSerializable(PRODUCER_TOKENS_STATE_KEY));
            binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.setTokens((List<Token>) savedInstanceState.getSerializable(BENEFICIARIES_TOKENS_STATE_KEY));
        }

        requireActivity().setTitle(R.string.fragment_document_filter__filter_title);
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onViewCreated.
     */
    private static final String TEMPLATE_TOKENS_STATE_KEY = "key_selected_template_tokens";
    private static final String TAG_TOKENS_STATE_KEY = "key_selected_tag_tokens";
    private static final String PRODUCER_TOKENS_STATE_KEY = "key_selected_producer_tokens";
    private static final String BENEFICIARIES_TOKENS_STATE_KEY = "key_selected_beneficiaries_tokens";

    /**
     * For example, if the create end date is 5 March and the user picks 10 March as the create
     * start date, the end moves to 10 March. An end date of 0 stays unset. End picks pull the
     * start back in the same way.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth)
    {
        if (getActivity() == null)
            return;

        // The tag is the constant name passed to show in showDatePicker; valueOf throws
        // IllegalArgumentException for any other tag.
        DateFilterType dateType = DateFilterType.valueOf(dialog.getTag());



        if (dateType == DateFilterType.CREATE_START_DATE || dateType == DateFilterType.EXPIRE_START_DATE || dateType == DateFilterType.ERASE_START_DATE)
        {
            // Replaces only the date part of the stored value, so a start or end keeps its time of
            // day.
            long millis = computeDateMillis(dateType, year, monthOfYear, dayOfMonth);
            switch (dateType)
            {
                case CREATE_START_DATE:
                    createStartDate = millis;
                    if (createEndDate > 0 && createEndDate < createStartDate)
                        createEndDate = createStartDate;
                    break;
                case EXPIRE_START_DATE:
                    expireStartDate = millis;
                    if (expireEndDate > 0 && expireEndDate < expireStartDate)
                        expireEndDate = expireStartDate;
                    break;
                case ERASE_START_DATE:
                    eraseStartDate = millis;
                    if (eraseEndDate > 0 && eraseEndDate < eraseStartDate)
                        eraseEndDate = eraseStartDate;
                    break;
            }

        }
        else if (dateType == DateFilterType.CREATE_END_DATE || dateType == DateFilterType.EXPIRE_END_DATE || dateType == DateFilterType.ERASE_END_DATE)
        {
            // The same conversion as the start branch; the end value then bounds its start from
            // above.
            long millis = computeDateMillis(dateType, year, monthOfYear, dayOfMonth);
            switch (dateType)
            {
                case CREATE_END_DATE:
                    createEndDate = millis;
                    if (createStartDate > 0 && createEndDate < createStartDate)
                        createStartDate = createEndDate;
                    break;
                case EXPIRE_END_DATE:
                    expireEndDate = millis;
                    if (expireStartDate > 0 && expireEndDate < expireStartDate)
                        expireStartDate = expireEndDate;
                    break;
                case ERASE_END_DATE:
                    eraseEndDate = millis;
                    if (eraseStartDate > 0 && eraseEndDate < eraseStartDate)
                        eraseStartDate = eraseEndDate;
                    break;
            }

        }

        // Redraws both labels of the pair, because the branch above may have moved the other end.
        updateDateLabels(dateType);
    }

    /**
     * Starts from the field's stored millis and sets year, month (zero-based, as in Calendar) and
     * day, leaving the time fields as they were. For an unset field the base is the epoch in the
     * default zone; in a +03:30 zone, picking 2 May yields 2 May at 03:30 local time.
     */
    public final long computeDateMillis(DateFilterType dateType, int year, int monthOfYear, int dayOfMonth)
    {
        long date = 0;
        switch (dateType)
        {
            case CREATE_START_DATE:
                date = createStartDate;
                break;
            case EXPIRE_START_DATE:
                date = expireStartDate;
                break;
            case ERASE_START_DATE:
                date = eraseStartDate;
                break;
            case CREATE_END_DATE:
                date = createEndDate;
                break;
            case EXPIRE_END_DATE:
                date = expireEndDate;
                break;
            case ERASE_END_DATE:
                date = eraseEndDate;
                break;
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(date);
        calendar.set(year, monthOfYear, dayOfMonth);

        return calendar.getTimeInMillis();
    }

    /**
     * Disabling first selects the document radio button, then enables or disables every child of
     * the file type radio group.
     */
    public final void setAdvancedFieldsEnabled(boolean isEnabled)
    {
        if (!isEnabled)
            binding.fragmentDocumentFilterRadioButtonDocument.setChecked(true);

        for (int i = 0; i < binding.fragmentDocumentFilterRadioGroupSearchTextFileType.getChildCount(); i++)
        {
            View childView = binding.fragmentDocumentFilterRadioGroupSearchTextFileType.getChildAt(i);
            childView.setEnabled(isEnabled);
        }
    }

    /**
     * With bindFromRequest true, the request's values are copied into the fields and the date
     * listeners and text watcher are installed. With false, only the current field values are
     * rendered again, and the adapters and token listeners are rebuilt.
     */
    public final void bindRequest(boolean bindFromRequest)
    {
        if (getActivity() == null)
            return;

        /// region Fill content
        // Title
        if (bindFromRequest && searchRequest != null)
            binding.fragmentDocumentFilterEditTextTitle.setText(searchRequest.title);
        // Number
        if (bindFromRequest && searchRequest != null)
            binding.fragmentDocumentFilterEditTextNumber.setText(searchRequest.number);
        // Creation date
        if (bindFromRequest && searchRequest != null)
        {
            // The request's dates replace the fields here, so any earlier picks are overwritten by
            // a full bind.
            createStartDate = searchRequest.createStartDate;
            createEndDate = searchRequest.createEndDate;

            View.OnClickListener fromDatePickerListener = new StartDateClickListener(this, 0);
            View.OnClickListener toDatePickerListener = new EndDateClickListener(this, 1);

            binding.fragmentDocumentFilterButtonCreateStartDate.setOnClickListener(fromDatePickerListener);
            binding.fragmentDocumentFilterTextViewFromCreateStartDate.setOnClickListener(fromDatePickerListener);
            binding.fragmentDocumentFilterButtonCreateEndDate.setOnClickListener(toDatePickerListener);
            binding.fragmentDocumentFilterTextViewToCreateEndDate.setOnClickListener(toDatePickerListener);

            binding.fragmentDocumentFilterButtonRemoveCreateStartDate.setOnClickListener(new RemoveStartDateClickListener(this, 1));
            binding.fragmentDocumentFilterButtonRemoveCreateEndDate.setOnClickListener(new RemoveEndDateClickListener(this, 1));
        }
        try
        {
            // The formatter chosen by calendarType renders each date. A DateFormatException leaves
            // the labels as they were.
            binding.fragmentDocumentFilterButtonCreateStartDate.setText(createStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createStartDate) : getString(R.string.unknown_title));
            binding.fragmentDocumentFilterButtonCreateEndDate.setText(createEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createEndDate) : getString(R.string.unknown_title));
        }
        catch (DateFormatException ignore)
        {
        }
        // Templates
        if (getActivity() != null)
        {
            // The template token is added on each full bind.
            if (bindFromRequest && searchRequest != null && searchRequest.template != null)
            {
                binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.addToken(searchRequest.template);
            }
            binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.setAdapter(new com.jaltetec.didgah.chipsview.ChipsAdapter(binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.getContext(), templateItems, false));
            // The one-token limit matches apply and openDdmSearch, which read only DEFAULT_INDEX.
            binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.setTokenLimit(1);
            binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.setTokenListener(new TemplateTokenListener(this));
        }

        // DDM Form
        if (bindFromRequest && searchRequest != null && searchRequest.searchCriteria != null)
        {
            // A new result is built from the request's criteria, and the form is marked as having
            // children.
            ddmSearchModel = new DataModelSearchResult(searchRequest.searchCriteria);
            ddmFormSelection = new Pair<>(ddmSearchModel.guid, true);
        }
        // The card is looked up inside the advanced search container, and its description view and
        // remove button inside the card.
        ddmSearchCard = binding.fragmentDocumentFilterContainerAdvancedSearch.findViewById(R.id.list_item_ddm_search_condition__container);
        ddmSearchCard.setChecked(true);
        ddmSearchDescription = ddmSearchCard.findViewById(R.id.list_item_ddm_search_condition__text_view_description);
        ImageButton ddmRemoveButton = ddmSearchCard.findViewById(R.id.list_item_ddm_search_condition__button_remove);
        ddmSearchCard.setOnClickListener(new EndDateClickListener(this, 0));
        ddmRemoveButton.setOnClickListener(new RemoveStartDateClickListener(this, 0));
        binding.fragmentDocumentFilterButtonAdvancedSearch.setOnClickListener(new RemoveEndDateClickListener(this, 0));
        // Chooses between the card and the button based on the state set just above.
        updateDdmSearchCard();
        // Tags
        if (tagItems != null)
        {
            if (bindFromRequest && searchRequest != null)
            {
                if (searchRequest.tags != null)
                    binding.fragmentDocumentFilterTokenCompleteTextViewTag.setTokens(searchRequest.tags);
            }
            binding.fragmentDocumentFilterTokenCompleteTextViewTag.setAdapter(new com.jaltetec.didgah.chipsview.ChipsAdapter(binding.fragmentDocumentFilterTokenCompleteTextViewTag.getContext(), tagItems, false));
            // Duplicate tags are refused in the tag view.
            binding.fragmentDocumentFilterTokenCompleteTextViewTag.allowDuplicates = false;
            binding.fragmentDocumentFilterTokenCompleteTextViewTag.setTokenListener(new TagTokenListener(this));
        }
        // Producer
        if (getActivity() != null)
        {
            if (bindFromRequest && searchRequest != null && searchRequest.producer != null)
            {
                binding.fragmentDocumentFilterTokenCompleteTextViewProducer.addToken(searchRequest.producer);
            }
            binding.fragmentDocumentFilterTokenCompleteTextViewProducer.setTokenLimit(1);
            // The producer view gets no suggestion adapter; its lists arrive through
            // selectIndividualCallback with code 3.
            binding.fragmentDocumentFilterTokenCompleteTextViewProducer.initialize();
            binding.fragmentDocumentFilterTokenCompleteTextViewProducer.setTokenListener(new ProducerTokenListener(this));
        }
        // Beneficiaries
        if (getActivity() != null)
        {
            if (bindFromRequest && searchRequest != null)
            {
                if (searchRequest.beneficiaries != null)
                    binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.addTokens(searchRequest.beneficiaries);
            }
            binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.initialize();
            // Beneficiaries allow several tokens but no duplicates; their lists arrive through
            // selectIndividualCallback with code 4.
            binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.allowDuplicates = false;
            binding.fragmentDocumentFilterTokenCompleteTextViewBeneficiaries.setTokenListener(new com.jaltetec.didgah.edms.document.cartable.BeneficiaryTokenListener(this));
        }
        // Search text
        if (bindFromRequest && searchRequest != null)
        {
            binding.fragmentDocumentFilterEditTextSearchTextFile.setText(searchRequest.searchText);
            // The file type radio buttons are enabled only when the request already has search
            // text.
            setAdvancedFieldsEnabled(!TextUtils.isEmpty(searchRequest.searchText));
            binding.fragmentDocumentFilterEditTextSearchTextFile.addTextChangedListener(new SearchTextWatcher(this));
            // Reverses the mapping used by apply: both flags select Both, attachments alone select
            // Attachment, and anything else selects Document.
            if (searchRequest.searchInDocumentText && searchRequest.searchInAttachments)
                binding.fragmentDocumentFilterRadioButtonBoth.setChecked(true);
            else if (searchRequest.searchInAttachments)
                binding.fragmentDocumentFilterRadioButtonAttachment.setChecked(true);
            else
                binding.fragmentDocumentFilterRadioButtonDocument.setChecked(true);
        }
        // Expire date
        if (bindFromRequest && searchRequest != null)
        {
            // Expire dates follow the same pattern as the creation dates, with their own
            // listeners.
            expireStartDate = searchRequest.expireStartDate;
            expireEndDate = searchRequest.expireEndDate;

            View.OnClickListener fromExpireListener = new StartDateClickListener(this, 2);
            View.OnClickListener toExpireListener = new EndDateClickListener(this, 3);

            binding.fragmentDocumentFilterButtonExpireStartDate.setOnClickListener(fromExpireListener);
            binding.fragmentDocumentFilterTextViewFromExpireStartDate.setOnClickListener(fromExpireListener);
            binding.fragmentDocumentFilterButtonExpireEndDate.setOnClickListener(toExpireListener);
            binding.fragmentDocumentFilterTextViewToExpireEndDate.setOnClickListener(toExpireListener);

            binding.fragmentDocumentFilterButtonRemoveExpireStartDate.setOnClickListener(new RemoveStartDateClickListener(this, 3));
            binding.fragmentDocumentFilterButtonRemoveExpireEndDate.setOnClickListener(new RemoveEndDateClickListener(this, 3));
        }
        try
        {
            binding.fragmentDocumentFilterButtonExpireStartDate.setText(expireStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireStartDate) : getString(R.string.unknown_title));
            binding.fragmentDocumentFilterButtonExpireEndDate.setText(expireEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireEndDate) : getString(R.string.unknown_title));
        }
        catch (DateFormatException ignore)
        {
        }
        // Erase date
        if (bindFromRequest && searchRequest != null)
        {
            // Erase dates follow the same pattern.
            eraseStartDate = searchRequest.eraseStartDate;
            eraseEndDate = searchRequest.eraseEndDate;

            View.OnClickListener fromEraseListener = new StartDateClickListener(this, 1);
            View.OnClickListener toEraseListener = new EndDateClickListener(this, 2);

            binding.fragmentDocumentFilterButtonEraseStartDate.setOnClickListener(fromEraseListener);
            binding.fragmentDocumentFilterTextViewFromEraseStartDate.setOnClickListener(fromEraseListener);
            binding.fragmentDocumentFilterButtonEraseEndDate.setOnClickListener(toEraseListener);
            binding.fragmentDocumentFilterTextViewToEraseEndDate.setOnClickListener(toEraseListener);

            binding.fragmentDocumentFilterButtonRemoveEraseStartDate.setOnClickListener(new RemoveStartDateClickListener(this, 2));
            binding.fragmentDocumentFilterButtonRemoveEraseEndDate.setOnClickListener(new RemoveEndDateClickListener(this, 2));
        }
        try
        {
            binding.fragmentDocumentFilterButtonEraseStartDate.setText(eraseStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseStartDate) : getString(R.string.unknown_title));
            binding.fragmentDocumentFilterButtonEraseEndDate.setText(eraseEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseEndDate) : getString(R.string.unknown_title));
        }
        catch (DateFormatException ignore)
        {
        }
        /// endregion

        binding.fragmentDocumentFilterContainer.setVisibility(View.VISIBLE);
        // Shows the form and hides the progress bar; isFilterShown turns true here, so later
        // resumes rebind instead of reloading.
        binding.fragmentDocumentFilterProgressBar.hide();
        isFilterShown = true;
    }

    /**
     * Needs a selected template. Without one it shows a toast and returns; otherwise it opens the
     * search with the template's guid and the current model, and the answer comes back to
     * onActivityResult under code 5.
     */
    public final void openDdmSearch()
    {
        if (getActivity() == null)
            return;

        List<Token> templates = binding.fragmentDocumentFilterTokenCompleteTextViewTemplate.getTokens();
        if (ViewUtils.isEmpty(templates))
        {
            Toast.makeText(getActivity(), R.string.fragment_document_filter__error_template_not_selected, Toast.LENGTH_LONG).show();
            return;
        }
        startActivityForResult(
                new Intent(getActivity(), DdmSearchActivity.class)
                        .putExtra("key_data_model_guid", ((TemplateChip) templates.get(DEFAULT_INDEX)).guid)
                        .putExtra("key_data_model_search", ddmSearchModel),
                5);
    }

    /**
     * The picker opens at the stored date, or at today when the date is 0. A JALALI calendarType
     * selects the Persian date handler; any other value selects the Gregorian one.
     */
    public final void showDatePicker(long date, DateFilterType dateType)
    {
        if (getActivity() == null)
            return;

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (date > 0)
            calendar.setTimeInMillis(date);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendarType == CalendarType.JALALI ? new com.jaltetec.didgah.edms.utils.PersianDateHandler() : new datehandler.GregorianDateHandler());

        // The tag is the dateType name that onDateSet converts back with valueOf.
        datePickerDialog.show(getActivity().getSupportFragmentManager(), dateType.name());
        datePickerDialog.positiveButtonText = getString(R.string.dialog_date_picker__button_positive);
        datePickerDialog.negativeButtonText = getString(R.string.dialog_date_picker__button_negative);
    }

    public final void updateDdmSearchCard()
    {
        // With no model, the button shows, enabled only when a loaded form has children. With a
        // model, the card shows instead.
        if (ddmSearchModel == null)
        {
            ddmSearchCard.setVisibility(View.GONE);
            binding.fragmentDocumentFilterButtonAdvancedSearch.setVisibility(View.VISIBLE);
            binding.fragmentDocumentFilterButtonAdvancedSearch.setEnabled(ddmFormSelection != null && ddmFormSelection.second);
        }
        else
        {
            // A null conditionGroup leaves the previous description text on the card.
            if (ddmSearchModel.conditionGroup != null)
                ddmSearchDescription.setText(ddmSearchModel.conditionGroup.description);
            ddmSearchCard.setVisibility(View.VISIBLE);
            binding.fragmentDocumentFilterButtonAdvancedSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Re-renders the start and end labels of the pair that dateType belongs to, using the
     * placeholder for 0. Format errors are ignored, and a null type or a detached fragment does
     * nothing.
     */
    public final void updateDateLabels(DateFilterType dateType)
    {
        if (getActivity() == null || dateType == null)
            return;

        String unknownTitle = getString(R.string.unknown_title);
        try
        {
            switch (dateType)
            {
                case CREATE_START_DATE:
                case CREATE_END_DATE:
                    binding.fragmentDocumentFilterButtonCreateStartDate.setText(createStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createStartDate) : unknownTitle);
                    binding.fragmentDocumentFilterButtonCreateEndDate.setText(createEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createEndDate) : unknownTitle);
                    break;
                case EXPIRE_START_DATE:
                case EXPIRE_END_DATE:
                    binding.fragmentDocumentFilterButtonExpireStartDate.setText(expireStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireStartDate) : unknownTitle);
                    binding.fragmentDocumentFilterButtonExpireEndDate.setText(expireEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireEndDate) : unknownTitle);
                    break;
                case ERASE_START_DATE:
                case ERASE_END_DATE:
                    binding.fragmentDocumentFilterButtonEraseStartDate.setText(eraseStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseStartDate) : unknownTitle);
                    binding.fragmentDocumentFilterButtonEraseEndDate.setText(eraseEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseEndDate) : unknownTitle);
                    break;
            }
        }
        catch (DateFormatException ignore)
        {
        }
    }
}
