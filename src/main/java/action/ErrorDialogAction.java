/*
 * A dialog click handler whose kind picks the action and whose target is the object it acts on;
 * the button that was clicked does not change the result.
 */
package action;

import android.content.DialogInterface;

import com.jaltetec.didgah.edms.MainActivity;

import edms.ui.main.DocumentListFragment;

/**
 * A dialog button. Kind 0 loads the main list of a MainActivity again; kind 4 cancels the dialog
 * fragment it belongs to.
 */
public final class ErrorDialogAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ErrorDialogAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                if (target instanceof MainActivity) {
                    // Nothing happens when the target is not a MainActivity or has no list
                    // fragment. The reload flag is set before refreshContent is called with the
                    // fragment's own configuration handler.
                    DocumentListFragment fragment = ((MainActivity) target).documentListFragment;
                    if (fragment != null) {
                        fragment.isReloadRequested = true;
                        fragment.refreshContent(fragment.getConfigurationHandler());
                    }
                }
                break;
            // For kind 4 the target must implement OnCancelListener, and the clicked dialog is
            // passed as the one cancelled; any other kind does nothing.
            case 4:
                ((DialogInterface.OnCancelListener) target).onCancel(dialog);
                break;
            default:
                break;
        }
    }
}
