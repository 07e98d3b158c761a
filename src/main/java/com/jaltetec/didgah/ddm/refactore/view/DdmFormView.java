/*
 * Builds a form as rows of BaseFormItem, one per field, inside this ConstraintLayout, and reads
 * the rows back as a record. setDdmForm clears any earlier rows and creates new ones with
 * createItem. Each row then builds and fills its views, and the rows are chained top to bottom by
 * handing each row's returned id to the next through one shared ConstraintSet. Rows reach this
 * view, its settings and that set through host.target, so settings.readOnly must be set before the
 * rows are created. getFormValues checks required fields and builds a RowModel, and addFiles
 * appends picked files to a file row.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jaltetec.didgah.ddm.R;
import com.jaltetec.didgah.ddm.refactore.model.ColumnSettingModel;
import com.jaltetec.didgah.ddm.refactore.model.KeyValueModel;
import com.jaltetec.didgah.ddm.refactore.model.RowModel;

import java.util.ArrayList;
import java.util.List;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.BaseFormItem;
import app.file.UploadableFile;
import common.AttachedFile;
import definition.RelationModel;
import definition.FieldModel;
import definition.FormMode;
import definition.DdmForm;
import definition.SubLayoutModel;
import util.FileInfo;

/**
 * Draws a form: one row per field, chained top to bottom in a ConstraintLayout between the start
 * and end guidelines. setDdmForm builds the rows; getFormValues reads them back as a record.
 */
public class DdmFormView extends ConstraintLayout {

    /**
     * How the rows are drawn. readOnly shows values only, with compact spacing.
     */
    public static final class Settings {
        public boolean readOnly;
    }

    public final Settings settings = new Settings();
    /**
     * Rows in field order; this order decides both how the rows are chained and the order of the
     * record's key values.
     */
    public final List<BaseFormItem> formItems = new ArrayList<>();
    /**
     * Every row writes its connections into this set through host.target; setDdmForm replaces it
     * for each form.
     */
    public ConstraintSet constraintSet = new ConstraintSet();
    public DdmFormViewCallbacks callbacks;
    public DdmForm formRequest;
    public boolean hostedInFragment;
    public boolean searchMode;
    public boolean locked;

    public DdmFormView(Context context) {
        this(context, null);
    }

