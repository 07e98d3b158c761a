/*
 * Holds the main fragment layout's views, set once and final; DocumentClickCallback reads the
 * list's items through customRecyclerView to find the clicked document.
 */
package binding;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

/**
 * The views of fragment_main.
 */
public final class FragmentMainBinding {
    public final ConstraintLayout root;
    public final CustomRecyclerView customRecyclerView;
    public final View divider;
    public final SearchView searchView;

    public FragmentMainBinding(ConstraintLayout root, CustomRecyclerView customRecyclerView, View divider, SearchView searchView) {
        this.root = root;
        this.customRecyclerView = customRecyclerView;
        this.divider = divider;
        this.searchView = searchView;
    }
}
