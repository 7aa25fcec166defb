/*
 * Sets the condensed sans-serif family once in the constructor; both constructors end there, so
 * views made in code and from XML get the same face.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the narrow font used for prices.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }
}
