/*
 * Pads a number to at least two digits, written in the digits of the device's default locale.
 */
package com.jaltetec.didgah.ddm.refactore.utils;

import java.util.Locale;

/**
 * Writes the numbers of a time picker: two digits, in the digits of the device language.
 */
public class PersianTimeHandler {

    public String formatNumber(int value) {
        // For example, 7 gives "07" and 123 stays "123".
        return String.format(Locale.getDefault(), "%02d", value);
    }
}
