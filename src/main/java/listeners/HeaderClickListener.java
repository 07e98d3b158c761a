/*
 * Dispatches clicks by kind to an untyped target, which each case casts to the type it needs, so
 * kind and target must agree. Case 15 trims the breadcrumb trail and the fragment back stack
 * together. Cases 5 and 6 reach into file and grid field views to open a sheet or a sub-form. Case
 * 16 folds a group of fields. Unknown kinds ignore the click.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jaltetec.didgah.edms.MainActivity;

import com.jaltetec.didgah.breadcrumb.BreadcrumbViewHolder;
import definition.DdmForm;

/**
 * A click whose effect kind picks. 15: a crumb of the breadcrumb trail goes back to its folder.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public HeaderClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 15: {
                BreadcrumbViewHolder holder = (BreadcrumbViewHolder) target;
                int position = holder.getAdapterPosition();
                java.util.List crumbs = (java.util.List) holder.adapter.breadcrumbs;
                // A holder that is not bound to a position, or a trail that is not built yet,
                // ignores the click.
                if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION || crumbs == null)
                    return;
                // Each folder after the tapped one is a back stack entry of its own.
                FragmentManager fragmentManager = ((MainActivity) holder.adapter.items).getSupportFragmentManager();
                // With crumbs A, B, C and D and B tapped (position 1), two entries are popped, for
                // C and D, and then popBreadcrumbsTo(1) trims the trail.
                for (int i = position + 1; i < crumbs.size(); i++)
                    fragmentManager.popBackStack();
                holder.adapter.popBreadcrumbsTo(position);
                break;
            }
            case 5: {
                // The add button of a file field asks the form's host for the add-file sheet.
                com.jaltetec.didgah.ddm.refactore.view.FileLayoutItemView item = (com.jaltetec.didgah.ddm.refactore.view.FileLayoutItemView) target;
                item.host.openAddFileSheet(item.model.fieldId);
                break;
            }
            case 6: {
                // The add button of a grid opens an empty row of its sub-layout for editing; the
                // sub-form's done item appends it (selectedIndex -1).
                com.jaltetec.didgah.ddm.refactore.view.GridLayoutItemView grid = (com.jaltetec.didgah.ddm.refactore.view.GridLayoutItemView) target;
                grid.selectedIndex = -1;
                com.jaltetec.didgah.ddm.refactore.model.RowModel row = new com.jaltetec.didgah.ddm.refactore.model.RowModel();
                row.State = 1;
                DdmForm request = grid.buildRequest(row, false, definition.FormMode.EDIT);
                // buildRequest may return null, and then no sub-form opens.
                if (request != null)
                    grid.host.openSubForm(request, grid.model.fieldId);
                break;
            }
            case 16: {
                // A field set header folds or unfolds its fields: this row and the ones after it,
                // up to the next header.
                app.ddm.formitem.BaseFormItem item = (app.ddm.formitem.BaseFormItem) target;
                // An unrotated icon (0 degrees) means the group is open, so this click collapses
                // it and turns the icon to 180; any other angle reopens the group.
                boolean collapse = item.expandIcon.getRotation() == 0f;
                item.expandIcon.setRotation(collapse ? 180f : 0f);
                java.util.List<app.ddm.formitem.BaseFormItem> items = ((com.jaltetec.didgah.ddm.refactore.view.DdmFormView) item.host.target).formItems;
                // The loop starts at the header itself, so the header is hidden or shown too. If
                // indexOf gives -1, the i >= 0 check skips the loop. With headers at 2 and 6 and
                // the one at 2 tapped, rows 2 to 5 change.
                for (int i = items.indexOf(item); i >= 0 && i < items.size(); i++) {
                    // A row with a non-null header starts the next group and is left untouched.
                    if (i > items.indexOf(item) && items.get(i).header != null)
                        break;
                    items.get(i).setVisible(!collapse);
                }
                break;
            }
            default:
                break;
        }
    }
}
