/*
 * Binds a document detail record to the views of the detail screen. Each setter stores its input,
 * sets one bit in mDirtyFlags under the object lock and runs pending bindings. executeBindings
 * then copies and clears those bits and updates only the view blocks whose inputs changed:
 * document text and section visibility, the progress state, or the formatted dates. The
 * constructor sets the full-rebind bit so that the first pass writes every block. The mask tested
 * before each block is the only link between a setter and the views it affects.
 */
package app.documentdetail;

import app.document.DocumentDetail;
import app.document.DocumentStatus;
import app.document.TagChip;
import app.document.TemplateChip;
import app.document.TextHolder;
import app.document.ProducerItem;

import calendar.CalendarFormatter;
import calendar.CalendarType;
import calendar.DateFormatException;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;

import util.ViewUtils;

public final class DocumentDetailBindingImpl extends DocumentDetailBindingBase {

  /**
   * Maps layout view ids to slots in the array that mapBindings fills: these are slots 20 to 40 of
   * the 41 allocated. The constructor casts the same slot numbers, so changing an entry here means
   * changing the matching cast.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_base_info_header, 20);
    sViewsWithIds.put(R.id.fragment_document_detail__image_view_base_info_header, 21);
    sViewsWithIds.put(R.id.fragment_document_detail__view_divider1, 22);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_title_label, 23);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_number_label, 24);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_create_date_label, 25);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_template_label, 26);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_status_label, 27);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_producer_label, 28);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_tags_label, 29);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_expire_date_label, 30);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_document_erase_date_label, 31);
    sViewsWithIds.put(R.id.fragment_document_detail__group_base_info, 32);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_beneficiaries_header, 33);
    sViewsWithIds.put(R.id.fragment_document_detail__image_view_beneficiaries_header, 34);
    sViewsWithIds.put(R.id.fragment_document_detail__view_divider2, 35);
    sViewsWithIds.put(R.id.fragment_document_detail__beneficiaries_text_view_beneficiaries_label, 36);
    sViewsWithIds.put(R.id.fragment_document_detail__ddm_form_view, 37);
    sViewsWithIds.put(R.id.fragment_document_detail__text_view_extensions_header, 38);
    sViewsWithIds.put(R.id.fragment_document_detail__image_view_extensions_header, 39);
    sViewsWithIds.put(R.id.fragment_document_detail__view_divider3, 40);
  }
  /**
   * Group at slot 12 that the base class does not expose; it follows the beneficiaries visibility
   * as well.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group mboundView1;

  /**
   * Finds the 41 bound views under root and hands them to the private constructor.
   */
  public DocumentDetailBindingImpl(@NonNull View root) {
    this(root, mapBindings(root, 41, sViewsWithIds));
  }
  /**
   * For slots 20 and up, the slot numbers here must match sViewsWithIds, and the argument order
   * must match the base constructor.
   */
  private DocumentDetailBindingImpl(View root, Object[] bindings) {
    super(root
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[11]
        , (android.widget.ScrollView) bindings[1]
        , (com.jaltetec.didgah.ddm.refactore.view.DdmFormView) bindings[37]
        , (androidx.constraintlayout.widget.Group) bindings[32]
        , (androidx.constraintlayout.widget.Group) bindings[13]
        , (androidx.constraintlayout.widget.Group) bindings[18]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[34]
        , (android.widget.ImageView) bindings[39]
        , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[19]
        , (com.jaltetec.didgah.didgahfile.view.FileRecyclerView) bindings[17]
        , (com.jaltetec.didgah.didgahfile.view.FileRecyclerView) bindings[15]
        , (com.jaltetec.didgah.common.ui.LabelTextView) bindings[16]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[33]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[4]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[10]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[9]
        , (com.jaltetec.didgah.common.ui.LabelTextView) bindings[14]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[3]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[7]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[6]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[8]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[5]
        , (com.jaltetec.didgah.common.ui.ContentTextView) bindings[2]
        , (android.widget.TextView) bindings[38]
        );
    this.beneficiariesText.setTag(null);
    this.scrollView.setTag(null);
    this.beneficiariesGroup.setTag(null);
    this.extensionsGroup.setTag(null);
    this.progressIndicator.setTag(null);
    this.attachmentsList.setTag(null);
    this.extensionsList.setTag(null);
    this.attachmentsLabel.setTag(null);
    this.createDate.setTag(null);
    this.eraseDate.setTag(null);
    this.expireDate.setTag(null);
    this.extensionsLabel.setTag(null);
    this.documentNumber.setTag(null);
    this.documentProducer.setTag(null);
    this.documentStatus.setTag(null);
    this.documentTags.setTag(null);
    this.documentTemplate.setTag(null);
    this.documentTitle.setTag(null);
    ((android.widget.FrameLayout) bindings[0]).setTag(null);
    this.mboundView1 = (androidx.constraintlayout.widget.Group) bindings[12];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // The field initializer set every bit earlier, and this leaves only the full-rebind bit. The
    // first pass therefore writes every block from null inputs: with no document, every text is
    // null and every section group is GONE, and with loaded null, the progress indicator shows and
    // the scroll view is INVISIBLE.
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    executePendingBindings();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Reads the flags under the same lock that the setters and executeBindings use, so a bit set
    // by another thread is seen.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final void markLoaded() {
    // Only bit 0x2 is set, so the next pass touches just the scroll view and the progress
    // indicator.
    this.mLoaded = Boolean.TRUE;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyChange();
    executePendingBindings();
  }

