/*
 * Shows a relation field's attached files as a list, with an add button when the field is
 * editable, and turns that list back into row records for the form. The constructor parses the
 * field's raw value into rows and builds display items from them. buildViews creates the file list
 * and the button inside the host form view, bindView wires the adapter and click listener, and
 * applyConstraints stacks both under the label. getValue reconciles the stored rows against the
 * adapter's current items, and FileTaskCallback reports transfer progress and results back through
 * the public fields progressFragment, fileItems and errorHandler.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import ui.PostedViewTask;

import com.jaltetec.didgah.ddm.R;
import com.jaltetec.didgah.ddm.refactore.model.KeyValueModel;
import com.jaltetec.didgah.ddm.refactore.model.RowModel;
import com.jaltetec.didgah.didgahfile.view.FileRecyclerView;
import com.google.android.material.button.MaterialButton;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import definition.RelationModel;
import definition.DisplayType;
import definition.ValueCardinality;
import app.ddm.bridge.TaggedDelegate;
import dialog.ProgressDialogFragment;
import errordialog.ErrorDialogHelper;
import app.file.FileItem;
import app.ddm.formitem.LabeledFormItem;
import item.FileRowItem;
import json.JsonConverter;
import com.google.gson.reflect.TypeToken;
import listeners.HeaderClickListener;

public final class FileLayoutItemView extends LabeledFormItem {
    public final FileUploadCallback adapterListener = new FileUploadCallback(this);
    /**
     * Kind 0 ties this callback to this item, so it drives progressFragment and reads fileItems.
     */
    public final FileTaskCallback uploadCallback = new FileTaskCallback(0, this);
    public final ErrorDialogHelper errorHandler = new ErrorDialogHelper();
    /**
     * Display items built from the rows not in State 4; never null after construction.
     */
    public ArrayList fileItems;
    public ProgressDialogFragment progressFragment;
    public FileRecyclerView fileView;

    public MaterialButton addButton;
    /**
     * Row records parsed from the raw value, including State 4 rows; getValue edits this list in
     * place. Never null after construction.
     */
    public List rows;

    public FileLayoutItemView(RelationModel model, TaggedDelegate host) {
        super(model, host);

        if (model.value != null && model.value.rawValue != null) {
            try {
                JsonConverter converter = new JsonConverter();
                // The raw value is first serialized back to JSON so it can be read again as typed
                // RowModel objects; any failure is swallowed and leaves the empty defaults set
                // below.
                String json = new JsonConverter().toJson(model.value.rawValue);
                Type type = new TypeToken<List<RowModel>>() {
                }.getType();
                List result = (List) (json == null ? null : converter.deserialize(new StringReader(json), type));
                this.rows = result;

                if (result != null) {
                    fileItems = new ArrayList();
                    // Rows in State 4 stay in rows but get no display item; items are read-only
                    // when the field is not editable.
                    for (RowModel row : (List<RowModel>) result)
                        if (row.State != 4)
                            fileItems.add(new FileRowItem(row, model.reference.referenceTypeGuid, !this.isEditable(), isEditable()));
                }
            } catch (Exception ignored) {
            }
        }

        // Fallbacks so later code can use both lists without null checks, also after a parse
        // failure.
        if (this.rows == null)
            rows = new ArrayList<>();
        if (this.fileItems == null)
            fileItems = new ArrayList();
    }

    @Override
    public final void bindView() {
        if (this.displayWidget != null) {
            super.bindView();
            // fileView is assigned only in buildViews, so that method must run before this one.
            this.fileView.setFileAdapter(this.adapterListener, this.fileItems);
            this.fileView.post(new PostedViewTask(7, this));

            if (this.addButton != null) {

                this.addButton.setText(R.string.ddm_layout_item_file_add_file);
                this.addButton.setOnClickListener(new HeaderClickListener(5, this));
                // Sets the button's initial visibility from the cardinality and the item count.
                this.updateAddButton();
            }
        }
    }

    @Override
    public final void buildViews() {
        if (this.displayWidget != null) {
            super.buildViews();
            TaggedDelegate host = this.host;
            DdmFormView formView = (DdmFormView) host.target;

            this.fileView = new FileRecyclerView(host.getHostActivity());
            this.fileView.setId(View.generateViewId());
            // Read-only: no add button follows, so the list itself carries the bottom spacing.
            if (!this.isEditable())
                this.fileView.setPadding(0, 0, 0, this.marginVertical);

            // Width 0 (match constraint) and height -2 (wrap content); the horizontal extent comes
            // from the guidelines connected in applyConstraints.
            formView.addView(this.fileView, new ConstraintLayout.LayoutParams(0, -2));

            // The add button exists only in edit mode; otherwise addButton stays null, which later
            // methods test.
            if (this.isEditable()) {

                this.addButton = (MaterialButton) View.inflate(host.getHostActivity(), R.layout.ddm_text_button, null);
                this.addButton.setId(View.generateViewId());
                this.addButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                formView.addView(this.addButton, new ConstraintLayout.LayoutParams(0, -2));
            }
        }
    }

    @Override
    public final Object getValue() {
        // Without a RelationModel model an empty list is returned.
        if (!(model instanceof RelationModel))
            return new ArrayList<>();

        boolean editable = isEditable();

        List rows = this.rows;
        // Read-only fields return the parsed rows unchanged.
        if (editable) {

            List files = this.fileView.getFileAdapter().items;
            if (files == null)
                files = new ArrayList();

            // First pass: a State 1 row whose GUID is not among the adapter items is dropped, and
            // every other row becomes State 5 if its GUID is still there or State 4 if not.
            // Example: rows A (State 1) and B with files B and C: A is removed and B becomes State
            // 5.
            Iterator rowIterator = rows.iterator();
            rowLoop:
            while (rowIterator.hasNext()) {

                RowModel row = (RowModel) rowIterator.next();
                if (row.State == 1) {
                    for (Object file : files) {
                        if (TextUtils.equals(((FileItem) file).guid, row.PrimaryKey))
                            continue rowLoop;
                    }
                    // the file of a newly added row has been removed again
                    rowIterator.remove();
                    continue;
                }

                int state = 4;
                for (Object file : files) {
                    if (TextUtils.equals(((FileItem) file).guid, row.PrimaryKey)) {
                        state = 5;
                        break;
                    }
                }
                row.State = state;
            }

            // Second pass: each adapter file without a row gets a new State 1 row holding its name
            // and size under two fixed keys; in the example C is appended. The list is changed in
            // place, so repeated calls keep these rows.
            fileLoop:
            for (Object file : files) {

                FileItem obj = (FileItem) file;

                for (Object existing : rows) {
                    if (TextUtils.equals(obj.guid, ((RowModel) existing).PrimaryKey))
                        continue fileLoop;
                }

                RowModel row = new RowModel();
                row.PrimaryKey = obj.guid;

                row.KeyValues = new ArrayList<>();
                row.KeyValues.add(new KeyValueModel("1e7792db-6831-4b7f-9038-944e97325809", obj.fileName));
                row.KeyValues.add(new KeyValueModel("5a113ed7-65dc-4e0a-b509-717f30691fa5", Long.valueOf(obj.fileSize)));
                row.State = 1;

                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public final boolean isEditable() {
        return this.displayWidget == DisplayType.RELATION_EDIT;
    }

    @Override
    public final void setVisible(boolean visible) {

        super.setVisible(visible);
        // The list is hidden while it is empty, even when the field is visible.
        if (this.fileView != null)
            this.fileView.setVisibility(visible && !this.fileItems.isEmpty() ? View.VISIBLE : View.GONE);

        // When the field is visible, or when there is no button, updateAddButton decides; it
        // returns at once if there is no button.
        if (this.addButton != null && !visible) {

            this.addButton.setVisibility(View.GONE);
        } else {

            this.updateAddButton();
        }
    }

    @Override
    public final int applyConstraints(int upperBottomId) {

        // Without a display widget no views were built, so the previous bottom id passes through
        // unchanged.
        if (this.displayWidget == null)
            return upperBottomId;

        super.applyConstraints(upperBottomId);

        DdmFormView formView = (DdmFormView) this.host.target;
        // ConstraintSet sides are 3 top, 4 bottom, 6 start and 7 end; the list sits under the
        // label, between the form's start and end guidelines.
        formView.constraintSet.connect(this.fileView.getId(), 3, this.label.getId(), 4);
        formView.constraintSet.connect(this.fileView.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
        formView.constraintSet.connect(this.fileView.getId(), 7, R.id.ddm_form_view_end_guideline, 6);

        // Order below the label is the list, then the error view if any, then the add button if
        // any; the returned id is the lowest view, for the next item to attach to.
        if (this.errorView != null) {

            formView.constraintSet.connect(this.errorView.getId(), 3, this.fileView.getId(), 4);
            if (this.addButton != null) {

                formView.constraintSet.connect(this.addButton.getId(), 3, this.errorView.getId(), 4);
                formView.constraintSet.connect(this.addButton.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
                formView.constraintSet.connect(this.addButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
                return this.addButton.getId();
            }
            return this.errorView.getId();
        }

        if (this.addButton != null) {

            formView.constraintSet.connect(this.addButton.getId(), 3, this.fileView.getId(), 4);
            formView.constraintSet.connect(this.addButton.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
            formView.constraintSet.connect(this.addButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
            return this.addButton.getId();
        }
        return this.fileView.getId();
    }

    @Override
    public final int getVerticalMargin() {
        // Half of marginVertical, so 16 gives 8.
        return this.marginVertical / 2;
    }

    public final void updateAddButton() {
        if (this.addButton == null) {
            return;
        }
        // Shown when the field takes many files or has none yet; a one-to-one field holding one
        // file hides it. When hidden, the list gets marginVertical bottom padding instead,
        // otherwise none.
        this.addButton.setVisibility(((RelationModel) this.model).settings.cardinality == ValueCardinality.ONE_TO_MANY || this.fileView.getFileAdapter().getItemCount() < 1 ? View.VISIBLE : View.GONE);
        this.fileView.setPadding(0, 0, 0, this.addButton.getVisibility() == View.GONE ? this.marginVertical : 0);
    }


}
