/*
 * Maps the server's integer code; get treats every code except 2, such as 0 or 3, as one value.
 */
package definition;

/**
 * How many values a relation or file field holds. The server sends 1 for one value and 2 for a
 * list.
 */
public enum ValueCardinality {
    ONE_TO_ONE,
    ONE_TO_MANY;

    public static ValueCardinality get(int code) {
        return code == 2 ? ONE_TO_MANY : ONE_TO_ONE;
    }
}
