/*
 * Builds one text tab per page of a ViewPager and keeps the highlighted tab in step with the
 * pager. setViewPager creates the tabs and optional dividers and registers this view as a
 * page-change listener. onPageSelected calls select, which colours the current tab, bolds it if
 * asked and marks it selected; dispatchDraw then underlines the selected child. The other page
 * callbacks only pass through to pageChangeListener.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;

/**
 * A row of tabs, one per page title of a ViewPager, that follows the pager: tapping a tab turns
 * to its page, and the current tab is coloured and underlined.
 */
public class TabViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Read while the tabs are built, so it must be set before setViewPager.
     */
    public boolean divideShow;
    /**
     * Read in select, so a change takes effect from the next selection.
     */
    public boolean boldShow;
    public int textSizeSp = 15;
    private final Paint paint = new Paint();

    public TabViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The same purple paints the underline in dispatchDraw.
        paint.setColor(getResources().getColor(R.color.app_purple));
    }

    public void setIsDivideShow(boolean show) {
        divideShow = show;
    }

    public void setIsBOLDShow(boolean show) {
        boldShow = show;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds the tabs from the pager's adapter; width (px) is shared evenly between them.
     */
    public void setViewPager(ViewPager pager, int width) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter or no pages the loop is skipped, so width / count is never reached with
        // a zero count.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Each tab gets an equal share: a width of 900 with 3 pages gives 300 px tabs, and any
            // 1 px dividers come on top of that.
            addView(tab, new LayoutParams(width / count, LayoutParams.WRAP_CONTENT));
            // Dividers go only between tabs, so n tabs get n - 1 dividers.
            if (divideShow && i < count - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(getResources().getColor(R.color.text_color_grey_desc));
                LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                params.topMargin = params.bottomMargin = padding;
                addView(divider, params);
            }
        }
        // Removing first keeps a repeated setViewPager call from registering this view twice and
        // getting every event doubled.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        int page = 0;
        // Only TextView children count as pages, so dividers do not shift the numbering.
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) getChildAt(i);
            boolean selected = page++ == position;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.app_purple : R.color.text_common_black_color));
            tab.setTypeface(boldShow && selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Redraws so that dispatchDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                int line = (int) (2 * getResources().getDisplayMetrics().density);
                // The underline covers the middle third of the tab: for a 300 px tab it runs from
                // 100 px to 200 px across, 2dp tall at the bottom edge.
                int inset = child.getWidth() / 3;
                canvas.drawRect(child.getLeft() + inset, getHeight() - line, child.getRight() - inset, getHeight(), paint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
