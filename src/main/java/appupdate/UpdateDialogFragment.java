/*
 * Shows an update prompt built from the AppUpdateInfo stored in its arguments under
 * key_app_update. The prompt has a title, a change text and a spinner of downloads, plus negative
 * and positive buttons whose listeners receive this fragment. The fragment is retained across
 * recreation, and onDestroyView keeps the retained dialog open. When the dialog is cancelled, the
 * pendingUpdate set from outside decides whether the hosting activity is finished.
 */
package appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaltetec.didgah.common.ui.BaseActivity;

import common.R;

import ddm.fields.MultiTargetDialogListener;

import action.ErrorDialogAction;

import listeners.DialogCancelListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import pending.PendingUpdate;

import util.ViewUtils;

import java.util.ArrayList;

public class UpdateDialogFragment extends DialogFragment {
    /**
     * The caller must set this for a forced update to close the activity; if it is left null,
     * cancelling only closes the dialog.
     */
    public PendingUpdate pendingUpdate;

    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        // While retained, clearing the dismiss message stops the view teardown during a
        // configuration change from dismissing the dialog the fragment still owns.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());

        AppUpdateInfo updateInfo = null;
        View dialogView = View.inflate(getActivity(), R.layout.dialog_app_update, null);
        Bundle argumentsBundle = getArguments();
        if (argumentsBundle != null) {
            // Without arguments updateInfo stays null, and the dialog shows the bare layout with
            // no buttons.
            updateInfo = (AppUpdateInfo) argumentsBundle.getSerializable("key_app_update");
        }

        TextView titleText = (TextView) dialogView.findViewById(R.id.dialog_app_update__text_view_title);
        TextView infoText = (TextView) dialogView.findViewById(R.id.dialog_app_update__text_view_change_set);
        Spinner downloadSpinner = (Spinner) dialogView.findViewById(R.id.dialog_app_update__spinner_downloads);

        builder.setView(dialogView);

        if (updateInfo != null) {
            String string;
            Context context = requireContext();
            String titlePart = updateInfo.title;
            if (titlePart == null) {
                // A null server title falls back to the string resource.
                string = context.getString(R.string.dialog_app_update__title);
            } else {
                string = titlePart;
            }
            titleText.setText(string);

            ArrayList releases = updateInfo.releases;

            String changeSet = updateInfo.description;

            // Without a description, list the changes of the flagged releases
            if (changeSet == null) {
                if (ViewUtils.isEmpty(releases)) {
                    changeSet = "";
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Object item : releases) {
                        ReleaseNote info = (ReleaseNote) item;
                        // Releases without changes, or not flagged important, are skipped. Each
                        // kept release adds its version line and bullets, such as "1.2.3:\n\t-
                        // a\n".
                        if (!ViewUtils.isEmpty(info.changes) && info.important) {
                            stringBuilder.append(info.getVersionText()).append(":\n");
                            stringBuilder.append(info.getChangesText()).append("\n");
                        }
                    }
                    changeSet = stringBuilder.toString();
                }
            }
            infoText.setText(changeSet);

            // The spinner labels come from DownloadItem.toString, which is each item's name.
            ArrayAdapter<DownloadItem> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, updateInfo.downloads);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            downloadSpinner.setAdapter(arrayAdapter);

            builder.setNegativeButton(getString(R.string.dialog_app_update__button_negative_title), new ErrorDialogAction(4, this));
            // The positive listener also receives the spinner, alongside the fragment.
            builder.setPositiveButton(getString(R.string.dialog_app_update__button_positive_title), new MultiTargetDialogListener(3, this, downloadSpinner));

            builder.setOnCancelListener(new DialogCancelListener(2, this));
        }

        Dialog dialog = builder.create();
        // Taps outside don't cancel the dialog; the back button still does, and that runs
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * pending.info and pending.activity must hold an AppUpdateInfo and a BaseActivity, or the
     * casts throw. A non-forced update just closes the dialog.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        PendingUpdate pending = pendingUpdate;
        // A forced update closes the activity when the dialog is cancelled
        if (pending != null && ((AppUpdateInfo) pending.info).forceUpdate) {
            ((BaseActivity) pending.activity).finish();
        }
    }
}
