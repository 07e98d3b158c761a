/*
 * Holds a year, month and day that never change; which calendar they belong to depends on the
 * method that built it.
 */
package calendar;

/**
 * A date as three numbers of one calendar. The month is 1-based.
 */
public final class CalendarDate {
    public final int year;
    public final int month;
    public final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
