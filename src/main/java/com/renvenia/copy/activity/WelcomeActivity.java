/*
 * Shows a full-screen welcome page whose enter button routes by a stored flag read through
 * NetworkUtils.getBoolean. While guide_activity_show_flag is false it opens WelcomeGuideActivity,
 * which sets that flag when it is created; after that, the button goes straight to
 * LoginRegisterActivity. Taps are throttled through NetworkUtils.isClickAllowed.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_welcome);

        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!NetworkUtils.isClickAllowed()) {
                    return;
                }
                Activity activity = WelcomeActivity.this;
                // The default of false means a first run shows the guide.
                if (!NetworkUtils.getBoolean("guide_activity_show_flag", false)) {
                    activity.startActivity(new Intent(activity, WelcomeGuideActivity.class));
                } else {
                    LoginRegisterActivity.start(activity);
                }
            }
        });
    }
}
