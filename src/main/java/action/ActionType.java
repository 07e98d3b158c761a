/*
 * Ties each requested action to the FormMode a form opens in.
 */
package action;

import definition.FormMode;

/**
 * The mode a form is requested in.
 */
public enum ActionType {
    VIEW(FormMode.VIEW),
    EDIT(FormMode.EDIT);

    public final FormMode mode;

    ActionType(FormMode mode) {
        this.mode = mode;
    }
}
