package com.renvenia.copy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout of a top part, a tab bar and pages; the top part can be put out of the way
 * so the tabs stick to the top.
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHiddenTop() {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(GONE);
        }
    }
}
