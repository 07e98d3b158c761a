/*
 * Picks the title view for kind 0 and the user name view for any other kind, then shows its full
 * text in a long toast.
 */
package main;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetec.didgah.edms.MainActivity;

/**
 * A long press on the staff title (0) or the user name (1) of the drawer header shows the whole
 * text, which the header may cut.
 */
public final class HeaderLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final int kind;

    public HeaderLongClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        TextView textView = kind == 0 ? activity.titleView : activity.userNameView;
        // Returning false when the view is not found yet or shows no text leaves the long press
        // unconsumed; true marks it handled.
        if (textView == null || textView.getText().length() == 0)
            return false;
        Toast.makeText(activity, textView.getText(), Toast.LENGTH_LONG).show();
        return true;
    }
}
