/*
 * Mirrors a BaseAdapter into a FlowLayout. Setting an adapter registers a data observer, and each
 * change removes every child and builds all item views again.
 */
package com.renvenia.copy.view.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.renvenia.unit.view.flowlayout.FlowLayout;

/**
 * Shows the views of a BaseAdapter in flowing lines and redraws them when its data change.
 */
public class FlowTagLayout extends FlowLayout {

    public BaseAdapter adapter;

    /**
     * A single instance, so the same observer can be unregistered from the old adapter when a new
     * one is set.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showTags();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from rebuilding this layout after it is no
        // longer in use.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        showTags();
    }

    private void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so every item's view is built afresh on each change, and
            // no views are recycled.
            addView(adapter.getView(i, null, this));
        }
    }
}
