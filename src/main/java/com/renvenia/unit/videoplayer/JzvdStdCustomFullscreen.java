package com.renvenia.unit.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The inline player of a catalogue row; it carries the id of the video it plays.
 */
public class JzvdStdCustomFullscreen extends JzvdStd {

    public String vid;

    public JzvdStdCustomFullscreen(Context context) {
        super(context);
    }

    public JzvdStdCustomFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
