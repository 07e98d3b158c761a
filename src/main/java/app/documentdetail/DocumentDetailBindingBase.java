/*
 * Declares the contract of the document detail screen's binding. It holds one final reference for
 * each view that the screen's data writes to, plus three nullable inputs: the document, the
 * calendar used for dates and a loaded flag. The constructor only stores the views it is given, so
 * the concrete binding must find each view and pass it in the matching position. Many neighbouring
 * parameters share a type, so a swapped pair would still compile. The concrete binding's setters
 * store each input and rebind the views that depend on it.
 */
package app.documentdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import app.document.DocumentDetail;

import databinding.ViewDataBinding;

import calendar.CalendarType;

import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.didgahfile.view.FileRecyclerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class DocumentDetailBindingBase extends ViewDataBinding {

  /**
   * Document whose fields fill the text views and decide which sections are shown; with null, the
   * texts are cleared and the sections hidden.
   */
  @Nullable public DocumentDetail mDocument;

  /**
   * Calendar used to format the create, erase and expire dates; while it is null, the date views
   * are not written.
   */
  @Nullable public CalendarType mDateTimeConfig;

  /**
   * Loaded flag; null is read as not loaded, which keeps the progress indicator showing and the
   * scroll view invisible.
   */
  @Nullable public Boolean mLoaded;

  @NonNull public final ContentTextView beneficiariesText;

  @NonNull public final ScrollView scrollView;

  @NonNull public final DdmFormView ddmFormView;

  @NonNull public final Group baseInfoGroup;

  @NonNull public final Group beneficiariesGroup;

  /**
   * Shown when the document has files or attachments, and hidden otherwise.
   */
  @NonNull public final Group extensionsGroup;

  @NonNull public final ImageView baseInfoHeaderIcon;

  @NonNull public final ImageView beneficiariesHeaderIcon;

  @NonNull public final ImageView extensionsHeaderIcon;

  @NonNull public final CircularProgressIndicator progressIndicator;

  @NonNull public final FileRecyclerView attachmentsList;

  @NonNull public final FileRecyclerView extensionsList;

  @NonNull public final LabelTextView attachmentsLabel;

  @NonNull public final TextView baseInfoHeader;

  @NonNull public final TextView beneficiariesHeader;

  @NonNull public final ContentTextView createDate;

  @NonNull public final ContentTextView eraseDate;

  @NonNull public final ContentTextView expireDate;

  @NonNull public final LabelTextView extensionsLabel;

  @NonNull public final ContentTextView documentNumber;

  @NonNull public final ContentTextView documentProducer;

  @NonNull public final ContentTextView documentStatus;

  @NonNull public final ContentTextView documentTags;

  @NonNull public final ContentTextView documentTemplate;

  @NonNull public final ContentTextView documentTitle;

  @NonNull public final TextView extensionsHeader;

  /**
   * Stores the views in the order given; every field is declared non-null, so the caller must find
   * each one in the inflated layout before calling.
   */
  public DocumentDetailBindingBase(View root,
      ContentTextView beneficiariesText, ScrollView scrollView, DdmFormView ddmFormView, Group baseInfoGroup,
      Group beneficiariesGroup, Group extensionsGroup, ImageView baseInfoHeaderIcon,
      ImageView beneficiariesHeaderIcon, ImageView extensionsHeaderIcon,
      CircularProgressIndicator progressIndicator, FileRecyclerView attachmentsList,
      FileRecyclerView extensionsList, LabelTextView attachmentsLabel, TextView baseInfoHeader,
      TextView beneficiariesHeader, ContentTextView createDate, ContentTextView eraseDate,
      ContentTextView expireDate, LabelTextView extensionsLabel, ContentTextView documentNumber,
      ContentTextView documentProducer, ContentTextView documentStatus,
      ContentTextView documentTags, ContentTextView documentTemplate,
      ContentTextView documentTitle, TextView extensionsHeader) {
    super(root);
    this.beneficiariesText = beneficiariesText;
    this.scrollView = scrollView;
    this.ddmFormView = ddmFormView;
    this.baseInfoGroup = baseInfoGroup;
    this.beneficiariesGroup = beneficiariesGroup;
    this.extensionsGroup = extensionsGroup;
    this.baseInfoHeaderIcon = baseInfoHeaderIcon;
    this.beneficiariesHeaderIcon = beneficiariesHeaderIcon;
    this.extensionsHeaderIcon = extensionsHeaderIcon;
    this.progressIndicator = progressIndicator;
    this.attachmentsList = attachmentsList;
    this.extensionsList = extensionsList;
    this.attachmentsLabel = attachmentsLabel;
    this.baseInfoHeader = baseInfoHeader;
    this.beneficiariesHeader = beneficiariesHeader;
    this.createDate = createDate;
    this.eraseDate = eraseDate;
    this.expireDate = expireDate;
    this.extensionsLabel = extensionsLabel;
    this.documentNumber = documentNumber;
    this.documentProducer = documentProducer;
    this.documentStatus = documentStatus;
    this.documentTags = documentTags;
    this.documentTemplate = documentTemplate;
    this.documentTitle = documentTitle;
    this.extensionsHeader = extensionsHeader;
  }

  /**
   * Sets the loaded flag to true and rebinds only the progress indicator and the scroll view.
   */
  public abstract void markLoaded();

  /**
   * Replaces the document and rebinds its texts, section visibility and dates.
   */
  public abstract void setDocument(@Nullable DocumentDetail document);

  /**
   * Replaces the calendar the dates are written in and requests a rebind of the date views.
   */
  public abstract void setDateTimeConfig(@Nullable CalendarType dateTimeConfig);
}
