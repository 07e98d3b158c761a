/*
 * Formats timestamps in one calendar and offers static helpers for names and today's date.
 * getInstance keeps one lazily created instance per type, and formatDate asks the overridable
 * createCalendar for the calendar to write in, which is how CalendarConverter swaps in the Persian
 * calendar. Locale-dependent text always uses the default locale at call time.
 */
package calendar;

import android.content.Context;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.PersianCalendar;
import com.ibm.icu.util.ULocale;

import java.util.Calendar;
import java.util.Date;

/**
 * Writes timestamps as dates of one calendar. getInstance gives the Gregorian formatter or, for
 * JALALI, the CalendarConverter. Month and weekday names come from the default locale.
 */
public class CalendarFormatter {
    private static final String DATE_PATTERN = "yyyy/MM/dd";

    private static CalendarFormatter gregorian;
    private static CalendarConverter jalali;

    /**
     * Synchronized so concurrent first calls share one instance; every type other than JALALI,
     * null included, gets the Gregorian formatter.
     */
    public static synchronized CalendarFormatter getInstance(CalendarType type) {
        if (type == CalendarType.JALALI) {
            if (jalali == null) {
                jalali = new CalendarConverter();
            }
            return jalali;
        }
        if (gregorian == null) {
            gregorian = new CalendarFormatter();
        }
        return gregorian;
    }

    /**
     * The calendar this formatter writes in, set to the given time.
     */
    protected com.ibm.icu.util.Calendar createCalendar(long millis) {
        com.ibm.icu.util.Calendar calendar = new GregorianCalendar(ULocale.getDefault());
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The date part only, for example 1403/05/12 or 2024/08/02.
     */
    public final String formatDate(long millis) throws DateFormatException {
        try {
            // A new formatter is built on every call; setCalendar makes the pattern's fields come
            // out in the subclass's calendar, not in the locale's default one.
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, ULocale.getDefault());
            com.ibm.icu.util.Calendar calendar = createCalendar(millis);
            format.setCalendar(calendar);
            return format.format(calendar.getTime());
        } catch (RuntimeException e) {
            // Any runtime failure while formatting is turned into the checked DateFormatException,
            // so callers must handle it.
            throw new DateFormatException(e);
        }
    }

    /**
     * The time of day in the device's 12/24 hour setting. The same in every calendar.
     */
    public final String formatTime(Context context, long millis) {
        return android.text.format.DateFormat.getTimeFormat(context).format(new Date(millis));
    }

    public final String formatDateTime(Context context, long millis) throws DateFormatException {
        // The date is formatted first, so a failing date throws before any time is formatted; the
        // two parts are joined by one space.
        return formatDate(millis) + " " + formatTime(context, millis);
    }

    /**
     * Name of a Persian (Jalali) month, month 1 to 12.
     */
    public static String getMonthName(int month) {
        // Month 1 reads index 0; a month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(new PersianCalendar(), ULocale.getDefault()).getMonths()[month - 1];
    }

    /**
     * Name of a weekday given as a java.util.Calendar constant (SUNDAY to SATURDAY).
     */
    public static String getWeekdayName(int calendarDay) {
        // The weekday array is indexed by the Calendar constants themselves, SUNDAY being 1 and
        // SATURDAY 7, so the value is used without shifting.
        return new DateFormatSymbols(ULocale.getDefault()).getWeekdays()[calendarDay];
    }

    public static String getShortWeekdayName(int calendarDay) {
        return new DateFormatSymbols(ULocale.getDefault()).getShortWeekdays()[calendarDay];
    }

    public static Calendar getNow() {
        return Calendar.getInstance();
    }

    /**
     * Today at midnight.
     */
    public static Calendar getToday() {
        // Only the time fields are reset, so 14:35:20.500 becomes 00:00:00.000 of the same day in
        // the default time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
