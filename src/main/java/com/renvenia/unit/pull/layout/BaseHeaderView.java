/*
 * Starts a refresh when the sibling view right after this header is pulled down from its top.
 * onAttachedToWindow puts a touch listener on that sibling. onListTouch records where a touch
 * began, but only if the list is already at its top, and a move far enough below that point calls
 * startRefresh. startRefresh shows the header and notifies the listener once, until stopRefresh
 * hides it again.
 */
package com.renvenia.unit.pull.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-to-refresh header. Put it right above the scrolling view, in the same parent: pulling that
 * view down while it is at its top starts a refresh. The header shows while refreshing.
 */
public class BaseHeaderView extends TextView {

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView headerView);
    }

    public OnRefreshListener onRefreshListener;
    public boolean refreshing;
    /**
     * Y of the touch-down that may turn into a pull, or -1 when the current gesture cannot start a
     * refresh.
     */
    private float downY = -1;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("正在刷新...");
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The header is shown before the listener runs, so a listener that calls stopRefresh at
        // once leaves it hidden.
        setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        if (index + 1 < parent.getChildCount()) {
            // setOnTouchListener replaces any touch listener the sibling already had.
            parent.getChildAt(index + 1).setOnTouchListener(this::onListTouch);
        }
    }

    private boolean onListTouch(View list, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = list.canScrollVertically(-1) ? -1 : event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0
                && event.getY() - downY > 3 * getPaddingTop()) {
            // The threshold is three times the 12dp padding, so 36dp; at density 2 that is 72 px.
            // Clearing downY keeps the rest of this gesture from starting a second refresh.
            downY = -1;
            startRefresh();
        }
        // Returning false leaves the event to the list, so it still scrolls normally.
        return false;
    }
}
