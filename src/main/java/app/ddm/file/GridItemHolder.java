/*
 * Holds one grid row's views: the embedded form view and the remove button, looked up once by id
 * in the inflated item. It also keeps the GridField the row belongs to, so click handlers can
 * reach that field's items, model and adapter.
 */
package app.ddm.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.google.android.material.button.MaterialButton;

import ddmmodel.IdRes;

public final class GridItemHolder extends RecyclerView.ViewHolder {
    public final DdmFormView formView;
    public final GridField owner;
    public final MaterialButton removeButton;

    public GridItemHolder(GridField owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.formView = (DdmFormView) itemView.findViewById(IdRes.list_item_grid__ddm_form_view);
        this.removeButton = (MaterialButton) itemView.findViewById(IdRes.list_item_grid__button_remove);
    }
}
