/*
 * Forces its height to 0.4 times the width it is offered, by passing LinearLayout an exact height
 * spec.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose height follows its width (banner proportion, 5:2).
 */
public class RatioLinearLayout extends LinearLayout {

    private static final float RATIO = 0.4f;

    public RatioLinearLayout(Context context) {
        super(context);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The size is taken whatever the width mode: a width of 1000 px gives an exact height of
        // 400 px, and an unspecified width of 0 gives 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY));
    }
}
