/*
 * Opens the detail screen for a tapped document once access is granted, passing the item and, when
 * present, the current staff's id.
 */
package clicks;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.document.detail.DocumentDetailActivity;

import java.io.Serializable;

import edms.ui.main.DocumentListFragment;
import util.ActionListener;

/**
 * Once the access check passes, the document at the position opens in the detail screen for the
 * current staff.
 */
public final class DocumentClickCallback implements ActionListener {
    public final int position;
    public final DocumentListFragment fragment;

    public DocumentClickCallback(int position, DocumentListFragment fragment) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public void onAccessGranted() {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity to start from, so the tap is dropped.
        if (activity == null)
            return;
        Intent intent = new Intent(activity, DocumentDetailActivity.class);
        // The item is looked up at the time access is granted, so position must still fit the
        // current list, and the item has to be Serializable for the cast.
        intent.putExtra("key_document_item", (Serializable) fragment.binding.customRecyclerView.getItems().get(position));
        // The host must be MainActivity; without a current staff no key_staff_id extra is added.
        if (((MainActivity) activity).currentStaff != null)
            intent.putExtra("key_staff_id", ((MainActivity) activity).currentStaff.encId);
        activity.startActivity(intent);
    }
}
