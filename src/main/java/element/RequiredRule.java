package element;

/**
 * The "required" rule: a field carrying it must have a value, and its selection list has no
 * "none" entry.
 */
public final class RequiredRule implements FieldRule {
}
