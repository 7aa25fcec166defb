/*
 * Opens the home screen as the root of a new task and puts one MainContentFragment, tagged for
 * later lookup, into its content frame.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.lesson.list.MainContentFragment;

/**
 * The home: holds the main fragment with its two bottom tabs.
 */
public class MainContentActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, MainContentActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so back
        // from here leaves the app instead of returning to earlier screens.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_content);
        // The lookup by tag also skips the add when the fragment came back from saved state;
        // commitNow attaches it before onCreate returns.
        if (getSupportFragmentManager().findFragmentByTag("main_fragment_tag") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_content, new MainContentFragment(), "main_fragment_tag")
                    .commitNow();
        }
    }
}
