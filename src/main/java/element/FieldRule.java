package element;

/**
 * A rule attached to a form field.
 */
public interface FieldRule {
}
