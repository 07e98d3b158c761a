/*
 * Builds and edits a document search filter, then hands it to the host screen when the user
 * applies it. The fragment object is retained, so its date fields, binding and documentRequest
 * outlive configuration changes. onResume starts one template load through ApiTask. Once
 * filterLoaded is set, later resumes call bindFilterForm(false), which redraws the form from the
 * fragment's own fields. Date pickers, token pickers and the data-model search screen report back
 * through onDateSet and onActivityResult, and those write into the same fields. The apply menu
 * item then copies every field into documentRequest and passes it to
 * MainActivity.updateDocumentList.
 */
package app.document.filter;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.chipsview.ChipsAdapter;
import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.chipsview.TokenCompleteTextView;
import com.jaltetec.didgah.common.ui.CustomEditText;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.ddm.refactore.search.ConditionGroup;
import com.jaltetec.didgah.ddm.refactore.search.DataModelSearchResult;
import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.utils.PersianDateHandler;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.document.TagChip;
import app.document.TemplateChip;
import com.jaltetec.didgah.common.ui.BaseFragment;
import calendar.CalendarFormatter;
import calendar.CalendarType;
import calendar.DateFormatException;
import datehandler.GregorianDateHandler;
import datepicker.DatePickerDialog;
import datepicker.DatePickerListener;
import format.ErrorHandler;
import task.ApiTask;
import util.ViewUtils;

/**
 * Form screen for a DocumentFilter. The six date fields below use 0 to mean "no date chosen", and
 * every check in the class tests them with > 0. Listener and callback objects are built with this
 * fragment and an integer; each form element gets its own integer.
 */
public class DocumentFilterFragment extends BaseFragment implements DatePickerListener {
  /**
   * Request code for the token picker result. onActivityResult reads "selected_tokens" and
   * "view_id" only for this code.
   */
  private static final int TOKEN_TEMPLATE_REQUEST_CODE = 1000;
  /**
   * Request code used by openDdmSearch. onActivityResult reads the returned DataModelSearchResult
   * only for this code.
   */
  private static final int DDM_SEARCH_REQUEST_CODE = 5;

  /**
   * The filter being edited. It is filled from the "key_document_request" argument only while
   * null, so a retained instance keeps the same object. The apply action writes back into it.
   */
  public DocumentFilter documentRequest;
  public ArrayList tagSuggestions;
  public ArrayList templateSuggestions;
  public FilterFragmentBinding binding;
  /**
   * Set to true only at the end of bindFilterForm. onResume reads it to choose between loading
   * data and redrawing the form.
   */
  public boolean filterLoaded;
  /**
   * Current advanced-search result. It is sent to DdmSearchActivity as the starting state and
   * copied into documentRequest.searchCriteria on apply. A null value shows the "advanced search"
   * button instead of the condition card.
   */
  public DataModelSearchResult searchModel;
  /**
   * A raw Pair whose second element is cast to Boolean in updateSearchConditionView. That cast
   * fails with ClassCastException if anything other than a Boolean is stored there. bindFilterForm
   * fills it as (guid, TRUE).
   */
  public Pair searchConditionPair;

  /**
   * Epoch milliseconds in the default time zone, from getDateMillis, or 0 when unset. The same
   * holds for the five date fields below.
   */
  public long createStartDate = 0L;
  public long createEndDate = 0L;
  public long expireStartDate = 0L;
  public long expireEndDate = 0L;
  public long eraseStartDate = 0L;
  public long eraseEndDate = 0L;
  public final ErrorHandler errorHandler = new ErrorHandler();

  // Advanced filter
  public MaterialCardView searchConditionContainer;
  /**
   * Text inside the condition card. bindFilterForm looks it up, and updateSearchConditionView
   * fills it from searchModel.conditionGroup.description.
   */
  public TextView searchConditionDescription;

  /**
   * Starts the background template load. The task is built from the activity and
   * templateLoadCallback, so nothing starts when the fragment is detached.
   */
  private void loadFilterData() {
    if ((getActivity() == null)) return;
    FragmentActivity activity = getActivity();
    ApiTask getTemplateTask = new ApiTask(activity, activity, templateLoadCallback, 2);
    getTemplateTask.start();
  }

