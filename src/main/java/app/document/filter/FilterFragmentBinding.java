/*
 * Holds the filter screen's views in final fields so code can reach them without searching for
 * them again. The constructor only copies each argument into the field of the same name, with no
 * checks, so a null argument stays null. Callers must pass views in the declared parameter order.
 * Many parameters share a type, so swapping two MaterialButtons, Buttons or LabelTextViews still
 * compiles but stores the wrong view.
 */
package app.document.filter;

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

/**
 * Views of fragment_document_filter that the filter screen uses, looked up once by
 * DocumentFilterFragment.onCreateView.
 */
public final class FilterFragmentBinding {
    public final ConstraintLayout root;
    public final Button buttonAdvancedSearch;
    /**
     * Date buttons come in start and end pairs for three ranges named create, erase and expire.
     * Each pair has matching remove buttons and from and to labels further down.
     */
    public final MaterialButton buttonCreateEndDate;
    public final MaterialButton buttonCreateStartDate;
    public final MaterialButton buttonEraseEndDate;
    public final MaterialButton buttonEraseStartDate;
    public final MaterialButton buttonExpireEndDate;
    public final MaterialButton buttonExpireStartDate;
    /**
     * The remove buttons are plain Buttons, not MaterialButtons, and they pair one to one with the
     * date buttons above by range and by start or end.
     */
    public final Button buttonRemoveCreateEndDate;
    public final Button buttonRemoveCreateStartDate;
    public final Button buttonRemoveEraseEndDate;
    public final Button buttonRemoveEraseStartDate;
    public final Button buttonRemoveExpireEndDate;
    public final Button buttonRemoveExpireStartDate;
    public final ScrollView container;
    public final FrameLayout containerAdvancedSearch;
    /**
     * The three free-text inputs are all CustomEditText, so code can treat them alike.
     */
    public final CustomEditText editTextNumber;
    public final CustomEditText editTextSearchTextFile;
    public final CustomEditText editTextTitle;
    public final CircularProgressIndicator progressBar;
    /**
     * Both the three radio buttons and the group that holds them are kept, so code can use either
     * a single button or the group.
     */
    public final RadioButton radioButtonAttachment;
    public final RadioButton radioButtonBoth;
    public final RadioButton radioButtonDocument;
    public final RadioGroup radioGroupSearchTextFileType;
    /**
     * The labels follow the same create, erase and expire split: from labels pair with start dates
     * and to labels pair with end dates.
     */
    public final LabelTextView textViewFromCreateStartDate;
    public final LabelTextView textViewFromEraseStartDate;
    public final LabelTextView textViewFromExpireStartDate;
    public final LabelTextView textViewToCreateEndDate;
    public final LabelTextView textViewToEraseEndDate;
    public final LabelTextView textViewToExpireEndDate;
    public final TokenCompleteTextView tokenCompleteTextViewBeneficiaries;
    public final TokenCompleteTextView tokenCompleteTextViewProducer;
    public final TokenCompleteTextView tokenCompleteTextViewTag;
    public final TokenCompleteTextView tokenCompleteTextViewTemplate;

    public FilterFragmentBinding(ConstraintLayout root, Button buttonAdvancedSearch,
            MaterialButton buttonCreateEndDate, MaterialButton buttonCreateStartDate,
            MaterialButton buttonEraseEndDate, MaterialButton buttonEraseStartDate,
            MaterialButton buttonExpireEndDate, MaterialButton buttonExpireStartDate,
            Button buttonRemoveCreateEndDate, Button buttonRemoveCreateStartDate,
            Button buttonRemoveEraseEndDate, Button buttonRemoveEraseStartDate,
            Button buttonRemoveExpireEndDate, Button buttonRemoveExpireStartDate, ScrollView container,
            FrameLayout containerAdvancedSearch, CustomEditText editTextNumber,
            CustomEditText editTextSearchTextFile, CustomEditText editTextTitle,
            CircularProgressIndicator progressBar, RadioButton radioButtonAttachment,
            RadioButton radioButtonBoth, RadioButton radioButtonDocument,
            RadioGroup radioGroupSearchTextFileType, LabelTextView textViewFromCreateStartDate,
            LabelTextView textViewFromEraseStartDate, LabelTextView textViewFromExpireStartDate,
            LabelTextView textViewToCreateEndDate, LabelTextView textViewToEraseEndDate,
            LabelTextView textViewToExpireEndDate, TokenCompleteTextView tokenCompleteTextViewBeneficiaries,
            TokenCompleteTextView tokenCompleteTextViewProducer,
            TokenCompleteTextView tokenCompleteTextViewTag,
            TokenCompleteTextView tokenCompleteTextViewTemplate) {
        // Each assignment matches one parameter. Adding a view means adding a field, a parameter
        // and an assignment, and updating every caller.
        this.root = root;
        this.buttonAdvancedSearch = buttonAdvancedSearch;
        this.buttonCreateEndDate = buttonCreateEndDate;
        this.buttonCreateStartDate = buttonCreateStartDate;
        this.buttonEraseEndDate = buttonEraseEndDate;
        this.buttonEraseStartDate = buttonEraseStartDate;
        this.buttonExpireEndDate = buttonExpireEndDate;
        this.buttonExpireStartDate = buttonExpireStartDate;
        this.buttonRemoveCreateEndDate = buttonRemoveCreateEndDate;
        this.buttonRemoveCreateStartDate = buttonRemoveCreateStartDate;
        this.buttonRemoveEraseEndDate = buttonRemoveEraseEndDate;
        this.buttonRemoveEraseStartDate = buttonRemoveEraseStartDate;
        this.buttonRemoveExpireEndDate = buttonRemoveExpireEndDate;
        this.buttonRemoveExpireStartDate = buttonRemoveExpireStartDate;
        this.container = container;
        this.containerAdvancedSearch = containerAdvancedSearch;
        this.editTextNumber = editTextNumber;
        this.editTextSearchTextFile = editTextSearchTextFile;
        this.editTextTitle = editTextTitle;
        this.progressBar = progressBar;
        this.radioButtonAttachment = radioButtonAttachment;
        this.radioButtonBoth = radioButtonBoth;
        this.radioButtonDocument = radioButtonDocument;
        this.radioGroupSearchTextFileType = radioGroupSearchTextFileType;
        this.textViewFromCreateStartDate = textViewFromCreateStartDate;
        this.textViewFromEraseStartDate = textViewFromEraseStartDate;
        this.textViewFromExpireStartDate = textViewFromExpireStartDate;
        this.textViewToCreateEndDate = textViewToCreateEndDate;
        this.textViewToEraseEndDate = textViewToEraseEndDate;
        this.textViewToExpireEndDate = textViewToExpireEndDate;
        this.tokenCompleteTextViewBeneficiaries = tokenCompleteTextViewBeneficiaries;
        this.tokenCompleteTextViewProducer = tokenCompleteTextViewProducer;
        this.tokenCompleteTextViewTag = tokenCompleteTextViewTag;
        this.tokenCompleteTextViewTemplate = tokenCompleteTextViewTemplate;
    }
}
