/*
 * Applies the Material Body1 text appearance when the view is made in code, or from XML without a
 * style or any of the checked text attributes. The constructor decides this by looking at the raw
 * attributes as written in the layout.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Primary text that shows a value (a title, a date): body text in the theme's primary text
 * colour. A layout that sets a style, text appearance, colour or size
 * keeps its own.
 */
public class ContentTextView extends AppCompatTextView {
    /**
     * The Android XML namespace, used to look up attributes exactly as the layout wrote them.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public ContentTextView(Context context) {
        this(context, null);
    }

    public ContentTextView(Context context, AttributeSet attrs) {
        // Passes the standard textViewStyle attribute, as a plain TextView does, so the theme's
        // defaults still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the layout sets any one of these four, the view keeps all of its own text settings,
        // because setTextAppearance would overwrite them. && binds tighter than ||, so these
        // lookups run only when attrs is not null.
        if (attrs == null || attrs.getStyleAttribute() == 0 && attrs.getAttributeValue(ANDROID, "textAppearance") == null
                && attrs.getAttributeValue(ANDROID, "textColor") == null && attrs.getAttributeValue(ANDROID, "textSize") == null) {
            setTextAppearance(android.R.style.TextAppearance_Material_Body1);
        }
    }
}
