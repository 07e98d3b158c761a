/*
 * Passes a loaded typeface to the e_2 helper: kind 0 tests it with t, any other kind with z, and
 * only a true result leads to l(false).
 */
package com.google.android.material.internal;

import android.graphics.Typeface;

public final class d_2 {
    public final int a;
    public final e_2 b;

    public d_2(e_2 helper, int kind) {
        this.a = kind;
        this.b = helper;
    }

    public final void a(Typeface typeface) {
        switch (this.a) {
            case 0:
                e_2 helper = this.b;
                if (helper.t(typeface)) {
                    helper.l(false);
                    return;
                }
                return;
            default:
                e_2 textHelper = this.b;
                if (textHelper.z(typeface)) {
                    textHelper.l(false);
                    return;
                }
                return;
        }
    }
}
