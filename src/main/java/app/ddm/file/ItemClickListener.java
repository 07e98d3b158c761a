/*
 * Handles taps on a grid row held by a GridItemHolder, reading the row at the position that the
 * holder's c() returns from the owning GridField's items. Removal builds a RowDeletion carrying
 * the row's Guid and ParentGuid and dispatches it to the field's pendingDeletes. It then drops the
 * row from items and calls the adapter's g with the same position. Opening builds a FormRequest
 * from the descriptor's row definitions and the clicked row, and asks the host to show it.
 */
package app.ddm.file;

import android.view.View;

import app.ddm.bridge.TaggedDelegate;
import com.jaltetec.didgah.ddm.view.DdmFormView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ddmmodel.FieldDescriptor;
import ddmmodel.FieldValue;
import ddmmodel.FormRequest;
import ddmmodel.FormType;
import ddmmodel.RowDeletion;
import ddmmodel.RowState;
import util.ViewUtils;

// action 0 removes the clicked row, any other value opens it as a form
public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final GridItemHolder holder;

    public ItemClickListener(GridItemHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final int action = this.action;
        GridItemHolder holder = this.holder;
        switch (action) {
            case 0:
                int position = holder.c();
                HashSet deletions = new HashSet();
                GridField field = holder.owner;
                String targetApiName = field.model.actionInfo.apiName;
                FormType plainForm = FormType.FORM;
                List row = (List) field.items.get(position);
                RowState state = RowState.DELETED;
                RowDeletion deletion = new RowDeletion();
                deletion.state = state;
                // A null row still yields a DELETED record, but with no Guid or ParentGuid. Only
                // String values are taken, and when a key repeats the last match wins.
                if (row != null) {
                    for (FieldValue fv : (List<FieldValue>) row) {
                        if ("Guid".equals(fv.key) && fv.value instanceof String) {
                            deletion.guid = (String) fv.value;
                        }
                        if ("ParentGuid".equals(fv.key) && fv.value instanceof String) {
                            deletion.parentGuid = (String) fv.value;
                        }
                    }
                    if (deletion.state != RowState.DELETED) {
                        ArrayList arrayList = new ArrayList(row);
                    }
                }
                deletions.add(deletion);
                RowDeletion.dispatch(field.pendingDeletes, deletions);
                // Removal shifts every later row up by one, so their positions change.
                field.items.remove(position);
                field.adapter.g(position);
                break;
            default:
                GridField field2 = holder.owner;
                FieldDescriptor model = field2.model;
                TaggedDelegate host = field2.host;
                // When the descriptor has no row definitions, a tap does nothing.
                if (!ViewUtils.isEmpty(model.rows)) {
                    int pos = holder.c();
                    ArrayList rows = model.rows;
                    List clickedItem = (List) field2.items.get(pos);
                    String title = model.title;
                    List fields = ((DdmFormView) host.target).formData.fields;
                    FieldDescriptor desc = model;
                    // desc is the field's own descriptor object, so prepare acts on it directly
                    // rather than on a copy.
                    desc.prepare();
                    // The opened form is locked whenever the grid field is not editable.
                    boolean locked = !field2.isEditable();
                    FormRequest request = new FormRequest(rows, clickedItem, title, fields, true, false, locked);
                    // The form is opened under the targetId from the descriptor's action info.
                    host.openForm(request, desc.actionInfo.targetId);
                }
                break;
        }
    }
}