  @Override
  public final void setDocument(@Nullable DocumentDetail Document) {
    // Bit 0x4 falls in both mask 0xc and mask 0xd, so a new document rewrites the texts, the
    // section visibility and all three dates.
    this.mDocument = Document;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyChange();
    executePendingBindings();
  }

  @Override
  public final void setDateTimeConfig(@Nullable CalendarType DateTimeConfig) {
    // Bit 0x1 alone passes mask 0xd but not mask 0xc, so the next pass reformats only the three
    // dates and leaves the texts and visibilities as they are.
    this.mDateTimeConfig = DateTimeConfig;
    synchronized(this) {
        // Bit 0x1 selects the date block.
        mDirtyFlags |= 0x1L;
    }
    notifyChange();
    executePendingBindings();
  }

  @Override
  public final void executeBindings() {
    long createDateMillis;
    long dirtyFlags;
    // Copies and clears the flags in one locked step, so a setter that runs during this pass sets
    // fresh bits for the next pass instead of losing them.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      createDateMillis = 0L;
      mDirtyFlags = 0L;
    }
    // Inputs are read after the lock is released, so a value set by another thread may be used in
    // this pass while its bit waits for the next one.
    CalendarType dateTimeConfig = mDateTimeConfig;
    Boolean loaded = mLoaded;
    DocumentDetail document = mDocument;
    String statusText;
    int filesGroupVisibility;
    int extensionsVisibility;
    int attachmentsVisibility;
    int beneficiariesVisibility;
    String producerText;
    String beneficiariesText;
    String templateText;
    long expireDateMillis;
    String joinedTags;
    String numberText;
    String titleText;
    long eraseDateMillis;

