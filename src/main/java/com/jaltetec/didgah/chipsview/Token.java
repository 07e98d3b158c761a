/*
 * The base type for everything the chips view shows. Subclasses supply a type and a title and may
 * override the two drawable hooks. toString returns the title, so default text conversions show
 * it.
 */
package com.jaltetec.didgah.chipsview;

import java.io.Serializable;

/**
 * An item a TokenCompleteTextView shows as a chip and offers as a suggestion. Serializable, so
 * token lists can be saved in a Bundle. Subclasses define equals, which tells duplicates apart.
 */
public abstract class Token implements Serializable {

    public abstract ChipType getType();

    /**
     * The text on the chip and in the suggestion list.
     */
    public abstract String getTitle();

    /**
     * Drawable shown at the start of the chip, 0 for none.
     */
    public int getIconResource() {
        return 0;
    }

    /**
     * Drawable behind the chip, 0 for the default rounded background.
     */
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
