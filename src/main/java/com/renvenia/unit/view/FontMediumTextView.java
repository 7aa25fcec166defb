package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the medium-weight font used for prices and minute counts.
 */
public class FontMediumTextView extends TextView {

    public FontMediumTextView(Context context) {
        this(context, null);
    }

    public FontMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
