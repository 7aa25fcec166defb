/*
 * Rating form for a finished lesson's teacher: the rating bar and text box are prefilled from the
 * score and content extras, and submit posts id, whole-star score, trimmed text and type through
 * the appointment API. Success raises a shared flag and closes the screen; errors are shown as
 * toasts, and onComplete dismisses the loading indicator.
 */
package com.renvenia.unit.netease.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renvenia.copy.R;
import com.renvenia.unit.BaseAppApplication;

import app.core.common.base.BaseActivity;
import app.main.core.callback.ApiCallback;
import app.main.data.api.AppointmentApi;

/**
 * Rates the teacher of a finished lesson.
 */
public class CommentTeacherActivity extends BaseActivity {

    public RatingBar ratingBar;
    public EditText contentEdit;

    public static void start(Context context, String id, int score, String content, String type) {
        Intent starter = new Intent(context, CommentTeacherActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("score", score);
        starter.putExtra("content", content);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_teacher);
        setTitleText(R.id.tv_title, "评价老师");
        setBackButton(R.id.iv_back);
        ratingBar = findViewById(R.id.rating_bar);
        contentEdit = findViewById(R.id.et_content);
        // The int score becomes a float rating; a missing extra gives 0.
        ratingBar.setRating(getIntent().getIntExtra("score", 0));
        // A null content extra leaves the field empty.
        contentEdit.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    public final void submit() {
        // Loading stays up until onComplete dismisses it.
        showLoading();
        // getRating returns a float, cast to int so partial stars are dropped; 3.5 is sent as 3.
        AppointmentApi.commentTeacher(getIntent().getStringExtra("id"), (int) ratingBar.getRating(),
                contentEdit.getText().toString().trim(), getIntent().getStringExtra("type"), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // Tells another screen to reload comment info when it next shows.
                BaseAppApplication.should_load_comment_message_info = true;
                finish();
            }

            @Override
            public void onError(String error) {
                // The server's message string is shown as is.
                showToast(error);
            }

            @Override
            public void onFailure() {
                // No message comes with a failure, so a fixed network-error string is shown.
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }
}
