/*
 * Chooses the calendar used to show and pick dates.
 */
package calendar;

/**
 * Calendar in which dates are shown and picked. Stored values are always Gregorian millis.
 */
public enum CalendarType {
    GREGORIAN,
    JALALI
}
