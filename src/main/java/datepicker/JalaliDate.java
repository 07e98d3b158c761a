/*
 * A mutable, serializable holder of a year, month and day; the constructor goes through set, so
 * both paths assign the fields the same way.
 */
package datepicker;

import java.io.Serializable;

/**
 * A date in the calendar of the picker's delegate. The month is 0-based.
 */
public final class JalaliDate implements Serializable {
    public int year;
    public int month;
    public int day;

    public JalaliDate(int year, int month, int day) {
        set(year, month, day);
    }

    /**
     * Stores the values exactly as given, with no range check.
     */
    public final void set(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
