/*
 * Reacts to edits in a field, and only kind 2 does anything.
 */
package app.document.filter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The app's text watcher; kind 2 serves the filter's file-text field: the search-in radio
 * buttons are usable only while that field holds text.
 */
public final class FileTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public FileTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For kind 2 the target must be a DocumentFilterFragment. The check runs after every edit,
        // so typing one character enables the controls and clearing the field disables them again.
        if (kind == 2) {
            ((DocumentFilterFragment) target).setControlsEnabled(!TextUtils.isEmpty(s));
        }
    }
}
