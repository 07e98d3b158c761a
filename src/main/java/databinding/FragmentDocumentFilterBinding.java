/*
 * Looks up every view of the filter screen once, when bind is called on an already inflated root,
 * and keeps them in public final fields so the fragment can read and wire them without further
 * searches. The views are three text fields, a radio group with three choices for where full text
 * is searched, four token fields, a progress indicator, and an advanced search button with a
 * container. For each of the create, erase and expire dates there is a start and an end, each with
 * a pick button, a remove button and a label. Nothing here inflates, listens or keeps any state
 * beyond these references.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jaltetec.didgah.chipsview.TokenCompleteTextView;
import com.jaltetec.didgah.common.ui.CustomEditText;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.edms.R;

/**
 * Views of fragment_document_filter under the names the cartable's filter screen reads them by.
 */
public final class FragmentDocumentFilterBinding {
    /**
     * The root is private, unlike the views, and is read through getRoot.
     */
    private final ConstraintLayout root;
    /**
     * Fields are sorted alphabetically by name, which says nothing about their order on screen.
     */
    public final Button fragmentDocumentFilterButtonAdvancedSearch;
    /**
     * The six pick buttons are MaterialButtons, one for each start and end of the create, erase
     * and expire dates. The matching remove buttons below are plain Buttons.
     */
    public final MaterialButton fragmentDocumentFilterButtonCreateEndDate;
    public final MaterialButton fragmentDocumentFilterButtonCreateStartDate;
    public final MaterialButton fragmentDocumentFilterButtonEraseEndDate;
    public final MaterialButton fragmentDocumentFilterButtonEraseStartDate;
    public final MaterialButton fragmentDocumentFilterButtonExpireEndDate;
    public final MaterialButton fragmentDocumentFilterButtonExpireStartDate;
    /**
     * Each remove button pairs by name with one pick button above and one label further down.
     */
    public final Button fragmentDocumentFilterButtonRemoveCreateEndDate;
    public final Button fragmentDocumentFilterButtonRemoveCreateStartDate;
    public final Button fragmentDocumentFilterButtonRemoveEraseEndDate;
    public final Button fragmentDocumentFilterButtonRemoveEraseStartDate;
    public final Button fragmentDocumentFilterButtonRemoveExpireEndDate;
    public final Button fragmentDocumentFilterButtonRemoveExpireStartDate;
    /**
     * The field type requires the view with this id to be a ScrollView.
     */
    public final ScrollView fragmentDocumentFilterContainer;
    public final FrameLayout fragmentDocumentFilterContainerAdvancedSearch;
    /**
     * CustomEditText fields for the number, the full-text search phrase and the title.
     */
    public final CustomEditText fragmentDocumentFilterEditTextNumber;
    public final CustomEditText fragmentDocumentFilterEditTextSearchTextFile;
    public final CustomEditText fragmentDocumentFilterEditTextTitle;
    /**
     * The screen's progress indicator; this binding never changes its visibility.
     */
    public final CircularProgressIndicator fragmentDocumentFilterProgressBar;
    /**
     * By name, the three radio buttons belong to the group declared after them, which chooses
     * attachment, document or both as the target of the full-text search.
     */
    public final RadioButton fragmentDocumentFilterRadioButtonAttachment;
    public final RadioButton fragmentDocumentFilterRadioButtonBoth;
    public final RadioButton fragmentDocumentFilterRadioButtonDocument;
    public final RadioGroup fragmentDocumentFilterRadioGroupSearchTextFileType;
    /**
     * LabelTextView labels: the From labels go with the start dates and the To labels with the end
     * dates.
     */
    public final LabelTextView fragmentDocumentFilterTextViewFromCreateStartDate;
    public final LabelTextView fragmentDocumentFilterTextViewFromEraseStartDate;
    public final LabelTextView fragmentDocumentFilterTextViewFromExpireStartDate;
    public final LabelTextView fragmentDocumentFilterTextViewToCreateEndDate;
    public final LabelTextView fragmentDocumentFilterTextViewToEraseEndDate;
    public final LabelTextView fragmentDocumentFilterTextViewToExpireEndDate;
    /**
     * TokenCompleteTextView fields for the beneficiaries, producer, tag and template tokens.
     */
    public final TokenCompleteTextView fragmentDocumentFilterTokenCompleteTextViewBeneficiaries;
    public final TokenCompleteTextView fragmentDocumentFilterTokenCompleteTextViewProducer;
    public final TokenCompleteTextView fragmentDocumentFilterTokenCompleteTextViewTag;
    public final TokenCompleteTextView fragmentDocumentFilterTokenCompleteTextViewTemplate;

