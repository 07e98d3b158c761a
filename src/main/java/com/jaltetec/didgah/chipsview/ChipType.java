/*
 * The kinds of chip a Token reports through getType; only one kind exists.
 */
package com.jaltetec.didgah.chipsview;

/**
 * What a chip stands for. SINGLE: one item, shown as one chip.
 */
public enum ChipType {
    SINGLE
}
