/*
 * Applies the Material Caption text appearance when the view is made in code, or from XML without
 * a style or any of the checked text attributes. The constructor decides this by looking at the
 * raw attributes as written in the layout.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Secondary text that names a value (a field label, a count, a path): small and in the
 * theme's secondary text colour. A layout that sets a style, text appearance, colour or size
 * keeps its own.
 */
public class LabelTextView extends AppCompatTextView {
    /**
     * The Android XML namespace, used to look up attributes exactly as the layout wrote them.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        // Passes the standard textViewStyle attribute, as a plain TextView does, so the theme's
        // defaults still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the layout sets any one of these four, the view keeps all of its own text settings,
        // because setTextAppearance would overwrite them. && binds tighter than ||, so these
        // lookups run only when attrs is not null.
        if (attrs == null || attrs.getStyleAttribute() == 0 && attrs.getAttributeValue(ANDROID, "textAppearance") == null
                && attrs.getAttributeValue(ANDROID, "textColor") == null && attrs.getAttributeValue(ANDROID, "textSize") == null) {
            setTextAppearance(android.R.style.TextAppearance_Material_Caption);
        }
    }
}
