/*
 * Keeps the fragment's advanced search fields in step with whether the watched field holds text.
 */
package documentfilter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// The search-in radio buttons are usable only while the file-text field holds text.
public final class SearchTextWatcher implements TextWatcher {
    public final DocumentFilterFragment fragment;

    public SearchTextWatcher(DocumentFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including ones made in code; isEmpty is true for null or no
        // characters, so a lone space still enables the fields.
        fragment.setAdvancedFieldsEnabled(!TextUtils.isEmpty(s));
    }
}
