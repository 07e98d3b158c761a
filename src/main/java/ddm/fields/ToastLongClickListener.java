package ddm.fields;

import android.view.View;
import android.widget.Toast;

import app.ddm.formitem.BaseFormItem;

import com.jaltetec.didgah.chipsview.ChipViewHolder;
import com.jaltetec.didgah.chipsview.ChipsAdapter;

// Long-click listener that shows a toast; kind 1 serves a chip, any other kind a
// BaseFormItem.
public final class ToastLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;

    public ToastLongClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean result;
        // Only the chip case returns true and consumes the long click; the other cases return
        // false.
        switch (this.kind) {
            case 1:
                ChipViewHolder item = (ChipViewHolder) this.owner;
                ChipsAdapter model = item.adapter;
                // The holder's position indexes adapter entries, so it must be a valid position
                // in entries.
                Toast.makeText(model.context, model.entries.get(item.position).chip.getTitle(), Toast.LENGTH_SHORT).show();
                result = true;
                return result;
            default:
                BaseFormItem target = (BaseFormItem) this.owner;
                if (target.host.getHostActivity() != null) {
                    // Shows the model's helpText through the host activity, only when that
                    // activity is present.
                    Toast.makeText(target.host.getHostActivity(), target.model.helpText, Toast.LENGTH_LONG).show();
                }
                result = false;
                return result;
        }
    }
}
