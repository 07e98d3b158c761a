/*
 * Stateless static helpers used across the screens. The date helpers share createFormat, which
 * builds a fresh US-locale SimpleDateFormat on each call, optionally set to UTC, so parseDate and
 * both formatDate overloads use the same server patterns. toList and toArrayList rely on
 * Exchangeable to convert model lists. The number helpers produce the text a form shows, and
 * localize swaps in Persian digits when the default locale is Persian.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import logging.ErrorLogger;

import network.NetworkHelper;

/**
 * Small helpers shared by the screens: empty checks, the keyboard, the server's date strings and
 * the conversion of server models into list items.
 */
public final class ViewUtils {

    /** The server's date-time form, for example 2024-03-05T10:30:00. */
    public static final String SERVER_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The date-only pattern, which parseDate picks for any text of 10 characters or fewer.
     */
    public static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token to hide the
            // keyboard from.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads a server date or date-time ("2024-03-05" or "2024-03-05T10:30:00", a fraction or zone
     * after the seconds is ignored). Returns 0 for a null, empty or unreadable text; an unreadable
     * one is logged under the given tag. utc reads the text as UTC instead of local time.
     */
    public static long parseDate(String date, String tag, boolean utc) {
        if (date == null || date.trim().isEmpty()) {
            return 0L;
        }
        // Normalising first lets a space-separated date-time or a slash-separated date parse with
        // the same patterns.
        String text = date.trim().replace(' ', 'T').replace('/', '-');
        String pattern = text.length() <= 10 ? SERVER_DATE_PATTERN : SERVER_DATE_TIME_PATTERN;
        // A text of 11 to 18 characters, such as a date-time without seconds, still gets the
        // date-time pattern, cannot be parsed, and returns 0.
        if (text.length() > 19) {
            text = text.substring(0, 19);
        }
        try {
            // A date-only text gives midnight of that day, in UTC or in local time as utc says.
            return createFormat(pattern, utc).parse(text).getTime();
        } catch (ParseException e) {
            ErrorLogger.getInstance().log(tag, e);
            return 0L;
        }
    }

    /** Formats a time as a server date-time; utc writes it in UTC instead of local time. */
    public static String formatDate(boolean utc, long time) {
        return createFormat(SERVER_DATE_TIME_PATTERN, utc).format(new Date(time));
    }

    /** Formats a time as a server date (local day, no time of day). */
    public static String formatDate(long time) {
        return createFormat(SERVER_DATE_PATTERN, false).format(new Date(time));
    }

    public static SimpleDateFormat createFormat(String pattern, boolean utc) {
        // Locale.US keeps the ASCII digits and field form the server expects, whatever the device
        // locale; without utc, the default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }

    /**
     * Exchanges every element of the list with the given parameters (a model becomes its list
     * item, an item its model); elements that are not Exchangeable are kept as they are. A null
     * list gives an empty one.
     */
    public static ArrayList toList(List list, Object... parameters) {
        // A new list is always returned, never the input; exchanges that give null are left out,
        // so the result can be shorter than the input.
        ArrayList result = new ArrayList();
        if (list == null) {
            return result;
        }
        for (Object item : list) {
            Object exchanged = item instanceof Exchangeable ? ((Exchangeable) item).exchange(parameters) : item;
            if (exchanged != null) {
                result.add(exchanged);
            }
        }
        return result;
    }

    /** Same as toList, for an array of models. */
    public static ArrayList toArrayList(Object[] array) {
        ArrayList result = new ArrayList();
        if (array == null) {
            return result;
        }
        for (Object item : array) {
            Object exchanged = item instanceof Exchangeable ? ((Exchangeable) item).exchange() : item;
            if (exchanged != null) {
                result.add(exchanged);
            }
        }
        return result;
    }

    /** The colour a theme attribute (such as android.R.attr.textColorPrimary) resolves to. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A non-zero resourceId means the attribute points at a colour resource, which getColor
        // resolves against the theme; otherwise data holds the colour itself, and it is 0 when the
        // attribute is not in the theme.
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /** A whole number as shown in a form: with thousands separators (commas) or plain. */
    public static String formatNumber(boolean withSeparator, long value) {
        // For example, 1234567 gives 1,234,567 with the separator and 1234567 without it.
        return withSeparator ? String.format(Locale.US, "%,d", value) : Long.toString(value);
    }

    /**
     * A decimal as shown in a form: rounded to scale digits after the point when the column has a
     * scale (-1 for none), else without trailing zeros when read only; with thousands separators
     * when asked. precision is the column's total digit count, which the server enforces.
     */
    public static String formatDecimal(Double value, boolean readOnly, boolean withSeparator, int scale, int precision) {
        // value must not be null, because unboxing it here throws a NullPointerException; valueOf
        // goes through Double.toString, so 100.0 stays 100.0 rather than a long binary expansion.
        java.math.BigDecimal number = java.math.BigDecimal.valueOf(value);
        if (scale >= 0) {
            // HALF_UP rounds a tie away from zero: 2.345 with scale 2 gives 2.35, and 12.5 with
            // scale 2 gives 12.50.
            number = number.setScale(scale, java.math.RoundingMode.HALF_UP);
        } else if (readOnly) {
            // A read-only value with no scale turns 100.0 into 1E+2, which toPlainString below
            // writes as 100; an editable value keeps 100.0.
            number = number.stripTrailingZeros();
        }
        String text = number.toPlainString();
        if (!withSeparator) {
            return text;
        }
        int point = text.indexOf('.');
        // The sign is kept apart: -0.25 has a whole part of "-0", which as a number loses it.
        boolean negative = text.startsWith("-");
        // Only the whole part, without its sign, gets separators, and the fraction is appended
        // unchanged: 1234.50 gives 1,234.50.
        String whole = point >= 0 ? text.substring(negative ? 1 : 0, point) : text.substring(negative ? 1 : 0);
        return (negative ? "-" : "") + String.format(Locale.US, "%,d", new java.math.BigInteger(whole)) + (point >= 0 ? text.substring(point) : "");
    }

    /** The text with its digits 0-9 written as Persian digits. */
    public static String toPersianDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The Persian digits U+06F0 to U+06F9 are contiguous, so adding the digit's value to
            // U+06F0 maps '3' to U+06F3; other characters pass through, and text must not be null.
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }

    /** The text with Persian digits when the default locale is Persian, else unchanged. */
    public static String localize(String text) {
        return "fa".equals(Locale.getDefault().getLanguage()) ? toPersianDigits(text) : text;
    }

    /**
     * Whether a request can go out now: the device has a network connection. The context is not
     * needed for the check and may be null.
     */
    public static boolean canProceed(Context context) {
        return NetworkHelper.isNetworkConnected();
    }
}
