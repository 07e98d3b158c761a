/*
 * Sends one dialog click to one of four actions chosen by kind, casting owner and extra to the
 * types that kind expects. The pairs are: on-boarding fragment and check box (1), activity and
 * link string (2), update dialog and download spinner (3), and selection item and label array (any
 * other kind). A wrong pairing is not caught when the listener is built; it fails with a
 * ClassCastException only when the click arrives. All three fields are final, so one instance
 * always performs the same action.
 */
package ddm.fields;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Spinner;

import appupdate.AppUpdateInfo;
import appupdate.DownloadItem;
import appupdate.UpdateDialogFragment;

import app.ddm.formitem.SelectionItem;
import app.ddm.formitem.SelectionOption;

import app.onboarding.TrialOnBoardingFragment;

import pending.PendingUpdate;

import com.jaltetec.didgah.common.ui.BaseActivity;

// Dialog click listener whose behaviour is chosen by kind: applying a picked choice,
// saving the trial on-boarding preference, or opening an update or link URL.
public final class MultiTargetDialogListener implements DialogInterface.OnClickListener {
    /**
     * Values outside 1 to 3, including 0 and negatives, all reach the selection branch.
     */
    public final int kind;
    /**
     * The object that is acted on; the type it must have depends on kind.
     */
    public final Object owner;
    public final Object extra;

    public MultiTargetDialogListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 1 saves the on-boarding flag, 2 opens a link, 3 opens an update URL, and any other
        // kind applies a SelectionItem choice.
        switch (this.kind) {
            case 1:
                TrialOnBoardingFragment fragment = (TrialOnBoardingFragment) this.owner;
                CheckBox checkBox = (CheckBox) this.extra;
                Context context = fragment.getContext();
                // The box is read at click time, so the saved flag matches what the user sees when
                // they press the button.
                boolean isChecked = checkBox.isChecked();
                if (context != null) {
                    final SharedPreferences sharedPreferences =
                            TextUtils.isEmpty("client_config")
                                    ? PreferenceManager.getDefaultSharedPreferences(context)
                                    : context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
                    // commit() writes synchronously; the flag is skipped without a context, but
                    // the main activity still opens.
                    sharedPreferences.edit().putBoolean("key_trial_on_boarding_canceled", isChecked).commit();
                }
                fragment.openMainActivity();
                break;
            case 3:
                UpdateDialogFragment updateDialog = (UpdateDialogFragment) this.owner;
                Spinner selectionSpinner = (Spinner) this.extra;
                // Nothing happens without a pending update; otherwise the spinner's selected item
                // supplies the URL.
                if (updateDialog.pendingUpdate != null) {
                    // The spinner's adapter must hold DownloadItem entries, because the selected
                    // position indexes it directly; for example, position 1 picks the second
                    // listed download.
                    DownloadItem downloadItem =
                            (DownloadItem) selectionSpinner.getAdapter()
                                    .getItem(selectionSpinner.getSelectedItemPosition());
                    PendingUpdate pendingUpdate = updateDialog.pendingUpdate;
                    // The forceUpdate flag and the activity both come from the pending update, so
                    // one activity is finished and also used to launch the view intent.
                    AppUpdateInfo item = (AppUpdateInfo) pendingUpdate.info;
                    BaseActivity activity = ((BaseActivity) pendingUpdate.activity);
                    // Forced updates finish the current activity, then the download URL is opened.
                    if(item.forceUpdate)
                        activity.finish();
                    // ACTION_VIEW hands the download URL to whatever app on the device handles it.
                    activity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(downloadItem.url))
                    );
                }
                break;

            case 2:
                BaseActivity target = (BaseActivity) this.owner;
                // extra must be the link string itself; Uri.parse takes it as is.
                String link = (String) this.extra;
                target.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                );
                // The activity finishes right after the link is launched.
                target.finish();
                break;
            default:
                SelectionItem selectionItem = (SelectionItem) this.owner;
                String[] choiceLabels = (String[]) this.extra;
                // Without a host activity the click changes nothing and the dialog stays open,
                // because dismiss is inside this check.
                if (selectionItem.host.getHostActivity() != null) {
                    // which is the clicked row index, so choiceLabels must line up one to one with
                    // the rows the dialog shows.
                    selectionItem.selectedIndex = which;
                    selectionItem.button.setText(choiceLabels[which]);
                    // without a required value the first entry stands for "no selection"
                    SelectionOption option = selectionItem.isRequired
                                    ? (SelectionOption) selectionItem.options.get(which)
                                    : which == 0
                                            ? null
                                            : (SelectionOption) selectionItem.options.get(which - 1);
                    // option is null for "no selection"; e.g. when not required, which 2 maps to
                    // options.get(1).
                    selectionItem.onOptionSelected(option);
                    // The dialog is dismissed only after the choice is applied, so this listener
                    // decides when the list closes.
                    dialog.dismiss();
                }
                break;
        }
    }
}