    // Mask 0xd covers calendar, document and full rebind, the inputs the date block needs; the
    // document is read here even when only the calendar changed.
    if ((dirtyFlags & 0xdL) != 0L) {
      // Mask 0xc is document or full rebind; the texts and visibilities below are computed, and
      // later written, only when one of these bits is set.
      long documentDirty = dirtyFlags & 0xcL;
      if (documentDirty != 0L) {
        boolean hasFiles;
        boolean hasExtensions;
        boolean hasBeneficiaries;
        boolean hasAttachments;
        if (document != null) {
          Context context = root.getContext();
          DocumentStatus status = document.status;
          statusText = status == null ? null : status.toString(context);
          TemplateChip template = document.template;
          if (template == null) {
            templateText = null;
          } else {
            templateText = template.title;
          }
          ProducerItem producer = document.producer;
          producerText = producer == null ? null : producer.title;
          Context tagsContext = root.getContext();
          ArrayList tags = document.tags;
          // Tags are joined only when a context exists and ViewUtils.isEmpty reports the list as
          // non-empty. The separator comes from the comma_space string resource and goes between
          // items only, so three tags get two separators and none at the end.
          if (tagsContext != null && !ViewUtils.isEmpty(tags)) {
            String separator = tagsContext.getResources().getString(R.string.comma_space);
            if (tags != null) {
              StringBuilder builder = new StringBuilder();
              for (int index = 0; index < tags.size(); index++) {
                builder.append(((TagChip) tags.get(index)).title);
                if (index < tags.size() - 1) {
                  builder.append(separator);
                }
              }
              joinedTags = builder.toString();
            } else {
              joinedTags = null;
            }
          } else {
            joinedTags = null;
          }
          numberText = document.number;
          Context beneficiariesContext = root.getContext();
          ArrayList beneficiaries = document.beneficiaries;
          // Beneficiaries are joined the same way as tags, using each holder's text.
          if (beneficiariesContext != null && !ViewUtils.isEmpty(beneficiaries)) {
            String separator = beneficiariesContext.getResources().getString(R.string.comma_space);
            if (beneficiaries != null) {
              StringBuilder builder = new StringBuilder();
              for (int index = 0; index < beneficiaries.size(); index++) {
                builder.append(((TextHolder) beneficiaries.get(index)).text);
                if (index < beneficiaries.size() - 1) {
                  builder.append(separator);
                }
              }
              beneficiariesText = builder.toString();
            } else {
              beneficiariesText = null;
            }
          } else {
            beneficiariesText = null;
          }
          titleText = document.title;
          // The files section is shown when either list has items. For example, no files and one
          // attachment gives hasFiles true, hasExtensions false and hasAttachments true, so the
          // extensions group shows with only the attachments list and label visible.
          if (ViewUtils.isEmpty(document.files) && ViewUtils.isEmpty(document.attachments)) {
            hasFiles = false;
          } else {
            hasFiles = true;
          }
          hasExtensions = !ViewUtils.isEmpty(document.files);
          hasBeneficiaries = !ViewUtils.isEmpty(document.beneficiaries);
          hasAttachments = !ViewUtils.isEmpty(document.attachments);
        } else {
          hasAttachments = false;
          beneficiariesText = null;
          templateText = null;
          titleText = null;
          joinedTags = null;
          numberText = null;
          hasFiles = false;
          hasExtensions = false;
          statusText = null;
          hasBeneficiaries = false;
          producerText = null;
        }
        // record which branch each conditional binding took
        if (documentDirty != 0L) {
          dirtyFlags |= hasFiles ? 0x200L : 0x100L;
        }
        if ((dirtyFlags & 0xcL) != 0L) {
          dirtyFlags |= hasExtensions ? 0x20L : 0x10L;
        }
        if ((dirtyFlags & 0xcL) != 0L) {
          dirtyFlags |= hasBeneficiaries ? 0x2000L : 0x1000L;
        }
        if ((dirtyFlags & 0xcL) != 0L) {
          dirtyFlags |= hasAttachments ? 0x800L : 0x400L;
        }
        // Hidden sections use GONE so that they take no space in the layout.
        filesGroupVisibility = hasFiles ? View.VISIBLE : View.GONE;
        extensionsVisibility = hasExtensions ? View.VISIBLE : View.GONE;
        beneficiariesVisibility = hasBeneficiaries ? View.VISIBLE : View.GONE;
        attachmentsVisibility = hasAttachments ? View.VISIBLE : View.GONE;
      } else {
        beneficiariesText = null;
        templateText = null;
        titleText = null;
        joinedTags = null;
        attachmentsVisibility = 0;
        numberText = null;
        filesGroupVisibility = 0;
        extensionsVisibility = 0;
        statusText = null;
        beneficiariesVisibility = 0;
        producerText = null;
      }
      // With no document, the dates default to 0, which fails the greater-than-zero test below, so
      // the date views keep their current text.
      if (document != null) {
        createDateMillis = document.date;
        eraseDateMillis = document.eraseDate;
        expireDateMillis = document.expireDate;
      } else {
        expireDateMillis = 0L;
        eraseDateMillis = 0L;
        createDateMillis = 0L;
      }
    } else {
      eraseDateMillis = 0L;
      expireDateMillis = 0L;
      attachmentsVisibility = 0;
      joinedTags = null;
      numberText = null;
      beneficiariesText = null;
      titleText = null;
      beneficiariesVisibility = 0;
      templateText = null;
      filesGroupVisibility = 0;
      extensionsVisibility = 0;
      statusText = null;
      producerText = null;
    }

