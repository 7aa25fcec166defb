package app.reply;

import android.content.Context;
import android.view.ViewGroup;

import b.p.c.g_2;

/**
 * i() and j() both return ViewGroup.LayoutParams.MATCH_PARENT instead of the g_2 values.
 */
public class PageSizeLayout extends g_2  {

    public PageSizeLayout(Context context) {
        super(context);
    }

    @Override
    public int i() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int j() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

}
