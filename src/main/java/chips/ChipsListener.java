/*
 * Base for token view event handlers; a subclass overrides only the events it needs.
 */
package chips;

import androidx.fragment.app.Fragment;

import com.jaltetec.didgah.chipsview.Token;

/**
 * Events of a TokenCompleteTextView. Every method does nothing unless overridden.
 */
public abstract class ChipsListener {

    /**
     * The text typed after the chips changed; s is that text alone.
     */
    public void onQueryChanged(CharSequence s) {
    }

    /**
     * The user removed the last chip.
     */
    public void onCleared() {
    }

    /**
     * The user picked a suggestion and it was added as a chip.
     */
    public void onTokenSelected(Token token) {
    }

    /**
     * The fragment the token view belongs to, or null.
     */
    public Fragment getFragment() {
        // With the default null, callers get no fragment unless a subclass supplies one.
        return null;
    }
}