    public DdmFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout supplies the start and end guidelines that rows are placed between;
        // setDdmForm never removes them.
        LayoutInflater.from(context).inflate(R.layout.ddm_form_view, this, true);
    }

    public DdmForm getDdmForm() {
        return formRequest;
    }

    /**
     * Replaces the callbacks of an already built form, as when its fragment comes back.
     */
    public void setDdmFormViewConnector(DdmFormViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Builds one row per field of the form, then tells the callbacks the form is ready.
     */
    public void setDdmForm(DdmForm form, DdmFormViewCallbacks callbacks) {
        this.formRequest = form;
        this.callbacks = callbacks;
        // locked forces a read-only form in any mode. It must be set before setDdmForm, because
        // rows read settings.readOnly while they are being created.
        settings.readOnly = form.mode == FormMode.VIEW || locked;

        // Old rows get onDestroy before they are dropped, so a form can be set again on the same
        // view.
        for (BaseFormItem item : formItems) {
            item.onDestroy();
        }
        formItems.clear();
        // Keep the guidelines, drop the rows of an earlier form.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Removing from the end keeps the indexes of the remaining children valid.
            int id = getChildAt(i).getId();
            if (id != R.id.ddm_form_view_start_guideline && id != R.id.ddm_form_view_end_guideline) {
                removeViewAt(i);
            }
        }

        if (form.info != null) {
            // A field for which createItem returns null gets no row and is left out of
            // getFormValues.
            for (FieldModel field : form.info.fields) {
                // Each row gets its own TaggedDelegate whose target is this view.
                BaseFormItem item = createItem(field, new TaggedDelegate(0, this));
                if (item != null) {
                    formItems.add(item);
                }
            }
        }

        // Every row adds its views before any constraint is set, because the set is cloned from
        // the children that exist at that moment.
        for (BaseFormItem item : formItems) {
            item.applyServiceValue();
            item.buildViews();
            item.bindView();
        }

        // A fresh clone drops the previous form's connections, which refer to views that have just
        // been removed.
        constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // 0 stands for no row above yet; each row returns the id that the next row is placed
        // below.
        int referenceId = 0;
        for (BaseFormItem item : formItems) {
            referenceId = item.applyConstraints(referenceId);
        }
        // Nothing connected in the set takes effect until this single applyTo call.
        constraintSet.applyTo(this);

        // A null callbacks argument makes this call throw after the rows are already built.
        callbacks.onFormReady();
    }

    /**
     * Makes the row for a field by its display type; null for a type with no row. Number, date
     * and file fields keep their row in a read-only form and show their viewer type there;
     * selections and staff tokens are shown as text.
     */
    public BaseFormItem createItem(FieldModel field, TaggedDelegate host) {
        // Sub-layouts are matched by class before the display type is read, so they get a grid row
        // even when they have no value.
        if (field instanceof SubLayoutModel) {
            return new GridLayoutItemView((SubLayoutModel) field, host);
        }
        if (field.value == null || field.value.displayType == null) {
            return null;
        }
        switch (field.value.displayType) {
            case RELATION_EDIT:
            case RELATION_VIEWER:
                // Fields of these types must be RelationModel instances, or the cast throws.
                return new FileLayoutItemView((RelationModel) field, host);
            case SELECT_STAFF:
                return settings.readOnly ? new TextLayoutItemView(field, host) : new RelationTokenItem((RelationModel) field, host);
            case DATE_PICKER:
            case TIME_PICKER:
            case DATE_TIME_PICKER:
            case DATE_VIEWER:
            case TIME_VIEWER:
            case DATE_TIME_VIEWER:
                return new DateTimePickerItem(field, host);
            case INPUT_NUMBER:
            case INPUT_NUMBER_WITH_SEPARATOR:
            case LABEL_NUMBER_WITH_SEPARATOR:
                return new NumberLayoutItemView(field, host, true);
            case INPUT_DECIMAL:
            case INPUT_DECIMAL_WITH_SEPARATOR:
            case LABEL_DECIMAL_WITH_SEPARATOR: {
                DecimalInputItem item = new DecimalInputItem(field, host);
                // The row gets the column setting whose Key equals the field's name; a field with
                // no info or no match gets null.
                item.columnSetting = findColumnSetting(field.info != null ? field.info.name : null);
                return item;
            }
            case COMBO_BOX:
            case COMMA_SEPARABLE_COMBO_BOX:
                return settings.readOnly ? new TextLayoutItemView(field, host) : new SearchableSelectionItem(field, host);
            case LABEL:
            case INDICATOR_VIEWER:
            case TEXT_BOX:
            case TEXT_AREA:
            case EMAIL:
            case URL:
            case GUID:
            case STAFF_FULL_TITLE:
            case READ_ONLY_CHECKBOX:
            case CHECKBOX:
            case SWITCH:
            case HELP_BLOCK_VIEWER:
                return new TextLayoutItemView(field, host);
            default:
                return null;
        }
    }

    /**
     * Scans formRequest.columnSettings in order and returns the first ColumnSettingModel with an
     * equal Key, skipping entries of any other type. formRequest is set at the start of
     * setDdmForm, before any row is created.
     */
    private ColumnSettingModel findColumnSetting(String key) {
        if (formRequest.columnSettings != null && key != null) {
            for (Object entry : formRequest.columnSettings) {
                if (entry instanceof ColumnSettingModel && key.equals(((ColumnSettingModel) entry).Key)) {
                    return (ColumnSettingModel) entry;
                }
            }
        }
        return null;
    }

    /**
     * Reads the rows back into a record of the form's row. Returns null, with the error shown
     * under each field, when a required field has no value.
     */
    public RowModel getFormValues() {
        // Every row is checked before returning, so all missing required fields show their errors
        // at once, not only the first.
        boolean valid = true;
        for (BaseFormItem item : formItems) {
            // Rows that cannot be edited or have no error line are never checked, even when they
            // are required.
            if (!item.isEditable() || item.errorView == null) {
                continue;
            }
            // DdmFieldBase rows are judged by their server form, so an empty token list or an
            // unset selection counts as empty.
            Object value = item instanceof DdmFieldBase ? ((DdmFieldBase) item).getServerValue() : item.getValue();
            // For example, a required text row holding only spaces gives null from getValue,
            // counts as empty here, and shows the required error.
            boolean empty = value == null || (value instanceof String && TextUtils.isEmpty((String) value))
                    || (value instanceof List && ((List) value).isEmpty());
            if (item.isRequired && empty) {
                item.errorView.setText(R.string.ddm_layout_item_error_required);
                item.errorView.setVisibility(View.VISIBLE);
                valid = false;
            } else {
                // A row that passes hides any error left from an earlier call.
                item.errorView.setVisibility(View.GONE);
            }
        }
        if (!valid) {
            return null;
        }

        RowModel row = new RowModel();
        RowModel current = formRequest != null ? formRequest.row : null;
        // The key comes from the record the form was opened with. State follows the same rule: an
        // edited record with a key keeps its State, while a record with a null key, or no record
        // at all, gets State 1.
        row.PrimaryKey = current != null ? current.PrimaryKey : null;
        // A record without a key is new.
        row.State = current != null && current.PrimaryKey != null ? current.State : 1;
        row.KeyValues = new ArrayList<>();
        // Every row with a field name is written, including read-only rows and rows that were not
        // checked; null values are written as they are.
        for (BaseFormItem item : formItems) {
            if (item.model.info == null || item.model.info.name == null) {
                continue;
            }
            Object value = item instanceof DdmFieldBase ? ((DdmFieldBase) item).getServerValue() : item.getValue();
            row.KeyValues.add(new KeyValueModel(item.model.info.name, value));
        }
        return row;
    }

    /**
     * Lists the files on the file field with the given id and starts their upload.
     */
    public void addFiles(String fieldId, ArrayList<AttachedFile> files) {
        // A null or empty list does nothing.
        if (files == null || files.isEmpty()) {
            return;
        }
        for (BaseFormItem item : formItems) {
            // Only the first file row with an equal fieldId receives the files, because the method
            // returns after it; when nothing matches, the files are dropped.
            if (!(item instanceof FileLayoutItemView) || !TextUtils.equals(item.model.fieldId, fieldId)) {
                continue;
            }
            FileLayoutItemView fileItem = (FileLayoutItemView) item;
            ArrayList added = new ArrayList();
            for (AttachedFile file : files) {
                UploadableFile uploadable = new UploadableFile();
                uploadable.fileName = file.name;
                uploadable.fileSize = file.size;
                FileInfo fileInfo = new FileInfo();
                // file.uri must not be null, because toString is called on it.
                fileInfo.uri = file.uri.toString();
                fileInfo.name = file.name;
                fileInfo.mimeType = file.mimeType;
                fileInfo.size = file.size;
                uploadable.fileInfo = fileInfo;
                // Each file goes into the row's list and into added, so the listener below is
                // handed only this batch and not files already listed.
                fileItem.fileItems.add(uploadable);
                added.add(uploadable);
            }
            fileItem.fileView.getFileAdapter().notifyDataSetChanged();
            // The list now holds at least one file, so it is made visible.
            fileItem.fileView.setVisibility(View.VISIBLE);
            fileItem.adapterListener.onFilesSelected(added);
            return;
        }
    }
}
