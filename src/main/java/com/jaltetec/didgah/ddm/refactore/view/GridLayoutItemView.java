/*
 * Shows a sub-layout field as a list of rows rendered by an adapter, with an add button when
 * editable. The constructor parses the raw value into allItems, copies each row not in State 3
 * into visibleItems, and looks up the layout that supplies the label and decides editability.
 * buildViews creates the list and button, bindView attaches the adapter, and applyConstraints
 * stacks them under the label. Row taps come back through GridItemClickListener, which opens rows
 * with buildRequest and marks removed rows in allItems, so getValue still reports them.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.R;
import com.jaltetec.didgah.ddm.refactore.model.LayoutModel;
import com.jaltetec.didgah.ddm.refactore.model.RowModel;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ddm.file.AutoMeasureLayoutManager;
import app.ddm.file.DdmItemAdapter;
import androidx.core.view.ViewCompat;
import definition.FormMode;
import definition.DdmForm;
import definition.LayoutType;
import definition.SubLayoutModel;
import app.ddm.bridge.TaggedDelegate;
import form.FormException;
import definition.FormInfo;
import app.ddm.formitem.LabeledFormItem;
import item.GridRowItem;
import json.JsonConverter;
import listeners.HeaderClickListener;
import util.ViewUtils;

public final class GridLayoutItemView extends LabeledFormItem {

    /**
     * Null when the grid has no column settings or the layout guid is not found; buildRequest then
     * returns null.
     */
    public final LayoutModel layoutModel;

    /**
     * True only when the layout is not an archive and the form is not in VIEW mode.
     */
    public boolean editable;

    public RecyclerView recyclerView;
    public DdmItemAdapter itemAdapter;

    public MaterialButton addButton;

    /**
     * Every row, including those marked removed; getValue reads this list.
     */
    public ArrayList allItems;
    /**
     * The rows the adapter shows, those not in State 3.
     */
    public ArrayList visibleItems;

    /**
     * Position of the row opened in a sub form, -1 when none.
     */
    public int selectedIndex = -1;

    public GridLayoutItemView(SubLayoutModel subLayoutModel, TaggedDelegate ddmFormView) {
        super(subLayoutModel, ddmFormView);

        if (subLayoutModel.value != null && subLayoutModel.value.rawValue != null) {

            // Without columns the constructor stops here, leaving allItems and visibleItems null
            // and editable false.
            if (subLayoutModel.gridSettings.columns == null) {
                this.layoutModel = null;
                return;
            }
            try {

                // The raw value is turned into JSON and read back as a RowModel array; parse
                // errors are swallowed, and allItems then falls back to an empty list.
                this.allItems = ViewUtils.toArrayList((Object[]) new JsonConverter().fromJson(RowModel[].class, new JsonConverter().toJson(subLayoutModel.value.rawValue)));
            } catch (Exception ignored) {
            }
        }

        if (this.allItems == null)
            this.allItems = new ArrayList();

        this.visibleItems = new ArrayList();

        Iterator iterator = this.allItems.iterator();

        while (iterator.hasNext()) {

            GridRowItem item = (GridRowItem) iterator.next();
            if (item.row.State != 3) {

                this.visibleItems.add(item);
            }
        }

        // The lookup runs on the host form's current request, so the host's target must be a
        // DdmFormView with its request set.
        LayoutModel layoutModel = ((DdmFormView) this.host.target).formRequest.findLayout(((SubLayoutModel) this.model).layoutGuid);
        this.layoutModel = layoutModel;
        if (layoutModel != null) {

            // The layout's label replaces the model's own label.
            this.model.label = layoutModel.Label;
            this.editable = LayoutType.get(layoutModel.Type) != LayoutType.ARCHIVE &&
                    ((DdmFormView) this.host.target).formRequest.mode != FormMode.VIEW;
        }
    }

    @Override
    public final void bindView() {
        if (this.displayWidget != null) {
            super.bindView();

            // A fresh adapter is created on each bind and kept in itemAdapter for the click
            // listener's notify calls.
            DdmItemAdapter adapter = new DdmItemAdapter(2, this);
            this.itemAdapter = adapter;

            this.recyclerView.setAdapter(adapter);

            if (this.addButton != null) {

                this.addButton.setText(R.string.ddm_layout_item_grid_add);
                this.addButton.setOnClickListener(new HeaderClickListener(6, this));
            }
        }
    }

    @Override
    public final void buildViews() {
        if (this.displayWidget != null) {
            super.buildViews();

            TaggedDelegate host = this.host;
            DdmFormView formView = (DdmFormView) host.target;

            this.recyclerView = new RecyclerView(host.getHostActivity());
            this.recyclerView.setId(View.generateViewId());
            this.recyclerView.setLayoutManager(new AutoMeasureLayoutManager(host.getHostActivity(), 1));

            // Nested scrolling is off so the list does not scroll on its own inside the form.
            ViewCompat.setNestedScrollingEnabled(this.recyclerView, false);

            // Read-only grids put the bottom spacing on the list, as no button follows.
            if (!this.editable)
                this.recyclerView.setPadding(0, 0, 0, this.marginVertical);

            formView.addView(this.recyclerView, new ConstraintLayout.LayoutParams(0, -2));

            if (this.editable) {

                this.addButton = (MaterialButton) View.inflate(host.getHostActivity(), R.layout.ddm_text_button, null);
                this.addButton.setId(View.generateViewId());
                this.addButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                formView.addView(this.addButton, new ConstraintLayout.LayoutParams(0, -2));
            }
        }
    }

    @Override
    public final Object getValue() {
        // A new list on each call, but it holds the same RowModel objects, so changes to a row
        // reach the stored one.
        ArrayList rows = new ArrayList();
        ArrayList allItems = this.allItems;

        if (!ViewUtils.isEmpty(allItems)) {

            Iterator iterator = allItems.iterator();

            while (iterator.hasNext()) {

                rows.add(((GridRowItem) iterator.next()).row);
            }
        }
        return rows;
    }

    @Override
    public final boolean isEditable() {
        return this.editable;
    }

    @Override
    public final void onDestroy() {
        DdmItemAdapter itemAdapter = this.itemAdapter;
        // Refreshes the adapter only if bindView has run.
        if (itemAdapter != null)
            itemAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean isWidthLimited() {
        return false;
    }

    @Override
    public final void setVisible(boolean visible) {

        super.setVisible(visible);
        // The list follows the field's visibility whatever number of rows it holds.
        if (this.recyclerView != null)
            this.recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (this.addButton != null)
            this.addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final int applyConstraints(int i) {
        if (this.displayWidget == null)
            return i;
        // Stacking matches the file item: list under the label, then error view, then add button,
        // with sides 3, 4, 6 and 7 as top, bottom, start and end; the lowest view's id is
        // returned.
        super.applyConstraints(i);
        DdmFormView ddmFormView = (DdmFormView) this.host.target;
        ddmFormView.constraintSet.connect(this.recyclerView.getId(), 3, this.label.getId(), 4);

        ddmFormView.constraintSet.connect(this.recyclerView.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
        ddmFormView.constraintSet.connect(this.recyclerView.getId(), 7, R.id.ddm_form_view_end_guideline, 6);

        if (this.errorView != null) {

            ddmFormView.constraintSet.connect(this.errorView.getId(), 3, this.recyclerView.getId(), 4);

            if (this.addButton != null) {

                ddmFormView.constraintSet.connect(this.addButton.getId(), 3, this.errorView.getId(), 4);
                ddmFormView.constraintSet.connect(this.addButton.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
                ddmFormView.constraintSet.connect(this.addButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
                return this.addButton.getId();
            }
            return this.errorView.getId();
        }

        if (this.addButton != null) {

            ddmFormView.constraintSet.connect(this.addButton.getId(), 3, this.recyclerView.getId(), 4);
            ddmFormView.constraintSet.connect(this.addButton.getId(), 6, R.id.ddm_form_view_start_guideline, 7);
            ddmFormView.constraintSet.connect(this.addButton.getId(), 7, R.id.ddm_form_view_end_guideline, 6);
            return this.addButton.getId();
        }
        return this.recyclerView.getId();
    }

    @Override
    public final int getVerticalMargin() {
        // Half of marginVertical.
        return this.marginVertical / 2;
    }

    /**
     * Returns null when there is no layout, when the defining layout cannot be found, or when
     * building fails with FormException. The new request shares the layouts and columnSettings
     * lists of the form's current request.
     */
    public final DdmForm buildRequest(RowModel model, boolean isMainLayout, FormMode valueType) {

        LayoutModel layoutModel = this.layoutModel;
        if (layoutModel != null) {

            TaggedDelegate ddmFormView = this.host;

            // For a request that is not the main layout, a layout naming a defining layout is
            // replaced by that one; if the lookup fails, no request is built.
            if (!isMainLayout) {

                if (layoutModel.DefineLayoutGuid != null) {

                    layoutModel = ((DdmFormView) ddmFormView.target).formRequest.findLayout(layoutModel.DefineLayoutGuid);
                }
            }

            if (layoutModel != null) {

                DdmForm formValidationResult = ((DdmFormView) ddmFormView.target).formRequest;

                try {
                    ArrayList layouts = formValidationResult.layouts;
                    List columnSettings = formValidationResult.columnSettings;

                    DdmForm request = new DdmForm();
                    request.requestType = 5;
                    request.layouts = layouts;
                    request.columnSettings = columnSettings;
                    request.row = model;
                    request.mode = valueType;
                    request.mainLayout = isMainLayout;
                    // FormInfo gets the possibly replaced layout, while layouts and columnSettings
                    // come unchanged from the current request.
                    request.info = new FormInfo(layoutModel, model, columnSettings, valueType);

                    return request;

                } catch (FormException ignored) {

                    return null;
                }
            }
        }
        return null;
    }

}
