/*
 * Checked exception that carries the formatting failure as its cause.
 */
package calendar;

/**
 * Thrown when a timestamp cannot be written as a date of the chosen calendar.
 */
public class DateFormatException extends Exception {

    public DateFormatException(Throwable cause) {
        super(cause);
    }
}
