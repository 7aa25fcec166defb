/*
 * Builds a styled string in which each tag, padded with a space on both sides, gets a purple
 * background and white text, and the plain content follows.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvenia.copy.R;

import java.util.List;

/**
 * Text led by small coloured tags, e.g. the subject in front of a title.
 */
public class TagTextView extends TextView {

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (String tag : tags) {
            int start = text.length();
            // The spans also cover the padding spaces, and they are exclusive at both ends so the
            // content appended later stays unstyled. For tags ["Math"] and content "Intro" the
            // text is " Math Intro", with the tag style on its first six characters.
            text.append(" ").append(tag).append(" ");
            text.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.app_purple)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(content);
        setText(text);
    }
}
