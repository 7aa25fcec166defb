/*
 * Uses 14sp tab text; the size is set after the parent constructor and is read only when
 * setViewPager builds the tabs.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab bar of a lesson's chapters.
 */
public class LessonViewPagerIndicator extends TabViewPagerIndicator {

    public LessonViewPagerIndicator(Context context) {
        this(context, null);
    }

    public LessonViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeSp = 14;
    }
}
