/*
 * Plain pair holder; Value is typed Object, so numbers, strings or other values fit.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * One choice of a selection field: the stored value and the title shown.
 */
public class OptionModel {
    public Object Value;
    public String Title;
}
