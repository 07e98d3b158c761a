/*
 * Reformats a number field in place after every edit.
 */
package adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.jaltetec.didgah.ddm.refactore.view.DdmFieldBase;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Puts thousands separators (commas) into a number input as the user types: kind 3 for whole
 * numbers, kind 2 for decimals, whose fraction is left as typed.
 */
public final class ThousandsSeparatorWatcher implements TextWatcher {
    public final int kind;
    public final DdmFieldBase item;
    /**
     * True only while this watcher rewrites the text. The replace call fires afterTextChanged
     * again, and the flag makes that nested call return at once instead of looping.
     */
    private boolean formatting;

    public ThousandsSeparatorWatcher(int kind, DdmFieldBase item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        // Existing commas are dropped first, so each edit is formatted from bare digits. For
        // example, "12,3456" becomes "123456".
        String text = s.toString().replace(",", "");
        String sign = text.startsWith("-") ? "-" : "";
        String digits = sign.isEmpty() ? text : text.substring(1);
        String fraction = "";
        if (kind == 2) {
            int point = digits.indexOf('.');
            if (point >= 0) {
                fraction = digits.substring(point);
                digits = digits.substring(0, point);
            }
        }
        // A lone "-", an empty field or any non-digit leaves the text as typed. With kind 3 a "."
        // counts as a non-digit, so whole-number fields leave decimals unformatted.
        if (digits.isEmpty() || !digits.matches("[0-9]+")) {
            return;
        }
        // For example, "-1234567" with kind 2 and fraction ".5" gives "-1,234,567.5". BigInteger
        // has no size limit, and leading zeros disappear, so "007" becomes "7".
        String formatted = sign + String.format(Locale.US, "%,d", new BigInteger(digits)) + fraction;
        // Equal text is left alone, so a field that is already formatted fires no further change.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