    // Mask 0xa is loaded or full rebind.
    long loadedDirty = dirtyFlags & 0xaL;
    boolean showProgress;
    int scrollViewVisibility;
    if (loadedDirty != 0L) {
      boolean isLoaded;
      // A null flag counts as not loaded.
      if (loaded == null) {
        isLoaded = false;
      } else {
        isLoaded = loaded;
      }
      if (loadedDirty != 0L) {
        dirtyFlags |= isLoaded ? 0x80L : 0x40L;
      }
      showProgress = !isLoaded;
      // INVISIBLE rather than GONE keeps the scroll view's space in the layout while the progress
      // indicator shows.
      scrollViewVisibility = isLoaded ? View.VISIBLE : View.INVISIBLE;
    } else {
      scrollViewVisibility = 0;
      showProgress = false;
    }

    // Writes all document texts and visibilities together. The extensions group uses the combined
    // files-or-attachments visibility, while each list and label uses its own.
    if ((dirtyFlags & 0xcL) != 0L) {
        this.beneficiariesText.setText(beneficiariesText);
        this.beneficiariesGroup.setVisibility(beneficiariesVisibility);
        this.extensionsGroup.setVisibility(filesGroupVisibility);
        this.attachmentsList.setVisibility(attachmentsVisibility);
        this.extensionsList.setVisibility(extensionsVisibility);
        this.attachmentsLabel.setVisibility(attachmentsVisibility);
        this.extensionsLabel.setVisibility(extensionsVisibility);
        this.documentNumber.setText(numberText);
        this.documentProducer.setText(producerText);
        this.documentStatus.setText(statusText);
        this.documentTags.setText(joinedTags);
        this.documentTemplate.setText(templateText);
        this.documentTitle.setText(titleText);
        // mboundView1 takes the beneficiaries visibility, the same as beneficiariesGroup.
        this.mboundView1.setVisibility(beneficiariesVisibility);
    }
    if ((dirtyFlags & 0xaL) != 0L) {
        this.scrollView.setVisibility(scrollViewVisibility);
        if (showProgress) {
            this.progressIndicator.show();
        } else {
            this.progressIndicator.hide();
        }
    }
    if ((dirtyFlags & 0xdL) != 0L) {
        ContentTextView createDateView = this.createDate;
        // A date is written only when a calendar is set and its time is positive. Otherwise the
        // view keeps its previous text, so clearing the document does not blank a date that was
        // already written.
        if (dateTimeConfig != null && createDateMillis > 0L) {
            try {
                // The create date is formatted with the time of day using the view's context,
                // while the erase and expire dates below use date-only formatting.
                createDateView.setText(CalendarFormatter.getInstance(dateTimeConfig).formatDateTime(createDateView.getContext(), createDateMillis));
            } catch (DateFormatException e) {
                // an unformattable date leaves the text unchanged
            }
        }
        ContentTextView eraseDateView = this.eraseDate;
        if (dateTimeConfig != null && eraseDateMillis > 0L) {
            try {
                eraseDateView.setText(CalendarFormatter.getInstance(dateTimeConfig).formatDate(eraseDateMillis));
            } catch (DateFormatException e) {
                // an unformattable date leaves the text unchanged
            }
        }
        ContentTextView expireDateView = this.expireDate;
        if (dateTimeConfig != null && expireDateMillis > 0L) {
            try {
                expireDateView.setText(CalendarFormatter.getInstance(dateTimeConfig).formatDate(expireDateMillis));
            } catch (DateFormatException e) {
                // an unformattable date leaves the text unchanged
            }
        }
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): dateTimeConfig
      flag 1 (0x2L): loaded
      flag 2 (0x4L): document
      flag 3 (0x8L): full rebind
    flag mapping end*/
}