    /**
     * Each generic findViewById result is cast to its field's type on assignment. An id that names
     * a view of another type throws ClassCastException here, while an id missing from the layout
     * leaves its field null.
     */
    private FragmentDocumentFilterBinding(ConstraintLayout root) {
        this.root = root;
        fragmentDocumentFilterButtonAdvancedSearch = root.findViewById(R.id.fragment_document_filter__button_advanced_search);
        fragmentDocumentFilterButtonCreateEndDate = root.findViewById(R.id.fragment_document_filter__button_create_end_date);
        fragmentDocumentFilterButtonCreateStartDate = root.findViewById(R.id.fragment_document_filter__button_create_start_date);
        fragmentDocumentFilterButtonEraseEndDate = root.findViewById(R.id.fragment_document_filter__button_erase_end_date);
        fragmentDocumentFilterButtonEraseStartDate = root.findViewById(R.id.fragment_document_filter__button_erase_start_date);
        fragmentDocumentFilterButtonExpireEndDate = root.findViewById(R.id.fragment_document_filter__button_expire_end_date);
        fragmentDocumentFilterButtonExpireStartDate = root.findViewById(R.id.fragment_document_filter__button_expire_start_date);
        fragmentDocumentFilterButtonRemoveCreateEndDate = root.findViewById(R.id.fragment_document_filter__button_remove_create_end_date);
        fragmentDocumentFilterButtonRemoveCreateStartDate = root.findViewById(R.id.fragment_document_filter__button_remove_create_start_date);
        fragmentDocumentFilterButtonRemoveEraseEndDate = root.findViewById(R.id.fragment_document_filter__button_remove_erase_end_date);
        fragmentDocumentFilterButtonRemoveEraseStartDate = root.findViewById(R.id.fragment_document_filter__button_remove_erase_start_date);
        fragmentDocumentFilterButtonRemoveExpireEndDate = root.findViewById(R.id.fragment_document_filter__button_remove_expire_end_date);
        fragmentDocumentFilterButtonRemoveExpireStartDate = root.findViewById(R.id.fragment_document_filter__button_remove_expire_start_date);
        fragmentDocumentFilterContainer = root.findViewById(R.id.fragment_document_filter__container);
        fragmentDocumentFilterContainerAdvancedSearch = root.findViewById(R.id.fragment_document_filter__container_advanced_search);
        fragmentDocumentFilterEditTextNumber = root.findViewById(R.id.fragment_document_filter__edit_text_number);
        fragmentDocumentFilterEditTextSearchTextFile = root.findViewById(R.id.fragment_document_filter__edit_text_search_text_file);
        fragmentDocumentFilterEditTextTitle = root.findViewById(R.id.fragment_document_filter__edit_text_title);
        fragmentDocumentFilterProgressBar = root.findViewById(R.id.fragment_document_filter__progress_bar);
        fragmentDocumentFilterRadioButtonAttachment = root.findViewById(R.id.fragment_document_filter__radio_button_attachment);
        fragmentDocumentFilterRadioButtonBoth = root.findViewById(R.id.fragment_document_filter__radio_button_both);
        fragmentDocumentFilterRadioButtonDocument = root.findViewById(R.id.fragment_document_filter__radio_button_document);
        fragmentDocumentFilterRadioGroupSearchTextFileType = root.findViewById(R.id.fragment_document_filter__radio_group_search_text_file_type);
        fragmentDocumentFilterTextViewFromCreateStartDate = root.findViewById(R.id.fragment_document_filter__text_view_from_create_start_date);
        fragmentDocumentFilterTextViewFromEraseStartDate = root.findViewById(R.id.fragment_document_filter__text_view_from_erase_start_date);
        fragmentDocumentFilterTextViewFromExpireStartDate = root.findViewById(R.id.fragment_document_filter__text_view_from_expire_start_date);
        fragmentDocumentFilterTextViewToCreateEndDate = root.findViewById(R.id.fragment_document_filter__text_view_to_create_end_date);
        fragmentDocumentFilterTextViewToEraseEndDate = root.findViewById(R.id.fragment_document_filter__text_view_to_erase_end_date);
        fragmentDocumentFilterTextViewToExpireEndDate = root.findViewById(R.id.fragment_document_filter__text_view_to_expire_end_date);
        fragmentDocumentFilterTokenCompleteTextViewBeneficiaries = root.findViewById(R.id.fragment_document_filter__token_complete_text_view_beneficiaries);
        fragmentDocumentFilterTokenCompleteTextViewProducer = root.findViewById(R.id.fragment_document_filter__token_complete_text_view_producer);
        fragmentDocumentFilterTokenCompleteTextViewTag = root.findViewById(R.id.fragment_document_filter__token_complete_text_view_tag);
        fragmentDocumentFilterTokenCompleteTextViewTemplate = root.findViewById(R.id.fragment_document_filter__token_complete_text_view_template);
    }

    /**
     * Looks the views up in an inflated fragment_document_filter.
     */
    public static FragmentDocumentFilterBinding bind(View root) {
        // root must be the ConstraintLayout at the top of fragment_document_filter. Any other kind
        // of root fails the cast, and the root of a different layout would leave fields null.
        return new FragmentDocumentFilterBinding((ConstraintLayout) root);
    }

    /**
     * The view the binding was made from, exactly as it was given to bind.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
