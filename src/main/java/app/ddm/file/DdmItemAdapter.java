package app.ddm.file;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.onboarding.OnboardingItem;
import com.jaltetec.didgah.common.onboarding.OnboardingViewHolder;
import com.jaltetec.didgah.ddm.refactore.view.GridItemClickListener;
import com.jaltetec.didgah.ddm.refactore.view.GridItemViewHolder;
import com.jaltetec.didgah.ddm.refactore.view.GridLayoutItemView;
import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.google.android.material.button.MaterialButton;

import actions.ActionItem;
import actions.ActionList;
import actions.ActionViewHolder;
import bindings.OnboardingItemBinding;
import bindingutil.DataBindingUtils;
import commonres.CommonLayoutRes;
import ddmmodel.FieldDescriptor;
import ddmmodel.FormRequest;
import ddmmodel.LayoutRes;
import formmodel.FormValidationResult;
import formmodel.ValidationMode;
import gridmodel.RowModel;
import listeners.HeaderClickListener;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

// viewType selects the backing list: 0 grid rows, 1 onboarding pages, 2 refactored grid rows, otherwise actions
public final class DdmItemAdapter extends RecyclerView.Adapter {
    /**
     * viewType fixes how items is cast throughout: 0 GridField, 1 List, 2 GridLayoutItemView,
     * other ActionList. A mismatch throws ClassCastException.
     */
    public final int viewType;
    public final Object items;

    public DdmItemAdapter(int viewType, Object items) {
        this.viewType = viewType;
        this.items = items;
    }

    /**
     * The one-argument form is always the onboarding mode.
     */
    public DdmItemAdapter(List items) {
        this.viewType = 1;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Grid modes use the position as view type, so RecyclerView keeps a separate pool per row
        // and never rebinds one row's embedded form for another. Other modes share type 0.
        switch (this.viewType) {
            case 0:
                return position;
            case 1:
                return super.getItemViewType(position);
            case 2:
                return position;
            default:
                return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0:
                // The row is inflated with the form view's context rather than the parent's.
                GridField gridField = (GridField) items;
                DdmFormView formView = (DdmFormView) gridField.host.target;
                return new GridItemHolder(gridField,
                        LayoutInflater.from(formView.getContext()).inflate(LayoutRes.list_item_grid, parent, false));
            case 1:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                int sdkInt = OnboardingItemBinding.SDK_INT;
                DataBinderMapperImpl mapper = DataBindingUtils.mapper;
                OnboardingItemBinding itemBinding = (OnboardingItemBinding) DataBindingUtils.inflate(CommonLayoutRes.list_item_on_boarding, inflater, parent);
                return new OnboardingViewHolder(itemBinding);
            case 2:
                GridLayoutItemView gridLayoutItemView = (GridLayoutItemView) items;
                return new GridItemViewHolder(gridLayoutItemView,
                        LayoutInflater.from(gridLayoutItemView.host.getHostActivity()).inflate(LayoutRes.list_item_grid, parent, false));
            default:
                ActionList actionList = (ActionList) items;
                // More than one span selects the grid action layout. One span or fewer selects the
                // list layout.
                int layoutRes = actionList.spanCount > 1 ? CommonLayoutRes.list_item_action_grid : CommonLayoutRes.list_item_action_list;
                return new ActionViewHolder(actionList, LayoutInflater.from(actionList.getContext()).inflate(layoutRes, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                GridItemHolder gridHolder = (GridItemHolder) holder;
                MaterialButton removeButton = gridHolder.removeButton;
                GridField gridField = gridHolder.owner;
                // The remove button and its listener appear only on editable grids. Action 0
                // removes the row.
                if (gridField.isEditable()) {
                    removeButton.setVisibility(View.VISIBLE);
                    removeButton.setOnClickListener(new ItemClickListener(gridHolder, 0));
                } else {
                    removeButton.setVisibility(View.GONE);
                }
                ArrayList rows = gridField.model.rows;
                List targetRow = (List) gridField.items.get(position);
                String title = gridField.model.title;
                List fields = ((DdmFormView) gridField.host.target).formData.fields;
                FieldDescriptor model = gridField.model;
                // The model is prepared before its rows go into the request.
                model.prepare();
                // Each row renders as an embedded form built from model.rows and this row's own
                // values.
                FormRequest request = new FormRequest(rows, targetRow, title, fields, false, true, false);
                DdmFormView formView = gridHolder.formView;
                formView.setDdmForm(request, gridField.host);
                gridHolder.itemView.setOnClickListener(new ItemClickListener(gridHolder, 1));
                break;
            case 1:
                OnboardingViewHolder onboardingHolder = (OnboardingViewHolder) holder;
                OnboardingItem item = (OnboardingItem) ((List) items).get(position);
                OnboardingItemBinding binding = onboardingHolder.binding;
                binding.item = item;
                // The dirty bit for item is set under the binding's lock before the change is
                // signalled and a rebind is requested.
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                binding.notifyItemChanged();
                binding.requestRebind();
                TextView text = onboardingHolder.binding.text;
                // Link handling is cleared for items without links, so a recycled view does not
                // keep it.
                text.setMovementMethod(item.hasLinks ? LinkMovementMethod.getInstance() : null);
                onboardingHolder.binding.invalidateAll();
                break;
            case 2:
                GridItemViewHolder itemViewHolder = (GridItemViewHolder) holder;
                View buttonRemove = itemViewHolder.removeButton;
                GridLayoutItemView layoutItemView = itemViewHolder.owner;
                if (layoutItemView.editable) {
                    buttonRemove.setVisibility(View.VISIBLE);
                    buttonRemove.setOnClickListener(new GridItemClickListener(itemViewHolder, 0));
                } else {
                    buttonRemove.setVisibility(View.GONE);
                }
                // Positions index visibleItems, not all rows, so the count and the binding must
                // both use that list.
                FormValidationResult result = layoutItemView.buildRequest(((RowModel) layoutItemView.visibleItems.get(position)).rowId, true, ValidationMode.VIEW);
                com.jaltetec.didgah.ddm.refactore.view.DdmFormView gridItemDdmFormView = itemViewHolder.formView;
                // The embedded form is unlocked and rebuilt in VIEW mode on every bind.
                gridItemDdmFormView.locked = false;
                gridItemDdmFormView.setDdmForm(result, layoutItemView.host);
                itemViewHolder.itemView.setOnClickListener(new GridItemClickListener(itemViewHolder, 1));
                break;
            default:
                ActionViewHolder actionHolder = (ActionViewHolder) holder;
                ActionItem actionItem = (ActionItem) ((ActionList) items).actionItems.get(position);
                actionHolder.icon.setImageResource(actionItem.iconRes);
                actionHolder.label.setText(actionItem.text);
                actionHolder.itemView.setOnClickListener(new HeaderClickListener(11, actionHolder));
                break;
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return ((GridField) items).items.size();
            case 1:
                List list = (List) items;
                // A null onboarding or action list counts as zero rows. Grid modes assume their
                // lists are non-null.
                return ViewUtils.isEmpty(list) ? 0 : list.size();
            case 2:
                return ((GridLayoutItemView) items).visibleItems.size();
            default:
                ArrayList actionItems = ((ActionList) items).actionItems;
                return actionItems != null ? actionItems.size() : 0;
        }
    }
}
