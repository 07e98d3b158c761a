/*
 * Inflates a layout and wraps it in its binding class; only fragment_document_detail is known.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetec.didgah.edms.R;

import app.documentdetail.DocumentDetailBindingImpl;
import databinding.ViewDataBinding;

/**
 * Inflates a bound layout (not attached to its parent) and returns its binding.
 */
public final class BindingInflater {

    public static ViewDataBinding inflate(int layoutId, LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the root the parent's layout params
        // without adding it to the parent.
        View root = inflater.inflate(layoutId, parent, false);
        if (layoutId == R.layout.fragment_document_detail) {
            return new DocumentDetailBindingImpl(root);
        }
        // Any other layout throws, after inflation has already happened.
        throw new IllegalArgumentException("The layout has no binding: " + layoutId);
    }
}
