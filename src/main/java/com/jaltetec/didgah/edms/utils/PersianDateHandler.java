/*
 * Supplies Jalali calendar names, digits and conversions through CalendarDelegate. The constructor
 * fills fixed tables of month names, Saturday-first weekday names and Persian digits, and obtains
 * a Jalali converter, and the handler's methods only read these afterwards. JalaliDate counts
 * months from 0 while the converter's CalendarDate counts from 1, so each conversion adds or
 * subtracts one. The Esfand leap rule is written twice, in normalizeDate and getDaysInMonth, and
 * both copies must agree.
 */
package com.jaltetec.didgah.edms.utils;

import calendar.CalendarConverter;
import calendar.CalendarFormatter;
import calendar.CalendarType;
import calendar.DateFormatException;
import calendar.CalendarDate;

import util.ViewUtils;

import datepicker.JalaliDate;

import delegate.CalendarDelegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * CalendarDelegate implementation for Persian (Jalali) calendar.
 */
public class PersianDateHandler implements CalendarDelegate {
    public final CalendarConverter converter;
    /**
     * The array is indexed by JalaliDate.month, so index 0 holds getMonthName(1).
     * getShortMonthNames returns this same array.
     */
    public final String[] monthNames = new String[12];
    public final String[] shortWeekdayNames = new String[7];
    public final String[] weekdayNames = new String[7];
    /**
     * Entry d is the Persian form of digit d. toPersianDigits uses it as its lookup table.
     */
    public final String[] persianDigits = new String[10];

    public PersianDateHandler() {
        for (int month = 0; month < 12; month++) {
            monthNames[month] = CalendarFormatter.getMonthName(month + 1);
        }
        // calendar order (SAT-first): SAT, SUN, MON, TUE, WED, THU, FRI
        weekdayNames[0] = CalendarFormatter.getWeekdayName(Calendar.SATURDAY);
        weekdayNames[1] = CalendarFormatter.getWeekdayName(Calendar.SUNDAY);
        weekdayNames[2] = CalendarFormatter.getWeekdayName(Calendar.MONDAY);
        weekdayNames[3] = CalendarFormatter.getWeekdayName(Calendar.TUESDAY);
        weekdayNames[4] = CalendarFormatter.getWeekdayName(Calendar.WEDNESDAY);
        weekdayNames[5] = CalendarFormatter.getWeekdayName(Calendar.THURSDAY);
        weekdayNames[6] = CalendarFormatter.getWeekdayName(Calendar.FRIDAY);
        shortWeekdayNames[0] = CalendarFormatter.getShortWeekdayName(Calendar.SATURDAY);
        shortWeekdayNames[1] = CalendarFormatter.getShortWeekdayName(Calendar.SUNDAY);
        shortWeekdayNames[2] = CalendarFormatter.getShortWeekdayName(Calendar.MONDAY);
        shortWeekdayNames[3] = CalendarFormatter.getShortWeekdayName(Calendar.TUESDAY);
        shortWeekdayNames[4] = CalendarFormatter.getShortWeekdayName(Calendar.WEDNESDAY);
        shortWeekdayNames[5] = CalendarFormatter.getShortWeekdayName(Calendar.THURSDAY);
        shortWeekdayNames[6] = CalendarFormatter.getShortWeekdayName(Calendar.FRIDAY);
        // Persian digits
        for (int d = 0; d < 10; d++) {
            persianDigits[d] = ViewUtils.toPersianDigits(String.valueOf(d));
        }
        converter = (CalendarConverter) CalendarFormatter.getInstance(CalendarType.JALALI);
    }

    @Override
    public final String[] getMonthNames() {
        // The arrays themselves are returned, so a caller that writes into one changes what every
        // later call sees.
        return monthNames;
    }

    @Override
    public final String[] getShortMonthNames() {
        return monthNames;
    }

    @Override
    public final String[] getWeekdayNames() {
        return weekdayNames;
    }

    @Override
    public final String[] getShortWeekdayNames() {
        return shortWeekdayNames;
    }

    /**
     * Worked through: SATURDAY is 7, and 7 % 7 + 1 gives 1, which matches weekdayNames[0]. FRIDAY
     * is 6 and gives 7. Out-of-range input is not rejected, so 8 wraps to 2.
     */
    @Override
    public final int getWeekdayIndex(int calendarDay) {
        // calendarDay: SAT=7, SUN=1, MON=2, TUE=3, WED=4, THU=5, FRI=6
        // return: SAT=1, SUN=2, MON=3, TUE=4, WED=5, THU=6, FRI=7
        return (calendarDay % 7) + 1;
    }

