/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package exceptions;

/**
 * Thrown when a number read from the server maps to no constant of an enum.
 */
public class InvalidValueException extends Exception
{
    public InvalidValueException(String message)
    {
        super(message);
    }
}
