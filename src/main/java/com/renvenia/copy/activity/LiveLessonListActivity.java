/*
 * Opens a screen whose content is a LiveLessonListFragment. start() launches it from any Context,
 * and onCreate sets the title and back button before adding the fragment to the content frame.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.lesson.list.LiveLessonListFragment;

/**
 * The live lessons, reached from app links.
 */
public class LiveLessonListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveLessonListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_lesson_list);
        setTitleText(R.id.tv_title, "直播课");
        setBackButton(R.id.iv_back);
        // A restored instance gets its fragment back from the fragment manager, so adding only on
        // a fresh start keeps a second copy from stacking up after rotation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new LiveLessonListFragment()).commit();
        }
    }
}
