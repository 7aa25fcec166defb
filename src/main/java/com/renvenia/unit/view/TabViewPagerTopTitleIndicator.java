package com.renvenia.unit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main page's top tabs: larger titles, the current one in bold.
 */
public class TabViewPagerTopTitleIndicator extends TabViewPagerIndicator {

    public TabViewPagerTopTitleIndicator(Context context) {
        this(context, null);
    }

    public TabViewPagerTopTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeSp = 18;
        boldShow = true;
    }
}
