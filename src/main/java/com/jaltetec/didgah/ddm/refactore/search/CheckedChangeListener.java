/*
 * A single listener class whose kind field chooses the action, so target must be of the type that
 * the kind expects.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.widget.CompoundButton;

import com.jaltetec.didgah.edms.R;

/**
 * kind picks what a check change does. 1: the value check box of ConditionEditFragment shows the
 * on or off text of its state.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            // Here target must be a ConditionEditFragment, or the cast throws ClassCastException.
            // Any other kind makes the check change have no effect.
            case 1:
                ((ConditionEditFragment) target).valueCheckBox.setText(isChecked ? R.string.fragment_condition__boolean_on : R.string.fragment_condition__boolean_off);
                break;
        }
    }
}
