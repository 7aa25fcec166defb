/*
 * Asks a listener for more rows when the sibling view just before this footer is scrolled down to
 * its end. onAttachedToWindow finds that sibling and hooks a scroll callback to it. Each callback
 * goes through load, which sets loading and calls the listener, and later calls are ignored until
 * stopLoad clears the flag.
 */
package com.renvenia.unit.pull.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

/**
 * Load-more footer with a text (R.id.text). Put it right below the scrolling view, in the same
 * parent: scrolling that view to its end asks for more, once until stopLoad().
 */
public class BaseFooterView extends FrameLayout {

    public interface OnLoadListener {
        void onLoadMore(BaseFooterView footerView);
    }

    public OnLoadListener onLoadListener;
    public boolean loading;
    /**
     * Keeps the scroll hook from being added a second time when the footer is detached and
     * attached again.
     */
    private boolean hooked;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pull_footer, this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void stopLoad() {
        loading = false;
    }

    private void load() {
        // With no listener the flag stays false, so a listener set later still gets the next
        // end-of-list scroll.
        if (!loading && onLoadListener != null) {
            loading = true;
            onLoadListener.onLoadMore(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        // An index below 1 means there is no sibling before this view (or the view was not found),
        // so nothing is hooked.
        if (index < 1 || hooked) {
            return;
        }
        hooked = true;
        View list = parent.getChildAt(index - 1);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        load();
                    }
                }
            });
        } else {
            // A view holds only one OnScrollChangeListener, so this replaces any listener the list
            // already had.
            list.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) {
                    load();
                }
            });
        }
    }
}
