/*
 * Gives the chips machinery the owning DocumentFilterFragment for the tag field; every other
 * ChipsListener behavior is inherited.
 */
package documentfilter;

import androidx.fragment.app.Fragment;

import chips.ChipsListener;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// Tag view: typing filters the loaded tags, so only the owning fragment is needed.
public final class TagTokenListener extends ChipsListener {
    public final DocumentFilterFragment fragment;

    public TagTokenListener(DocumentFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Fragment getFragment() {
        // The same fragment on every call.
        return fragment;
    }
}
