/*
 * Fills the CalendarDelegate contract for the Gregorian calendar by storing Gregorian values in
 * JalaliDate, with months 0-based as in java.util.Calendar, so month numbers index the name arrays
 * directly. Names are read once, in the constructor, from the default locale's DateFormatSymbols.
 * Conversions go through java.util.Calendar.
 */
package datehandler;

import calendar.CalendarFormatter;
import calendar.CalendarType;
import calendar.DateFormatException;

import datepicker.JalaliDate;

import delegate.CalendarDelegate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * CalendarDelegate implementation for the Gregorian calendar. Weeks start on Sunday and digits
 * are left as they are.
 */
public class GregorianDateHandler implements CalendarDelegate {
    public final String[] monthNames;
    public final String[] shortMonthNames;
    public final String[] weekdayNames;
    public final String[] shortWeekdayNames;

    public GregorianDateHandler() {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
        // getMonths returns thirteen entries for the Gregorian calendar, the last one empty, so
        // copying twelve drops it.
        monthNames = Arrays.copyOf(symbols.getMonths(), 12);
        shortMonthNames = Arrays.copyOf(symbols.getShortMonths(), 12);
        // DateFormatSymbols keeps index 0 empty: SUNDAY is 1.
        weekdayNames = Arrays.copyOfRange(symbols.getWeekdays(), Calendar.SUNDAY, Calendar.SATURDAY + 1);
        shortWeekdayNames = Arrays.copyOfRange(symbols.getShortWeekdays(), Calendar.SUNDAY, Calendar.SATURDAY + 1);
    }

    @Override
    public final String[] getMonthNames() {
        return monthNames;
    }

    @Override
    public final String[] getShortMonthNames() {
        return shortMonthNames;
    }

    @Override
    public final String[] getWeekdayNames() {
        return weekdayNames;
    }

    @Override
    public final String[] getShortWeekdayNames() {
        return shortWeekdayNames;
    }

    @Override
    public final int getWeekdayIndex(int calendarDay) {
        // SUN=1 ... SAT=7, the same as the Calendar constants.
        return calendarDay;
    }

    @Override
    public final String localizeDigits(String input) {
        return input;
    }

    @Override
    public final JalaliDate getNow() {
        // getNow and getToday both convert through fromCalendar, so they keep only the year, month
        // and day.
        return fromCalendar(CalendarFormatter.getNow());
    }

    @Override
    public final JalaliDate getToday() {
        return fromCalendar(CalendarFormatter.getToday());
    }

    @Override
    public final JalaliDate normalizeDate(JalaliDate date) {
        // Clamps a day that is too large: day 31 in month 1 (February) of a non-leap year becomes
        // 28. The date is changed in place and also returned.
        int days = getDaysInMonth(date.year, date.month);
        if (date.day > days) {
            date.set(date.year, date.month, days);
        }
        return date;
    }

    @Override
    public final String formatMonthDay(JalaliDate date) {
        // Example: month 2, day 5 takes the name at index 2, giving March 5 in an English locale.
        return monthNames[date.month] + " " + date.day;
    }

    @Override
    public final String formatLongDate(JalaliDate date) {
        return monthNames[date.month] + " " + date.day + ", " + date.year;
    }

    @Override
    public final String formatNumber(int value) {
        return String.valueOf(value);
    }

    @Override
    public final Calendar toCalendar(JalaliDate date) {
        Calendar cal = Calendar.getInstance();
        // The instance starts at the current moment, so only the date changes and the time of day
        // stays.
        cal.set(date.year, date.month, date.day);
        return cal;
    }

    @Override
    public final JalaliDate fromCalendar(Calendar cal) {
        return new JalaliDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public final boolean isPersian() {
        return false;
    }

    @Override
    public final boolean isGregorian() {
        return true;
    }

    @Override
    public final int getDaysInMonth(int year, int month) {
        // Example: month 1 of a leap year such as 2024 gives 29.
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public final String formatShortDate(JalaliDate date) {
        try {
            // A DateFormatException yields an empty string instead of a thrown error.
            return CalendarFormatter.getInstance(CalendarType.GREGORIAN).formatDate(toCalendar(date).getTimeInMillis());
        } catch (DateFormatException e) {
            return "";
        }
    }

    @Override
    public final String formatFullDate(JalaliDate date) {
        // Example: day 5 of month 2 formats as 5 March followed by the four-digit year, in an
        // English locale.
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(toCalendar(date).getTime());
    }
}
