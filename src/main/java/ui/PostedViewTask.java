/*
 * Runnable that performs one of a few view updates, chosen by kind, on the target it was built
 * with; the target's class must match the kind or the cast throws.
 */
package ui;

import androidx.appcompat.widget.SearchView;

import com.jaltetec.didgah.ddm.refactore.view.FileLayoutItemView;
import com.jaltetec.didgah.ddm.refactore.view.FileUploadCallback;

import edms.ui.main.DocumentListFragment;

/**
 * A posted task whose work kind picks. 20: the search view of a document list is emptied and
 * loses the focus.
 */
public final class PostedViewTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedViewTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 20: {
                DocumentListFragment fragment = (DocumentListFragment) target;
                // A null binding means the fragment's view is gone, so there is nothing to clear.
                if (fragment.binding == null)
                    return;
                SearchView searchView = fragment.binding.searchView;
                // false empties the query without submitting it.
                searchView.setQuery("", false);
                searchView.clearFocus();
                break;
            }
            case 7: {
                // A file field's list was given its files: the label, list and add button follow
                // the row's visibility and file count.
                FileLayoutItemView item = (FileLayoutItemView) target;
                item.setVisible(item.visible);
                break;
            }
            case 8: {
                // Files were picked while the file field's label was hidden: the row is shown again.
                FileLayoutItemView item = ((FileUploadCallback) target).owner;
                item.setVisible(item.visible);
                break;
            }
            // Any other kind does nothing.
            default:
                break;
        }
    }
}
