/*
 * Conversion contract used by ViewUtils.toList, which forwards its parameters, and by toArrayList,
 * which passes none.
 */
package util;

/**
 * A model that turns itself into its counterpart (a server model into a list item, or back). The
 * parameters are what the implementation needs to choose or build the result.
 */
public interface Exchangeable {

    Object exchange(Object... parameters);
}
