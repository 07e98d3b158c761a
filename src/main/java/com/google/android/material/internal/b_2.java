/*
 * Tracks which checkables in a group are checked, keyed by view id, with optional single selection
 * through flag a; a() checks, e() unchecks and b() lists checked ids in child order. The second
 * constructor stores a context, name, callback and two flags in the same fields instead, and such
 * objects cannot use the checked-id methods, which cast d to HashSet.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import chips.CheckedStateListener;
import chips.ChipGroupListener;

public final class b_2 {
    public final Object c;
    public final Serializable d;
    public Object e;
    public boolean a;
    public boolean b;

    public b_2() {
        this.c = new HashMap();
        this.d = new HashSet();
    }

    /**
     * Returns false when the id is already checked; otherwise any current single selection is
     * unchecked first, then the id is recorded and the view checked.
     */
    public boolean a(k_2 checkable) {
        int id = checkable.getId();
        HashSet hashSet = (HashSet) this.d;
        if (hashSet.contains(id)) {
            return false;
        }
        // c() gives -1 unless single selection is on, so in multi-select mode the lookup uses -1.
        k_2 previous = (k_2) ((HashMap) this.c).get(c());
        if (previous != null) {
            e(previous, false);
        }
        boolean add = hashSet.add(id);
        if (!checkable.isChecked()) {
            checkable.setChecked(true);
        }
        return add;
    }

    /**
     * Walks children in order, so ids come back in layout order; children that are not k_2 or not
     * checked are skipped.
     */
    public ArrayList b(ViewGroup viewGroup) {
        HashSet hashSet = new HashSet((HashSet) this.d);
        ArrayList arrayList = new ArrayList();
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View childAt = viewGroup.getChildAt(index);
            if ((childAt instanceof k_2) && hashSet.contains(childAt.getId())) {
                arrayList.add(Integer.valueOf(childAt.getId()));
            }
        }
        return arrayList;
    }

    /**
     * With several ids checked this returns whichever one the set iterator yields first.
     */
    public int c() {
        HashSet hashSet = (HashSet) this.d;
        if (this.a && !hashSet.isEmpty()) {
            return (Integer) hashSet.iterator().next();
        }
        return -1;
    }

    public void d() {
        ChipGroupListener chipGroupListener = (ChipGroupListener) this.e;
        if (chipGroupListener != null) {
            new HashSet((HashSet) this.d);
            ChipGroup chipGroup = chipGroupListener.group;
            CheckedStateListener checkedStateListener = chipGroup.u;
            if (checkedStateListener != null) {
                chipGroup.v.b(chipGroup);
                ChipGroup chipGroup2 = ((ChipGroupListener) checkedStateListener).group;
                if (chipGroup2.v.a) {
                    chipGroup2.getCheckedChipId();
                    throw null;
                }
            }
        }
    }

    /**
     * keepLast refuses to remove the only checked id: the view is re-checked and false returned.
     * Example: with {7} checked, e(view7, true) keeps 7, while e(view7, false) removes it.
     */
    public boolean e(k_2 checkable, boolean keepLast) {
        int id = checkable.getId();
        HashSet hashSet = (HashSet) this.d;
        if (!hashSet.contains(id)) {
            return false;
        }
        if (keepLast && hashSet.size() == 1 && hashSet.contains(id)) {
            checkable.setChecked(true);
            return false;
        }
        boolean remove = hashSet.remove(id);
        if (checkable.isChecked()) {
            checkable.setChecked(false);
        }
        return remove;
    }

    public b_2(Context context, String name, androidx.appcompat.app.i_2 callback, boolean primaryFlag, boolean secondaryFlag) {
        this.c = context;
        this.d = name;
        this.e = callback;
        this.a = primaryFlag;
        this.b = secondaryFlag;
    }
}
