/*
 * Collects text, paint, width and layout options and turns them into a StaticLayout in a(), using
 * the constructor's defaults: the whole text, normal alignment, unlimited lines, no extra line
 * spacing, hyphenation value 1, include padding on and no ellipsis.
 */
package com.google.android.material.internal;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

import app.startup.MultiTargetHandler;

public final class b0_2 {
    /**
     * When true, text runs right to left and single-line text is aligned to the opposite side.
     */
    public boolean k;
    public c0_2 m;
    public CharSequence a;
    public final TextPaint b;
    public final int c;
    /**
     * End index of the text to lay out; a() lowers it to the text length and keeps the lowered
     * value.
     */
    public int d;
    public Layout.Alignment e;
    public int f;
    public float g;
    public float h;
    public int i;
    public boolean j;
    public TextUtils.TruncateAt l;

    public b0_2(CharSequence charSequence, TextPaint textPaint, int width) {
        this.a = charSequence;
        this.b = textPaint;
        this.c = width;
        this.d = charSequence.length();
        this.e = Layout.Alignment.ALIGN_NORMAL;
        this.f = Integer.MAX_VALUE;
        this.g = 0.0f;
        this.h = 1.0f;
        this.i = 1;
        this.j = true;
        this.l = null;
    }

    /**
     * Example: with one max line, 40 characters ellipsized to 15 lower d to 15, and because d is
     * stored, a later call cannot lay out past 15.
     */
    public final StaticLayout a() {
        if (this.a == null) {
            this.a = "";
        }
        // A negative width is clamped to 0.
        int max = Math.max(0, this.c);
        CharSequence charSequence = this.a;
        int maxLines = this.f;
        TextPaint textPaint = this.b;
        if (maxLines == 1) {
            charSequence = TextUtils.ellipsize(charSequence, textPaint, max, this.l);
        }
        int min = Math.min(charSequence.length(), this.d);
        this.d = min;
        if (this.k && this.f == 1) {
            this.e = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder obtain = StaticLayout.Builder.obtain(charSequence, 0, min, textPaint, max);
        obtain.setAlignment(this.e);
        obtain.setIncludePad(this.j);
        obtain.setTextDirection(this.k ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt truncateAt = this.l;
        if (truncateAt != null) {
            obtain.setEllipsize(truncateAt);
        }
        obtain.setMaxLines(this.f);
        float spacingAdd = this.g;
        // Line spacing is set only when it differs from the defaults of 0 added and a multiplier
        // of 1.
        if (spacingAdd != 0.0f || this.h != 1.0f) {
            obtain.setLineSpacing(spacingAdd, this.h);
        }
        // Hyphenation frequency applies only to multi-line layouts.
        if (this.f > 1) {
            obtain.setHyphenationFrequency(this.i);
        }
        c0_2 breakStrategySource = this.m;
        if (breakStrategySource != null) {
            obtain.setBreakStrategy(((TextInputLayout) ((MultiTargetHandler) breakStrategySource).target).I.getBreakStrategy());
        }
        return obtain.build();
    }
}
