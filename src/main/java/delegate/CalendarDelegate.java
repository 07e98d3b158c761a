/*
 * Puts a calendar system behind one interface so a picker can show and convert dates without
 * knowing which calendar is in use. Dates pass in and out as JalaliDate values, while toCalendar
 * and fromCalendar cross over to java.util.Calendar, the form in which DatePickerListener reports
 * a picked date. The names, digits and format methods supply the picker's visible text.
 */
package delegate;

import datepicker.JalaliDate;

import java.util.Calendar;

/**
 * The calendar a date picker shows: its names, month lengths and digits, and the conversion of
 * its dates (0-based months) to and from Gregorian calendars.
 */
public interface CalendarDelegate {
    String[] getMonthNames();

    String[] getShortMonthNames();

    /**
     * Starting with the first day of the week, index 0.
     */
    String[] getWeekdayNames();

    String[] getShortWeekdayNames();

    /**
     * 1-based position in the week of a java.util.Calendar day constant.
     */
    int getWeekdayIndex(int calendarDay);

    String localizeDigits(String input);

    JalaliDate getNow();

    JalaliDate getToday();

    JalaliDate normalizeDate(JalaliDate date);

    String formatMonthDay(JalaliDate date);

    String formatLongDate(JalaliDate date);

    String formatNumber(int value);

    Calendar toCalendar(JalaliDate date);

    JalaliDate fromCalendar(Calendar calendar);

    boolean isPersian();

    boolean isGregorian();

    /**
     * month uses the same 0-based numbering as JalaliDate.
     */
    int getDaysInMonth(int year, int month);

    String formatShortDate(JalaliDate date);

    String formatFullDate(JalaliDate date);
}
