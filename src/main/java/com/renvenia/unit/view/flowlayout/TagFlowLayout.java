/*
 * Fills the flow layout with one view per item of a TagAdapter and gives each view a click handler
 * that reports its position. setAdapter stores the adapter, hands showTags to it as its
 * data-changed listener and builds the tags at once. showTags drops every child and asks the
 * adapter for fresh views.
 */
package com.renvenia.unit.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.core.common.widget.tag.TagAdapter;

/**
 * Tags from a TagAdapter in flowing lines; a tap on a tag reports it with its position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagAdapter adapter;
    public OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.onDataChangedListener = this::showTags;
        showTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The position is copied for each tag so that each click handler reports its own
            // index.
            final int position = i;
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tag);
        }
    }
}
