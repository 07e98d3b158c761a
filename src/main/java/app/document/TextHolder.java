/*
 * Serializable holder for one mutable text value, null until set.
 */
package app.document;

import java.io.Serializable;

public final class TextHolder implements Serializable {

    /*
     * fields
     */

    public String text;
}
