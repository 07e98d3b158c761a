/*
 * Runs the action an access check guarded once access is granted. Only kind 2 acts, and every
 * other kind returns at once. For kind 2 the target must be a MainFragment whose activity is a
 * MainActivity, and the filter screen replaces the main content area.
 */
package dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentFilterFragment;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.MainFragment;
import com.jaltetec.didgah.edms.R;

import util.ActionListener;

/**
 * The action an access check guarded, picked by kind. 2: the document filter opens for the older
 * main list, with its current search or a new one for its folder.
 */
public final class AccessCallback implements ActionListener {
    public final int kind;
    public final Object target;

    public AccessCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAccessGranted() {
        if (kind != 2)
            return;
        MainFragment fragment = (MainFragment) target;
        MainActivity activity = (MainActivity) fragment.getActivity();
        // A fragment that is no longer attached has no activity, so nothing opens.
        if (activity == null)
            return;
        // A filter the fragment already holds is reused so its search settings carry over;
        // otherwise a new request is built from the current folder and the current staff's encId.
        DocumentFilter documentRequest = fragment.folderFilter instanceof DocumentFilter
                ? (DocumentFilter) fragment.folderFilter
                : new DocumentFilter(fragment.currentFolder, 1, activity.currentStaff.encId);
        Fragment filterFragment = new DocumentFilterFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_document_request", documentRequest);
        filterFragment.setArguments(arguments);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_main__content, filterFragment, "tag_filter_fragment");
        // Put on the back stack so that Back returns to the list.
        transaction.addToBackStack(null);
        transaction.commit();
        // The breadcrumb bar is hidden while the filter shows; this method never shows it again.
        activity.breadcrumbRecyclerView.setVisibility(View.GONE);
    }
}