  /**
   * Registers the options menu and retains the instance. Because of the retain, fields such as
   * binding and the dates survive rotation, and onCreateView can hand back the existing root.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    setRetainInstance(true);
  }

  /**
   * Clears the menu before inflating the filter menu, so only the clear and apply items from that
   * resource are shown while this fragment is up.
   */
  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    inflater.inflate(R.menu.fragment_document_filter, menu);
  }

  @Override
  public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.id.menu_fragment_document_filter__item_clear_filter) {
      if (getActivity() == null) return true;
      // Clearing writes the placeholder text to every date button and sets each backing field to
      // 0, which keeps the "0 means unset" rule. searchModel and the condition card are not
      // changed here.
      String unknownDateRepresentative = getString(R.string.unknown_title);
      ViewUtils.hideKeyboard(getActivity());
      binding.editTextTitle.setText("");
      binding.editTextNumber.setText("");
      binding.buttonCreateStartDate.setText(unknownDateRepresentative);
      createStartDate = 0L;
      binding.buttonCreateEndDate.setText(unknownDateRepresentative);
      createEndDate = 0L;
      binding.tokenCompleteTextViewTemplate.clearTokens();
      binding.tokenCompleteTextViewProducer.clearTokens();
      binding.tokenCompleteTextViewBeneficiaries.clearTokens();
      binding.tokenCompleteTextViewTag.clearTokens();
      binding.editTextSearchTextFile.setText("");
      // Resets the text-search target to the document option. This matches
      // setControlsEnabled(false) and the default used in bindFilterForm.
      binding.radioButtonDocument.setChecked(true);
      binding.buttonExpireStartDate.setText(unknownDateRepresentative);
      expireStartDate = 0L;
      binding.buttonExpireEndDate.setText(unknownDateRepresentative);
      expireEndDate = 0L;
      binding.buttonEraseStartDate.setText(unknownDateRepresentative);
      eraseStartDate = 0L;
      binding.buttonEraseEndDate.setText(unknownDateRepresentative);
      eraseEndDate = 0L;

      return true;
    }
    if (item.getItemId() == R.id.menu_fragment_document_filter__item_apply_filter) {
      if (getActivity() == null) return true;
      ViewUtils.hideKeyboard(getActivity());

      // getText() on an edit text can be null, so title, number and search text are only
      // overwritten when text is present. Surrounding spaces are trimmed, so a field of only
      // spaces becomes an empty string.
      if (binding.editTextTitle.getText() != null) {
        documentRequest.title = binding.editTextTitle.getText().toString().trim();
      }

      if (binding.editTextNumber.getText() != null) {
        documentRequest.number = binding.editTextNumber.getText().toString().trim();
      }

      // Each form date is stored under the DocumentFilter field of the same name, which
      // bindFilterForm reads back.
      documentRequest.createStartDate = createStartDate;
      documentRequest.createEndDate = createEndDate;

      List<Token> templateTokens = binding.tokenCompleteTextViewTemplate.getTokens();
      // Only the first template token is used; bindFilterForm limits that field to one token. The
      // cast needs the token to be a TemplateChip, or a ClassCastException is thrown.
      documentRequest.template = ViewUtils.isEmpty(templateTokens) ? null : (TemplateChip) templateTokens.get(0);

      List<Token> tags = binding.tokenCompleteTextViewTag.getTokens();
      // A new list replaces the old tags only when getTokens returns a list. An empty list gives
      // an empty tag list, and a null result leaves the previous tags in place. Beneficiaries
      // below follow the same rule.
      if (tags != null) {
        documentRequest.tags = new ArrayList<>();
        for (Token simpleChip : tags) {
          documentRequest.tags.add((TagChip) simpleChip);
        }
      }

      List<Token> producers = binding.tokenCompleteTextViewProducer.getTokens();
      // Like the template, the producer field is limited to one token and only its first entry is
      // used, cast to StaffChip.
      documentRequest.producer = ViewUtils.isEmpty(producers) ? null : (StaffChip) producers.get(0);
      List<Token> beneficiariesChips = binding.tokenCompleteTextViewBeneficiaries.getTokens();
      if (beneficiariesChips != null) {
        documentRequest.beneficiaries = new ArrayList<>();
        for (Token beneficiary : beneficiariesChips) {
          documentRequest.beneficiaries.add((StaffChip) beneficiary);
        }
      }

      documentRequest.expireStartDate = expireStartDate;
      documentRequest.expireEndDate = expireEndDate;
      documentRequest.eraseStartDate = eraseStartDate;
      documentRequest.eraseEndDate = eraseEndDate;

      // The three radio buttons map onto two flags. Attachment gives attachments=true and
      // document=false. Document gives the reverse. Both sets both flags to true.
      documentRequest.searchInAttachments = binding.radioButtonAttachment.isChecked()
              || binding.radioButtonBoth.isChecked();

      documentRequest.searchInDocumentText = binding.radioButtonDocument.isChecked()
              || binding.radioButtonBoth.isChecked();

      if (binding.editTextSearchTextFile.getText() != null) {
        documentRequest.searchText = binding.editTextSearchTextFile.getText().toString().trim();
      }

      // The filter gets the same searchModel reference, not a copy. bindFilterForm builds a
      // separate DataModelSearchResult when it reads the criteria back.
      documentRequest.searchCriteria = searchModel;

      // enabled is true while updateDocumentList receives the filter. Afterwards it is recomputed
      // so it stays true only if at least one criterion is set. Example: with only a tag chosen,
      // the tags check makes it true. searchCriteria and the radio choice do not count toward it.
      documentRequest.enabled = true;
      // apply Filter
      if (getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).updateDocumentList(documentRequest);
      }
      documentRequest.enabled = !TextUtils.isEmpty(documentRequest.title) ||
              !TextUtils.isEmpty(documentRequest.number) ||
              documentRequest.createEndDate > 0 ||
              documentRequest.eraseStartDate > 0 ||
              documentRequest.template != null ||
              documentRequest.producer != null ||
              !ViewUtils.isEmpty(documentRequest.beneficiaries) ||
              !ViewUtils.isEmpty(documentRequest.tags) ||
              !TextUtils.isEmpty(documentRequest.searchText) ||
              documentRequest.eraseEndDate > 0 ||
              documentRequest.expireStartDate > 0 ||
              documentRequest.expireEndDate > 0 ||
              documentRequest.createStartDate > 0;

      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putSerializable("key_selected_template_tokens", (Serializable) binding.tokenCompleteTextViewTemplate.getTokens());
    outState.putSerializable("key_selected_tag_tokens", (Serializable) binding.tokenCompleteTextViewTag.getTokens());
    outState.putSerializable("key_selected_producer_tokens", (Serializable) binding.tokenCompleteTextViewProducer.getTokens());
    outState.putSerializable("key_selected_beneficiaries_tokens", (Serializable) binding.tokenCompleteTextViewBeneficiaries.getTokens());
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume starts the template load. Later resumes, while attached, redraw without
    // copying documentRequest. That keeps the user's unapplied edits that sit in the fields.
    if (!filterLoaded) {
      loadFilterData();
    } else if (isAdded()) {
      bindFilterForm(false);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (binding == null) {
      View view = inflater.inflate(R.layout.fragment_document_filter, container, false);

      // Before each lookup, id is set to the view about to be found. If a lookup returns null, id
      // still holds that view's id, and the exception after the nested checks names it.
      int id = R.id.fragment_document_filter__button_advanced_search;
      Button buttonAdvancedSearch = view.findViewById(R.id.fragment_document_filter__button_advanced_search);
      if (buttonAdvancedSearch != null) {
        id = R.id.fragment_document_filter__button_create_end_date;
        MaterialButton buttonCreateEndDate = view.findViewById(R.id.fragment_document_filter__button_create_end_date);
        if (buttonCreateEndDate != null) {
          id = R.id.fragment_document_filter__button_create_start_date;
          MaterialButton buttonCreateStartDate = view.findViewById(R.id.fragment_document_filter__button_create_start_date);
          if (buttonCreateStartDate != null) {
            id = R.id.fragment_document_filter__button_erase_end_date;
            MaterialButton buttonEraseEndDate = view.findViewById(R.id.fragment_document_filter__button_erase_end_date);
            if (buttonEraseEndDate != null) {
              id = R.id.fragment_document_filter__button_erase_start_date;
              MaterialButton buttonEraseStartDate = view.findViewById(R.id.fragment_document_filter__button_erase_start_date);
              if (buttonEraseStartDate != null) {
                id = R.id.fragment_document_filter__button_expire_end_date;
                MaterialButton buttonExpireEndDate = view.findViewById(R.id.fragment_document_filter__button_expire_end_date);
                if (buttonExpireEndDate != null) {
                  id = R.id.fragment_document_filter__button_expire_start_date;
                  MaterialButton buttonExpireStartDate = view.findViewById(R.id.fragment_document_filter__button_expire_start_date);
                  if (buttonExpireStartDate != null) {
                    id = R.id.fragment_document_filter__button_remove_create_end_date;
                    Button buttonRemoveCreateEndDate = view.findViewById(R.id.fragment_document_filter__button_remove_create_end_date);
                    if (buttonRemoveCreateEndDate != null) {
                      id = R.id.fragment_document_filter__button_remove_create_start_date;
                      Button buttonRemoveCreateStartDate = view.findViewById(R.id.fragment_document_filter__button_remove_create_start_date);
                      if (buttonRemoveCreateStartDate != null) {
                        id = R.id.fragment_document_filter__button_remove_erase_end_date;
                        Button buttonRemoveEraseEndDate = view.findViewById(R.id.fragment_document_filter__button_remove_erase_end_date);
                        if (buttonRemoveEraseEndDate != null) {
                          id = R.id.fragment_document_filter__button_remove_erase_start_date;
                          Button buttonRemoveEraseStartDate = view.findViewById(R.id.fragment_document_filter__button_remove_erase_start_date);
                          if (buttonRemoveEraseStartDate != null) {
                            id = R.id.fragment_document_filter__button_remove_expire_end_date;
                            Button buttonRemoveExpireEndDate = view.findViewById(R.id.fragment_document_filter__button_remove_expire_end_date);
                            if (buttonRemoveExpireEndDate != null) {
                              id = R.id.fragment_document_filter__button_remove_expire_start_date;
                              Button buttonRemoveExpireStartDate = view.findViewById(R.id.fragment_document_filter__button_remove_expire_start_date);
                              if (buttonRemoveExpireStartDate != null) {
                                id = R.id.fragment_document_filter__container;
                                ScrollView scrollContainer = view.findViewById(R.id.fragment_document_filter__container);
                                if (scrollContainer != null) {
                                  id = R.id.fragment_document_filter__container_advanced_search;
                                  FrameLayout containerAdvancedSearch = view.findViewById(R.id.fragment_document_filter__container_advanced_search);
                                  if (containerAdvancedSearch != null) {
                                    id = R.id.fragment_document_filter__edit_text_number;
                                    CustomEditText editTextNumber = view.findViewById(R.id.fragment_document_filter__edit_text_number);
                                    if (editTextNumber != null) {
                                      id = R.id.fragment_document_filter__edit_text_search_text_file;
                                      CustomEditText editTextSearchTextFile = view.findViewById(R.id.fragment_document_filter__edit_text_search_text_file);
                                      if (editTextSearchTextFile != null) {
                                        id = R.id.fragment_document_filter__edit_text_title;
                                        CustomEditText editTextTitle = view.findViewById(R.id.fragment_document_filter__edit_text_title);
                                        if (editTextTitle != null) {
                                          id = R.id.fragment_document_filter__progress_bar;
                                          CircularProgressIndicator progressBar = view.findViewById(R.id.fragment_document_filter__progress_bar);
                                          if (progressBar != null) {
                                            id = R.id.fragment_document_filter__radio_button_attachment;
                                            RadioButton radioButtonAttachment = view.findViewById(R.id.fragment_document_filter__radio_button_attachment);
                                            if (radioButtonAttachment != null) {
                                              id = R.id.fragment_document_filter__radio_button_both;
                                              RadioButton radioButtonBoth = view.findViewById(R.id.fragment_document_filter__radio_button_both);
                                              if (radioButtonBoth != null) {
                                                id = R.id.fragment_document_filter__radio_button_document;
                                                RadioButton radioButtonDocument = view.findViewById(R.id.fragment_document_filter__radio_button_document);
                                                if (radioButtonDocument != null) {
                                                  id = R.id.fragment_document_filter__radio_group_search_text_file_type;
                                                  RadioGroup radioGroupSearchTextFileType = view.findViewById(R.id.fragment_document_filter__radio_group_search_text_file_type);
                                                  if (radioGroupSearchTextFileType != null) {
                                                    id = R.id.fragment_document_filter__text_view_create_date_label;
                                                    if (view.findViewById(R.id.fragment_document_filter__text_view_create_date_label) != null) {
                                                      id = R.id.fragment_document_filter__text_view_erase_date_label;
                                                      if (view.findViewById(R.id.fragment_document_filter__text_view_erase_date_label) != null) {
                                                        id = R.id.fragment_document_filter__text_view_expire_date_label;
                                                        if (view.findViewById(R.id.fragment_document_filter__text_view_expire_date_label) != null) {
                                                          id = R.id.fragment_document_filter__text_view_from_create_start_date;
                                                          LabelTextView textViewFromCreateStartDate = view.findViewById(R.id.fragment_document_filter__text_view_from_create_start_date);
                                                          if (textViewFromCreateStartDate != null) {
                                                            id = R.id.fragment_document_filter__text_view_from_erase_start_date;
                                                            LabelTextView textViewFromEraseStartDate = view.findViewById(R.id.fragment_document_filter__text_view_from_erase_start_date);
                                                            if (textViewFromEraseStartDate != null) {
                                                              id = R.id.fragment_document_filter__text_view_from_expire_start_date;
                                                              LabelTextView textViewFromExpireStartDate = view.findViewById(R.id.fragment_document_filter__text_view_from_expire_start_date);
                                                              if (textViewFromExpireStartDate != null) {
                                                                id = R.id.fragment_document_filter__text_view_to_create_end_date;
                                                                LabelTextView textViewToCreateEndDate = view.findViewById(R.id.fragment_document_filter__text_view_to_create_end_date);
                                                                if (textViewToCreateEndDate != null) {
                                                                  id = R.id.fragment_document_filter__text_view_to_erase_end_date;
                                                                  LabelTextView textViewToEraseEndDate = view.findViewById(R.id.fragment_document_filter__text_view_to_erase_end_date);
                                                                  if (textViewToEraseEndDate != null) {
                                                                    id = R.id.fragment_document_filter__text_view_to_expire_end_date;
                                                                    LabelTextView textViewToExpireEndDate = view.findViewById(R.id.fragment_document_filter__text_view_to_expire_end_date);
                                                                    if (textViewToExpireEndDate != null) {
                                                                      id = R.id.fragment_document_filter__token_complete_text_view_beneficiaries;
                                                                      TokenCompleteTextView tokenCompleteTextViewBeneficiaries = view.findViewById(R.id.fragment_document_filter__token_complete_text_view_beneficiaries);
                                                                      if (tokenCompleteTextViewBeneficiaries != null) {
                                                                        id = R.id.fragment_document_filter__token_complete_text_view_producer;
                                                                        TokenCompleteTextView tokenCompleteTextViewProducer = view.findViewById(R.id.fragment_document_filter__token_complete_text_view_producer);
                                                                        if (tokenCompleteTextViewProducer != null) {
                                                                          id = R.id.fragment_document_filter__token_complete_text_view_tag;
                                                                          TokenCompleteTextView tokenCompleteTextViewTag = view.findViewById(R.id.fragment_document_filter__token_complete_text_view_tag);
                                                                          if (tokenCompleteTextViewTag != null) {
                                                                            id = R.id.fragment_document_filter__token_complete_text_view_template;
                                                                            TokenCompleteTextView tokenCompleteTextViewTemplate = view.findViewById(R.id.fragment_document_filter__token_complete_text_view_template);
                                                                            if (tokenCompleteTextViewTemplate != null) {
                                                                              id = R.id.fragment_document_filter__view_divider1;
                                                                              if (view.findViewById(R.id.fragment_document_filter__view_divider1) != null) {
                                                                                id = R.id.fragment_document_filter__view_divider10;
                                                                                if (view.findViewById(R.id.fragment_document_filter__view_divider10) != null) {
                                                                                  id = R.id.fragment_document_filter__view_divider2;
                                                                                  if (view.findViewById(R.id.fragment_document_filter__view_divider2) != null) {
                                                                                    id = R.id.fragment_document_filter__view_divider3;
                                                                                    if (view.findViewById(R.id.fragment_document_filter__view_divider3) != null) {
                                                                                      id = R.id.fragment_document_filter__view_divider4;
                                                                                      if (view.findViewById(R.id.fragment_document_filter__view_divider4) != null) {
                                                                                        id = R.id.fragment_document_filter__view_divider5;
                                                                                        if (view.findViewById(R.id.fragment_document_filter__view_divider5) != null) {
                                                                                          id = R.id.fragment_document_filter__view_divider6;
                                                                                          if (view.findViewById(R.id.fragment_document_filter__view_divider6) != null) {
                                                                                            id = R.id.fragment_document_filter__view_divider7;
                                                                                            if (view.findViewById(R.id.fragment_document_filter__view_divider7) != null) {
                                                                                              id = R.id.fragment_document_filter__view_divider8;
                                                                                              if (view.findViewById(R.id.fragment_document_filter__view_divider8) != null) {
                                                                                                id = R.id.fragment_document_filter__view_divider9;
                                                                                                if (view.findViewById(R.id.fragment_document_filter__view_divider9) != null) {
                                                                                                  // Reached only when every required view, including
                                                                                                  // labels and dividers that are not kept, was found.
                                                                                                  // The root view must be a ConstraintLayout or the
                                                                                                  // cast throws.
                                                                                                  binding = new FilterFragmentBinding((ConstraintLayout) view, buttonAdvancedSearch, buttonCreateEndDate, buttonCreateStartDate, buttonEraseEndDate, buttonEraseStartDate, buttonExpireEndDate, buttonExpireStartDate, buttonRemoveCreateEndDate, buttonRemoveCreateStartDate, buttonRemoveEraseEndDate, buttonRemoveEraseStartDate, buttonRemoveExpireEndDate, buttonRemoveExpireStartDate, scrollContainer, containerAdvancedSearch, editTextNumber, editTextSearchTextFile, editTextTitle, progressBar, radioButtonAttachment, radioButtonBoth, radioButtonDocument, radioGroupSearchTextFileType, textViewFromCreateStartDate, textViewFromEraseStartDate, textViewFromExpireStartDate, textViewToCreateEndDate, textViewToEraseEndDate, textViewToExpireEndDate, tokenCompleteTextViewBeneficiaries, tokenCompleteTextViewProducer, tokenCompleteTextViewTag, tokenCompleteTextViewTemplate);
                                                                                                  return binding.root;
                                                                                                }
                                                                                              }
                                                                                            }
                                                                                          }
                                                                                        }
                                                                                      }
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // getResourceName turns the first missing id into its resource name for the error message.
      String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return binding.root;
  }

  @Override
  public final void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    if (requestCode == TOKEN_TEMPLATE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
      // "view_id" says which token field started the picker. Ids other than the template and tag
      // fields are ignored, so their selected tokens are dropped.
      ArrayList<Token> selectedTokens = (ArrayList<Token>) data.getSerializableExtra("selected_tokens");
      int view = data.getIntExtra("view_id", -1);

      if (view == R.id.fragment_document_filter__token_complete_text_view_template) {
        binding.tokenCompleteTextViewTemplate.applySelectedTokens(selectedTokens);
      } else if (view == R.id.fragment_document_filter__token_complete_text_view_tag) {
        binding.tokenCompleteTextViewTag.applySelectedTokens(selectedTokens);
      }
    } else if (requestCode == DDM_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
      // Replaces the advanced search result and refreshes the card. This relies on bindFilterForm
      // having run, because updateSearchConditionView dereferences searchConditionContainer.
      searchModel = (DataModelSearchResult) data.getSerializableExtra("key_data_model_search");
      updateSearchConditionView();
    }
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Takes the filter from the arguments only if none is held yet. After a retained recreation,
    // the edited documentRequest is kept.
    Bundle arguments = getArguments();
    if (arguments != null && documentRequest == null) {
      documentRequest = (DocumentFilter) arguments.getSerializable("key_document_request");
    }
    // Puts back the token lists saved in onSaveInstanceState, using the same four keys.
    if (savedInstanceState != null) {
      binding.tokenCompleteTextViewTemplate.setTokens((List) savedInstanceState.getSerializable("key_selected_template_tokens"));
      binding.tokenCompleteTextViewTag.setTokens((List) savedInstanceState.getSerializable("key_selected_tag_tokens"));
      binding.tokenCompleteTextViewProducer.setTokens((List) savedInstanceState.getSerializable("key_selected_producer_tokens"));
      binding.tokenCompleteTextViewBeneficiaries.setTokens((List) savedInstanceState.getSerializable("key_selected_beneficiaries_tokens"));
    }
    requireActivity().setTitle(R.string.fragment_document_filter__filter_title);
  }

  /**
   * Event that informs a date that a user has selected.
   *
   * @param year  selected year
   * @param month month, with index 0
   * @param day   day of month
   */
  @Override
  public final void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
    // The dialog tag is the DateField name set in showDatePicker. valueOf turns it back into the
    // field, and throws IllegalArgumentException for any tag that is not a constant name.
    if (getActivity() == null) return;
    DocumentFilterFragment.DateField dateField = DocumentFilterFragment.DateField.valueOf(dialog.getTag());

    // A start date that is later than the set end date moves the end forward to match. Example:
    // end at day 10, start picked at day 15, so the end becomes day 15. An end of 0 stays unset.
    if (dateField == DocumentFilterFragment.DateField.CREATE_START_DATE
            || dateField == DocumentFilterFragment.DateField.EXPIRE_START_DATE
            || dateField == DocumentFilterFragment.DateField.ERASE_START_DATE) {
      long selectedStartTime = getDateMillis(dateField, year, month, day);
      switch (dateField) {
        case CREATE_START_DATE:
          createStartDate = selectedStartTime;
          if (this.createEndDate > 0L) {
            if (this.createEndDate < selectedStartTime) {
              this.createEndDate = selectedStartTime;
            }
          }
          break;
        case EXPIRE_START_DATE:
          expireStartDate = selectedStartTime;
          if (this.expireEndDate > 0L) {
            if (this.expireEndDate < selectedStartTime) {
              this.expireEndDate = selectedStartTime;
            }
          }
          break;
        case ERASE_START_DATE:
          eraseStartDate = selectedStartTime;
          if (this.eraseEndDate > 0L) {
            if (this.eraseEndDate < selectedStartTime) {
              this.eraseEndDate = selectedStartTime;
            }
          }
          break;
      }
    } else if (dateField == DocumentFilterFragment.DateField.CREATE_END_DATE
            || dateField == DocumentFilterFragment.DateField.EXPIRE_END_DATE
            || dateField == DocumentFilterFragment.DateField.ERASE_END_DATE) {
      long selectedEndTime = getDateMillis(dateField, year, month, day);
      switch (dateField) {
        case CREATE_END_DATE:
          createEndDate = selectedEndTime;
          if (this.createStartDate > 0L) {
            if (this.createStartDate > selectedEndTime) {
              this.createStartDate = selectedEndTime;
            }
          }
          break;
        case EXPIRE_END_DATE:
          expireEndDate = selectedEndTime;
          if (this.expireStartDate > 0L) {
            if (this.expireStartDate > selectedEndTime) {
              this.expireStartDate = selectedEndTime;
            }
          }
          break;
        case ERASE_END_DATE:
          eraseEndDate = selectedEndTime;
          if (this.eraseStartDate > 0L) {
            if (this.eraseStartDate > selectedEndTime) {
              this.eraseStartDate = selectedEndTime;
            }
          }
          break;
      }
    }
    // Redraws both labels of the changed pair, because the partner date may have been clamped
    // above.
    updateDateLabels(dateField);
  }

  /**
   * Turning the controls off also checks the document option, so a disabled group never holds
   * attachment or both. Every child of the radio group is enabled or disabled, not only the three
   * known buttons.
   */
  public final void setControlsEnabled(boolean enabled) {
    if (!enabled) {
      binding.radioButtonDocument.setChecked(true);
    }
    for (int i = 0; i < binding.radioGroupSearchTextFileType.getChildCount(); i++) {
      View child = binding.radioGroupSearchTextFileType.getChildAt(i);
      child.setEnabled(enabled);
    }
  }

  /**
   * Takes the field's current value and replaces only the date part. The time of day of the
   * previous value is kept. For an unset field (0), the time of day is that of epoch instant 0 in
   * the default zone. Example: in a zone at UTC+3:30, picking month 2, day 15 gives March 15 at
   * 03:30 local time.
   */
  public final long getDateMillis(DocumentFilterFragment.DateField dateField, int year, int month, int day) {
    long millis;
    switch (dateField) {
      case CREATE_START_DATE -> millis = createStartDate;
      case CREATE_END_DATE -> millis = createEndDate;
      case EXPIRE_START_DATE -> millis = expireStartDate;
      case EXPIRE_END_DATE -> millis = expireEndDate;
      case ERASE_START_DATE -> millis = eraseStartDate;
      case ERASE_END_DATE -> millis = eraseEndDate;
      default -> throw new IncompatibleClassChangeError();
    }
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTimeInMillis(millis);
    // month is 0-based here, as with Calendar.MONTH and the picker callback.
    calendar.set(year, month, day);
    return calendar.getTimeInMillis();
  }

  /**
   * Binds the form. With isFilled true, it first copies documentRequest into the fields and
   * widgets and attaches the date click listeners. With false, it only redraws labels and
   * reattaches adapters and token listeners. It ends by showing the form and setting filterLoaded.
   */
  public final void bindFilterForm(boolean isFilled) {
    if (getActivity() == null) return;
    if (isFilled && documentRequest != null) {
      binding.editTextTitle.setText(documentRequest.title);
    }
    if (isFilled && documentRequest != null) {
      binding.editTextNumber.setText(documentRequest.number);
    }
    // The create-date click listeners are attached only on a filled bind. A bind with isFilled
    // false leaves these listeners as they were. The expire and erase blocks below work the same
    // way.
    if (isFilled && documentRequest != null) {
      // The same names onOptionsItemSelected stores them under. The same rule applies to the
      // expire and erase blocks below.
      createStartDate = documentRequest.createStartDate;
      createEndDate = documentRequest.createEndDate;
      final View.OnClickListener startDateClickListener = new DateFilterClickListener(this, 2);
      final View.OnClickListener endDateClickListener = new DateFilterClickListener(this, 3);
      binding.buttonCreateStartDate.setOnClickListener(startDateClickListener);
      binding.textViewFromCreateStartDate.setOnClickListener(startDateClickListener);
      binding.buttonCreateEndDate.setOnClickListener(endDateClickListener);
      binding.textViewToCreateEndDate.setOnClickListener(endDateClickListener);
      binding.buttonRemoveCreateStartDate.setOnClickListener(new DateFilterClickListener(this, 4));
      binding.buttonRemoveCreateEndDate.setOnClickListener(new DateFilterClickListener(this, 5));
    }

    try {
      // A 0 date shows the unknown title. If formatDate throws DateFormatException, the catch
      // skips the remaining label of the pair.
      binding.buttonCreateStartDate.setText(createStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createStartDate) : getString(R.string.unknown_title));
      binding.buttonCreateEndDate.setText(createEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createEndDate) : getString(R.string.unknown_title));
    } catch (DateFormatException e) {
    }

    if (getActivity() != null) {
      if (isFilled && documentRequest != null) {
        if (documentRequest.template != null) {
          binding.tokenCompleteTextViewTemplate.addToken(documentRequest.template);
        }
      }
      // The template field is limited to one token, which matches the apply step reading only the
      // first one. Its adapter is built from templateSuggestions even when that list is null.
      ChipsAdapter simpleChipAdapter = new ChipsAdapter(binding.tokenCompleteTextViewTemplate.getContext(), templateSuggestions, false);
      binding.tokenCompleteTextViewTemplate.setAdapter(simpleChipAdapter);
      binding.tokenCompleteTextViewTemplate.setTokenLimit(1);
      binding.tokenCompleteTextViewTemplate.setTokenListener(new FilterChipsListener(this, 0));
    }

    // search conditions view
    if (isFilled && documentRequest != null) {
      // Builds a new DataModelSearchResult from the stored criteria instead of reusing the object.
      // Marking the pair TRUE enables the advanced search button while no model is shown.
      if (documentRequest.searchCriteria != null) {
        searchModel = new DataModelSearchResult();
        searchModel.guid = documentRequest.searchCriteria.guid;
        if (documentRequest.searchCriteria.conditionGroup != null) {
          searchModel.conditionGroup = new ConditionGroup(documentRequest.searchCriteria.conditionGroup);
        }
        searchConditionPair = new Pair<>(searchModel.guid, Boolean.TRUE);
      }
    }
    // The condition card sits inside the advanced search container. These lookups must run before
    // any updateSearchConditionView call, because that method uses both views.
    searchConditionContainer = binding.containerAdvancedSearch.findViewById(R.id.list_item_ddm_search_condition__container);
    searchConditionContainer.setChecked(true);
    searchConditionDescription = searchConditionContainer.findViewById(R.id.list_item_ddm_search_condition__text_view_description);
    final ImageButton removeSearchConditionButton = searchConditionContainer.findViewById(R.id.list_item_ddm_search_condition__button_remove);
    searchConditionContainer.setOnClickListener(new DateFilterClickListener(this, 9));
    removeSearchConditionButton.setOnClickListener(new DateFilterClickListener(this, 10));
    binding.buttonAdvancedSearch.setOnClickListener(new DateFilterClickListener(this, 11));
    updateSearchConditionView();

    // The tag field gets its adapter, duplicate rule and listener only once tag suggestions exist.
    // The stored tags are restored only in that case too.
    if (tagSuggestions != null) {
      if (isFilled && documentRequest != null) {
        if (documentRequest.tags != null) {
          binding.tokenCompleteTextViewTag.setTokens(documentRequest.tags);
        }
      }
      ChipsAdapter simpleChipAdapter = new ChipsAdapter(binding.tokenCompleteTextViewTag.getContext(), tagSuggestions, false);
      binding.tokenCompleteTextViewTag.setAdapter(simpleChipAdapter);
      binding.tokenCompleteTextViewTag.allowDuplicates = false;
      binding.tokenCompleteTextViewTag.setTokenListener(new FilterChipsListener(this, 1));
    }

    if (getActivity() != null) {
      if (isFilled && documentRequest != null) {
        if (documentRequest.producer != null) {
          binding.tokenCompleteTextViewProducer.addToken(documentRequest.producer);
        }
      }
      // The producer field takes a single token, which matches the apply step. Beneficiaries below
      // allow many tokens but no duplicates.
      binding.tokenCompleteTextViewProducer.setTokenLimit(1);
      binding.tokenCompleteTextViewProducer.initialize();
      binding.tokenCompleteTextViewProducer.setTokenListener(new FilterChipsListener(this, 2));
    }

    if (getActivity() != null) {
      if (isFilled && documentRequest != null) {
        if (documentRequest.beneficiaries != null) {
          binding.tokenCompleteTextViewBeneficiaries.addTokens(documentRequest.beneficiaries);
        }
      }
      binding.tokenCompleteTextViewBeneficiaries.initialize();
      binding.tokenCompleteTextViewBeneficiaries.allowDuplicates = false;
      binding.tokenCompleteTextViewBeneficiaries.setTokenListener(new FilterChipsListener(this, 3));
    }

    if (isFilled && documentRequest != null) {
      binding.editTextSearchTextFile.setText(documentRequest.searchText);
      // An empty search text disables the radio group and resets it to document. The radio choice
      // then follows the stored flags.
      setControlsEnabled(!TextUtils.isEmpty(documentRequest.searchText));
      binding.editTextSearchTextFile.addTextChangedListener(new FileTextWatcher(2, this));

      // Both flags select "both". Attachments alone selects attachment. Every other combination,
      // including both flags false, selects document.
      if (documentRequest.searchInDocumentText && documentRequest.searchInAttachments) {
        binding.radioButtonBoth.setChecked(true);
      } else if (documentRequest.searchInAttachments) {
        binding.radioButtonAttachment.setChecked(true);
      } else {
        binding.radioButtonDocument.setChecked(true);
      }
    }

    if (isFilled && documentRequest != null) {
      expireStartDate = documentRequest.expireStartDate;
      expireEndDate = documentRequest.expireEndDate;
      final View.OnClickListener startDateClickListener = new DateFilterClickListener(this, 12);
      final View.OnClickListener endDateClickListener = new DateFilterClickListener(this, 13);
      binding.buttonExpireStartDate.setOnClickListener(startDateClickListener);
      binding.textViewFromExpireStartDate.setOnClickListener(startDateClickListener);
      binding.buttonExpireEndDate.setOnClickListener(endDateClickListener);
      binding.textViewToExpireEndDate.setOnClickListener(endDateClickListener);
      binding.buttonRemoveExpireStartDate.setOnClickListener(new DateFilterClickListener(this, 14));
      binding.buttonRemoveExpireEndDate.setOnClickListener(new DateFilterClickListener(this, 1));
    }

    try {
      binding.buttonExpireStartDate.setText(expireStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireStartDate) : getString(R.string.unknown_title));
      binding.buttonExpireEndDate.setText(expireEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireEndDate) : getString(R.string.unknown_title));
    } catch (DateFormatException e) {
    }

    if (isFilled && documentRequest != null) {
      eraseStartDate = documentRequest.eraseStartDate;
      eraseEndDate = documentRequest.eraseEndDate;
      final View.OnClickListener startDateClickListener = new DateFilterClickListener(this, 0);
      final View.OnClickListener endDateClickListener = new DateFilterClickListener(this, 6);
      binding.buttonEraseStartDate.setOnClickListener(startDateClickListener);
      binding.textViewFromEraseStartDate.setOnClickListener(startDateClickListener);
      binding.buttonEraseEndDate.setOnClickListener(endDateClickListener);
      binding.textViewToEraseEndDate.setOnClickListener(endDateClickListener);
      binding.buttonRemoveEraseStartDate.setOnClickListener(new DateFilterClickListener(this, 7));
      binding.buttonRemoveEraseEndDate.setOnClickListener(new DateFilterClickListener(this, 8));
    }

    try {
      binding.buttonEraseStartDate.setText(eraseStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseStartDate) : getString(R.string.unknown_title));
      binding.buttonEraseEndDate.setText(eraseEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseEndDate) : getString(R.string.unknown_title));
    } catch (DateFormatException e) {
    }

    // Reveals the form and hides the progress indicator. Setting filterLoaded here is what stops
    // onResume from loading again.
    binding.container.setVisibility(View.VISIBLE);
    binding.progressBar.hide();
    filterLoaded = true;
  }

  // advanced filter
  public final void openDdmSearch() {
    // The data-model search needs a template, so without one the user gets a toast and nothing
    // starts. The template guid and the current searchModel go to the search screen, which returns
    // its result under DDM_SEARCH_REQUEST_CODE.
    if (getActivity() == null) return;
    List<Token> tokens = binding.tokenCompleteTextViewTemplate.getTokens();
    if (ViewUtils.isEmpty(tokens)) {
      Toast.makeText(getActivity(), R.string.fragment_document_filter__error_template_not_selected, Toast.LENGTH_LONG).show();
      return;
    }
    startActivityForResult(new Intent(getActivity(), DdmSearchActivity.class)
                    .putExtra("key_data_model_guid", ((TemplateChip) tokens.get(0)).guid)
                    .putExtra("key_data_model_search", searchModel),
            DDM_SEARCH_REQUEST_CODE);
  }

  /**
   * Opens a date picker on the field's current date, or on today when the field is unset (0). It
   * uses a Jalali date handler when calendarType is JALALI and a Gregorian one otherwise.
   */
  public final void showDatePicker(long currentDate, DocumentFilterFragment.DateField dateField) {
    if (getActivity() == null) return;
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    if (currentDate > 0)
      calendar.setTimeInMillis(currentDate);
    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (calendarType == CalendarType.JALALI) ? new PersianDateHandler() : new GregorianDateHandler());
    // The DateField name is used as the dialog tag, and onDateSet reads it back to know which
    // field to update.
    datePickerDialog.show(getActivity().getSupportFragmentManager(), dateField.name());
    datePickerDialog.positiveButtonText = getString(R.string.dialog_date_picker__button_positive);
    datePickerDialog.negativeButtonText = getString(R.string.dialog_date_picker__button_negative);
  }

  /**
   * Shows either the condition card (when a search model exists) or the advanced search button.
   * The button is enabled only when searchConditionPair holds TRUE. The description is changed
   * only when a condition group is present, so a model without one keeps the previous text.
   */
  public final void updateSearchConditionView() {
    if (searchModel == null) {
      searchConditionContainer.setVisibility(View.GONE);
      binding.buttonAdvancedSearch.setVisibility(View.VISIBLE);
      binding.buttonAdvancedSearch.setEnabled(searchConditionPair != null && ((Boolean) searchConditionPair.second).booleanValue());
    } else {
      if (searchModel.conditionGroup != null) {
        searchConditionDescription.setText(searchModel.conditionGroup.description);
      }
      searchConditionContainer.setVisibility(View.VISIBLE);
      binding.buttonAdvancedSearch.setVisibility(View.GONE);
    }
  }

  /**
   * Reformats both labels of the date pair that contains dateField, using unknown_title for 0. A
   * DateFormatException stops the update for the rest of that pair.
   */
  public final void updateDateLabels(DocumentFilterFragment.DateField dateField) {
    if (getActivity() == null || dateField == null)
      return;
    String unknown = getString(R.string.unknown_title);
    try {
      switch (dateField) {
        case CREATE_START_DATE:
        case CREATE_END_DATE:
          binding.buttonCreateStartDate.setText(createStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createStartDate) : unknown);
          binding.buttonCreateEndDate.setText(createEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(createEndDate) : unknown);
          break;

        case EXPIRE_START_DATE:
        case EXPIRE_END_DATE:
          binding.buttonExpireStartDate.setText(expireStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireStartDate) : unknown);
          binding.buttonExpireEndDate.setText(expireEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(expireEndDate) : unknown);
          break;

        case ERASE_END_DATE:
        case ERASE_START_DATE:
          binding.buttonEraseStartDate.setText(eraseStartDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseStartDate) : unknown);
          binding.buttonEraseEndDate.setText(eraseEndDate > 0 ? CalendarFormatter.getInstance(calendarType).formatDate(eraseEndDate) : unknown);
          break;
      }
    } catch (DateFormatException e) {
    }
  }

  //region Callbacks
  public final ExceptionCallback templateLoadCallback = new ExceptionCallback(this, 0);

  public final ExceptionCallback individualSearchCallback = new ExceptionCallback(this, 1);

  public final ExceptionCallback tagCallback = new ExceptionCallback(this, 2);

  public final FormCallback searchConditionCallback = new FormCallback(this, 0);
  //endregion

  public enum DateField {
    /**
     * Each name doubles as the date picker dialog tag, so renaming a constant changes the tag that
     * onDateSet parses.
     */
    CREATE_START_DATE, CREATE_END_DATE, EXPIRE_START_DATE, EXPIRE_END_DATE, ERASE_START_DATE, ERASE_END_DATE
  }

}
