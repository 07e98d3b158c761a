/*
 * Shows a form field that holds a list of files, in one of two layouts. On a locked form, one text
 * view shows the file names joined into a line. Otherwise a FileRecyclerView lists the files, with
 * an add button when the type is EXTENSION_LITE. setValue stores the loaded list, createViews adds
 * the views to the DdmFormView, bindTitle fills them and applyConstraints places them in the
 * form's shared ConstraintSet. bindTitle and applyConstraints use views built by createViews, so
 * createViews must run first. FileListCallback and updateButtonVisibility keep the list and the
 * add button in line with the file count and the descriptor's file limit.
 */
package app.ddm.file;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.b_2;

import app.ddm.bridge.TaggedDelegate;
import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.jaltetec.didgah.didgahfile.view.FileRecyclerView;
import com.google.android.material.button.MaterialButton;

import ddmmodel.FieldConstraint;
import ddmmodel.FieldDescriptor;
import ddmmodel.FieldValue;
import ddmmodel.IdRes;
import ddmmodel.LayoutRes;
import ddmmodel.StringRes;
import ddm.fields.FieldType;
import fieldbase.InvalidFieldTypeException;
import ddm.fields.LabelField;
import app.file.FileItem;
import listeners.HeaderClickListener;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class FileListField extends LabelField {

    /**
     * Created only on a locked form; when non-null, fileView and addButton are not created.
     */
    @Nullable public ContentTextView textView;
    /**
     * Raw list from the last loaded value; it stays null until setValue receives loaded, non-null
     * data.
     */
    @Nullable public List files;
    @Nullable public MaterialButton addButton;
    /**
     * Created only on an unlocked form.
     */
    public FileRecyclerView fileView;
    public final FileListCallback callback;
    /**
     * A copy of files handed to the adapter, so adding or removing entries in it leaves files
     * unchanged.
     */
    public ArrayList<FileItem> fileItems;
    /**
     * Set true once a non-empty list is bound; nothing in this class resets it.
     */
    public boolean hasFiles;

    public FileListField(FieldDescriptor descriptor, TaggedDelegate host) {
        super(descriptor, host);
        callback = new FileListCallback(this);
        // When the descriptor has a file limit, a FieldConstraint built from the limit's b value
        // is appended on each construction, and the constraint list is created if it is absent.
        b_2 limitData = descriptor.fileLimit;
        if (limitData != null) {
            if (descriptor.constraints == null) {
                descriptor.constraints = new ArrayList<>();
            }
            descriptor.constraints.add(new FieldConstraint(limitData.b));
        }
    }

    @Override
    public final void bindTitle() {
        // With no resolved type, createViews built nothing, so there is nothing to bind.
        if (type == null)
            return;

        super.bindTitle();

        // Rebuilt on every bind from files; it is empty when no value was loaded.
        if (files == null)
            fileItems = new ArrayList<>();
        else
            fileItems = new ArrayList<>(files);

        if (textView != null) {
            // Read-only form: file names joined into one line
            String text;
            // Three files a, b and c become "a", separator, "b", separator, "c", with the
            // comma_space string as the separator. An empty list gives an empty string, so the
            // hint shows instead.
            if (ViewUtils.isEmpty(files)) {
                text = "";
            } else if (files.size() == 1) {
                text = ((FileItem) files.get(0)).fileName;
            } else {
                StringBuilder builder = new StringBuilder(((FileItem) files.get(0)).fileName);
                String separator = ((DdmFormView) host.target).getResources().getString(StringRes.comma_space);
                for (int i = 1; i < files.size(); i++) {
                    builder.append(separator);
                    builder.append(((FileItem) files.get(i)).fileName);
                }
                text = builder.toString();
            }
            textView.setText(text);
            // A locked form has no fileView, so binding stops here.
            return;
        }

        fileView.setFileAdapter(callback, fileItems);

        // The list stays hidden until it holds at least one file.
        if (fileItems.isEmpty()) {
            fileView.setVisibility(View.GONE);
        } else {
            fileView.setVisibility(View.VISIBLE);
            hasFiles = true;
        }

        // The add button exists only when the field is editable on an unlocked form. Its listener
        // is created with code 1 and this field.
        if (addButton != null) {
            addButton.setText(StringRes.ddm_layout_item_file_add_file);
            addButton.setOnClickListener(new HeaderClickListener(1, this));
            updateButtonVisibility();
        }
    }

    @Override
    public final FieldType resolveType(@NonNull String value) throws InvalidFieldTypeException {
        // Both accepted values resolve to FILE_LIST_DOWNLOADER, so a type set here never makes
        // isEditable true. Any other value throws.
        if (FieldType.FILE_LIST_DOWNLOADER.getValue().equals(value) ||
                FieldType.EXTENSION_LITE.getValue().equals(value))
            return FieldType.FILE_LIST_DOWNLOADER;
        throw new InvalidFieldTypeException();
    }

    @Override
    public final FieldType resolveReadOnlyType(@NonNull String value) throws InvalidFieldTypeException {
        // Keeps the two values apart, so EXTENSION_LITE is preserved and can enable the add
        // button.
        if (FieldType.FILE_LIST_DOWNLOADER.getValue().equals(value)) {
            return FieldType.FILE_LIST_DOWNLOADER;
        } else if (FieldType.EXTENSION_LITE.getValue().equals(value)) {
            return FieldType.EXTENSION_LITE;
        } else {
            throw new InvalidFieldTypeException();
        }
    }

    @Override
    public final FieldType getDefaultType() {
        return FieldType.FILE_LIST_DOWNLOADER;
    }

    @Override
    public final void createViews() {
        TaggedDelegate delegateItem = host;
        DdmFormView delegateView = (DdmFormView) delegateItem.target;

        if (type != null) {
            super.createViews();

            // The locked layout gets a text view padded by half the horizontal margin, at least
            // minHeight tall and centred vertically. Its MATCH_CONSTRAINT width lets
            // applyConstraints stretch it between the label and the end guideline.
            if (delegateItem.isFormLocked()) {
                textView = new ContentTextView(delegateView.getContext());
                textView.setId(View.generateViewId());
                textView.setPaddingRelative(horizontalMargin / 2, verticalMargin, 0, verticalMargin);
                textView.setMinHeight(minHeight);
                textView.setHint(StringRes.empty_content);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                delegateView.addView(textView, layoutParams);
            } else {
                // The unlocked layout lists the files, with its width set later by the start and
                // end guidelines.
                fileView = new FileRecyclerView(delegateView.getContext());
                fileView.setId(View.generateViewId());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                delegateView.addView(fileView, layoutParams);

                if (isEditable()) {
                    addButton = (MaterialButton) View.inflate(delegateView.getContext(), LayoutRes.ddm_text_button, null);
                    addButton.setId(View.generateViewId());
                    addButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    layoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                    delegateView.addView(addButton, layoutParams);
                }
            }
        }
    }

    @Override
    public final boolean isEditable() {
        return type == FieldType.EXTENSION_LITE;
    }

    @Override
    public final Object readValue() {
        // Returns the adapter's items while any exist, otherwise null, so an empty list reads as
        // no value.
        if (fileView.getFileAdapter().getItemCount() > 0) {
            return fileView.getFileAdapter().items;
        } else {
            return null;
        }
    }

    @Override
    public final void setValue(@NonNull FieldValue value) {
        // The value is always stored, but files is replaced only when the value is loaded and
        // non-null; otherwise the previous list stays.
        this.value = value;
        if (value.value != null && value.loaded)
            files = (List) value.value;
    }

    @Override
    public final void setShown(boolean shown) {
        super.setShown(shown);
        if (fileView != null) {
            // The list is visible only when the field is shown and it holds at least one file.
            fileView.setVisibility(shown && (fileView.getFileAdapter().getItemCount() > 0) ? View.VISIBLE : View.GONE);
        }
        // Hiding the field forces the button gone. Otherwise the decision goes to
        // updateButtonVisibility, which returns at once when there is no button.
        if (addButton != null && !shown) {
            addButton.setVisibility(View.GONE);
        } else {
            updateButtonVisibility();
        }
    }

    @Override
    public final int applyConstraints(int staticBarrierId) {
        // With no type there are no views, so the incoming anchor id is passed through unchanged.
        if (type == null)
            return staticBarrierId;

        super.applyConstraints(staticBarrierId);

        DdmFormView ddmFormView = (DdmFormView) host.target;

        final ConstraintSet constraintSet = ddmFormView.constraintSet;
        // The anchor is the divider when one exists, otherwise the id passed in.
        final int barrier = dividerView != null ?
                dividerView.getId() :
                staticBarrierId;

        if (textView != null) {
            // A barrier of 0 means there is no view above, so attach to the parent
            constraintSet.connect(textView.getId(),
                    TOP, barrier == 0 ? PARENT_ID : barrier,
                    barrier == 0 ? TOP : BOTTOM);
            constraintSet.connect(textView.getId(),
                    START, label.getId(), END);
            constraintSet.connect(textView.getId(),
                    END, IdRes.ddm_form_view_end_guideline, START);
            return textView.getId();
        } else {
            // The list layout ignores the anchor: the list hangs under the label and spans both
            // guidelines.
            constraintSet.connect(fileView.getId(), TOP, label.getId(), BOTTOM);
            constraintSet.connect(fileView.getId(), START, IdRes.ddm_form_view_start_guideline, END);
            constraintSet.connect(fileView.getId(), END, IdRes.ddm_form_view_end_guideline, START);
            // Stacking order is the list, then the error view if present, then the add button if
            // present. With both present, the button sits under the error view and its id is
            // returned.
            if (errorView != null) {
                constraintSet.connect(errorView.getId(), TOP, fileView.getId(), BOTTOM);
                if (addButton != null) {
                    constraintSet.connect(addButton.getId(), TOP, errorView.getId(), BOTTOM);
                    constraintSet.connect(addButton.getId(), START, IdRes.ddm_form_view_start_guideline, END);
                    constraintSet.connect(addButton.getId(), END, IdRes.ddm_form_view_end_guideline, START);
                    return addButton.getId();
                } else {
                    return errorView.getId();
                }
            } else {
                if (addButton != null) {
                    constraintSet.connect(addButton.getId(), TOP, fileView.getId(), BOTTOM);
                    constraintSet.connect(addButton.getId(), START, IdRes.ddm_form_view_start_guideline, END);
                    constraintSet.connect(addButton.getId(), END, IdRes.ddm_form_view_end_guideline, START);
                    return addButton.getId();
                }
                return fileView.getId();
            }
        }
    }

    public final void updateButtonVisibility() {
        if (addButton == null)
            return;
        // For a limit whose b is 3, two files leave the button visible and a third hides it.
        // Removing one shows it again when onFileListChanged calls back here.
        FieldDescriptor model = this.model;
        // Without a limit, the button always shows.
        if (model.fileLimit == null) {
            addButton.setVisibility(View.VISIBLE);
            return;
        }
        // Hide the add button once the file limit is reached
        addButton.setVisibility(
                fileView.getFileAdapter().getItemCount() >= model.fileLimit.b ?
                        View.GONE :
                        View.VISIBLE
        );
    }
}
