/*
 * Long-click listener that toasts message, or fallbackMessage when message is null or empty, in
 * the host activity of the LabeledFormItem given as owner. Every kind takes the same branch.
 */
package ddm.fields;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ddm.formitem.LabeledFormItem;


// Long-click listener that shows a toast with a message, falling back to a second text.
// It serves a LabeledFormItem.
public final class MessageToastListener implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final String message;
    public final String fallbackMessage;

    public MessageToastListener(int kind, Object owner, String message, String fallbackMessage) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
        this.fallbackMessage = fallbackMessage;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            default:
                LabeledFormItem item = (LabeledFormItem) owner;
                FragmentActivity activity = item.host.getHostActivity();
                Toast.makeText(
                        activity,
                        TextUtils.isEmpty(message) ? fallbackMessage : message,
                        0
                ).show();
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling may also run.
                return false;
        }
    }
}
