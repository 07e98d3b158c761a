/*
 * FormInfo chooses the value from the display type: the staff types get STAFF.
 */
package definition;

/**
 * Where a relation field looks its values up: the staff directory, or the items sent with it.
 */
public enum RelationSource {
    STAFF,
    LOCAL
}
