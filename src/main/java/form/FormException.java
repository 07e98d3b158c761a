/*
 * A checked exception that holds only a message string, so callers must catch it or declare it.
 */
package form;

/**
 * Thrown when a layout can't be built into a form.
 */
public class FormException extends Exception {

    public FormException(String message) {
        super(message);
    }
}
