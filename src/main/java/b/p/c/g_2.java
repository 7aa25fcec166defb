package b.p.c;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * LinearSmoothScroller whose snap preferences come from i() (vertical) and j() (horizontal).
 */
public class g_2 extends LinearSmoothScroller {

    public g_2(Context context) {
        super(context);
    }

    public int i() {
        return super.getVerticalSnapPreference();
    }

    public int j() {
        return super.getHorizontalSnapPreference();
    }

    @Override
    protected int getVerticalSnapPreference() {
        return i();
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return j();
    }
}
