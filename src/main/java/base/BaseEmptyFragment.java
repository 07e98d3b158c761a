/*
 * A base fragment whose whole view is one blank View, for subclasses that need a fragment's
 * lifecycle but draw nothing.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetec.didgah.common.ui.BaseFragment;

/**
 * A fragment that shows nothing.
 */
public abstract class BaseEmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is used so the view carries the host's theme; the container is
        // ignored and nothing is inflated.
        return new View(inflater.getContext());
    }
}
