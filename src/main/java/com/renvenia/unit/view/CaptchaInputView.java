/*
 * Makes a number-only input capped at four characters by a LengthFilter, with the text centred and
 * spread by 1.5 em of letter spacing, all fixed at construction.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Input of a 4-digit SMS code, the digits spread apart.
 */
public class CaptchaInputView extends EditText {

    public CaptchaInputView(Context context) {
        this(context, null);
    }

    public CaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1.5f);
    }
}
