/*
 * Wraps one Token, so the adapter's filtered list holds entries rather than tokens.
 */
package com.jaltetec.didgah.chipsview;

/**
 * One row of a ChipsAdapter.
 */
public final class ChipEntry {
    public final Token chip;

    public ChipEntry(Token chip) {
        this.chip = chip;
    }
}
