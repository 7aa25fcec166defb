package com.renvenia.unit.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The single player at the top of the free-video screen.
 */
public class JzvdStdCustomFreeSingle extends JzvdStd {

    public JzvdStdCustomFreeSingle(Context context) {
        super(context);
    }

    public JzvdStdCustomFreeSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