    @Override
    public final String localizeDigits(String input) {
        return toPersianDigits(input);
    }

    @Override
    public final JalaliDate getNow() {
        Calendar now = CalendarFormatter.getNow();
        CalendarDate converted = converter.toJalali(now);
        return new JalaliDate(converted.year, converted.month - 1, converted.day);
    }

    @Override
    public final JalaliDate getToday() {
        Calendar today = CalendarFormatter.getToday();
        CalendarDate converted = converter.toJalali(today);
        return new JalaliDate(converted.year, converted.month - 1, converted.day);
    }

    /**
     * The condition treats years up to 1404 as leap when year % 4 == 3 and later years as leap
     * when year % 4 == 0. So 1403 keeps Esfand 30, while 1402 drops it to 29. Only a day of
     * exactly 30 is clamped, and the passed object itself is changed and returned.
     */
    @Override
    public final JalaliDate normalizeDate(JalaliDate date) {
        // Clamp Esfand (index 11) day overflow for non-leap years
        if ((date.year <= 1404 ? date.year % 4 != 3 : date.year % 4 != 0) && date.month == 11) {
            if (date.day == 30) {
                date.set(date.year, 11, 29);
            }
        }
        return date;
    }

    @Override
    public final String formatMonthDay(JalaliDate date) {
        // Day and year are concatenated as plain ints, so they come out in Latin digits, not
        // through localizeDigits.
        return monthNames[date.month] + " " + date.day;
    }

    @Override
    public final String formatLongDate(JalaliDate date) {
        return monthNames[date.month] + " " + date.day + ", " + date.year;
    }

    @Override
    public final String formatNumber(int value) {
        return toPersianDigits(String.valueOf(value));
    }

    @Override
    public final Calendar toCalendar(JalaliDate date) {
        int year = date.year;
        int month = date.month + 1;
        int day = date.day;
        CalendarDate converted = converter.toGregorian(year, month, day);
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence converted.month - 1. The time of day is kept from
        // getInstance() rather than reset.
        cal.set(converted.year, converted.month - 1, converted.day);
        return cal;
    }

    @Override
    public final JalaliDate fromCalendar(Calendar cal) {
        CalendarDate converted = converter.toJalali(cal);
        return new JalaliDate(converted.year, converted.month - 1, converted.day);
    }

    @Override
    public final boolean isPersian() {
        return true;
    }

    @Override
    public final boolean isGregorian() {
        return false;
    }

    /**
     * month is 0-based as in JalaliDate. Months 0 to 5 give 31 and 6 to 10 give 30. Month 11 gives
     * 30 in a leap year and 29 otherwise, e.g. (1402, 11) gives 29 because 1402 % 4 is 2.
     */
    @Override
    public final int getDaysInMonth(int year, int month) {
        if (month < 6) return 31; // Farvardin - Shahrivar
        // Mehr - Bahman, and Esfand in a leap year
        if ((year <= 1404 ? year % 4 == 3 : year % 4 == 0) || month != 11) return 30;
        return 29;
    }

    // ==========================================
    // Formatting helpers
    // ==========================================

    @Override
    public final String formatShortDate(JalaliDate date) {
        // The Jalali date is turned back into a Gregorian instant so that the converter can format
        // epoch milliseconds. A DateFormatException yields an empty string.
        Calendar cal = toCalendar(date);
        try {
            return converter.formatDate(cal.getTimeInMillis());
        } catch (DateFormatException e) {
            return "";
        }
    }

    @Override
    public final String formatFullDate(JalaliDate date) {
        // Convert Jalali to a temporary Gregorian Date for SimpleDateFormat display
        Calendar cal = toCalendar(date);
        // The text uses SimpleDateFormat's month names for the default locale, not monthNames. A
        // new formatter is created per call, so no formatter is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        return sdf.format(new Date(cal.getTimeInMillis()));
    }


    // ==========================================
    // Helpers
    // ==========================================

    public final String toPersianDigits(String input) {
        StringBuilder sb = new StringBuilder();
        // Character.isDigit accepts digits of any script, and Integer.parseInt reads them by
        // value, so an Arabic-Indic 3 maps to the same entry as '3'. Other characters pass through
        // unchanged, so "12/05" keeps its slash. A null input throws at toCharArray.
        for (char c : input.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(persianDigits[Integer.parseInt("" + c)]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
