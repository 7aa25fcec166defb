/*
 * Chat screen with one teacher. It loads the messages through TeacherChatPresenter and lists them
 * as plain text rows, with the user's own messages aligned to the end. Tapping the input opens the
 * quick reply dialog, which sends the text through the presenter. When hideLoading reports the
 * message as sent, the dialog closes and the list is reloaded.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

import app.base.BaseActivity2;
import app.presenter.TeacherChatPresenter;
import app.reply.FastReplyDialog;
import app.ui.callback.TeacherChatView;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * 联系老师: the messages with one teacher; the input opens the quick reply box.
 */
public class IMChatActivity extends BaseActivity2<TeacherChatPresenter> implements TeacherChatView, View.OnClickListener {

    public String tid;
    public LinearLayout messageLayout;

    public static void start(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("tid", tid);
        intent.setClass(context, IMChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    public TeacherChatPresenter createPresenter() {
        return new TeacherChatPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_im_chat);
        tid = getIntent().getStringExtra("tid");
        setTitleText(R.id.tv_title, "联系老师");
        setBackButton(R.id.iv_back);
        messageLayout = findViewById(R.id.ll_messages);
        findViewById(R.id.tv_input).setOnClickListener(this);
        // The teacher id from the intent is needed before any message can be loaded or sent.
        presenter.loadMessages(tid);
    }

    @Override
    public void onClick(View view) {
        // Throttled clicks are dropped, so a fast double tap cannot open the reply dialog twice.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (view.getId() == R.id.tv_input) {
            // The reply is sent for the same teacher id the screen was opened with.
            FastReplyDialog.show(this, reply -> presenter.sendChatMessage(tid, reply));
        }
    }

    @Override
    public void showChatMessages(ArrayList<ChatMsgInfo> models) {
        // The whole list is rebuilt on every load, so a reload after sending replaces the old
        // rows.
        messageLayout.removeAllViews();
        for (ChatMsgInfo message : models) {
            TextView text = new TextView(this);
            text.setText(message.content);
            // the user's own messages on the right
            text.setGravity("user".equals(message.from) ? Gravity.END : Gravity.START);
            // Each row fills the width, so its gravity can move the text to either side.
            messageLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The message was sent. */
    @Override
    public void hideLoading() {
        // The dialog is closed only after the send succeeds, and the list is then reloaded to show
        // the new message.
        FastReplyDialog.dismiss();
        presenter.loadMessages(tid);
    }

    @Override
    public void showError(String error) {
        ToastUtils.showShortToastText(this, error);
    }

    @Override
    public void showTeacherDetail(TeacherDetailInfo models) {
    }

    @Override
    public void showDetailMessage(String title, String message) {
    }

    @Override
    public void showConsume(ConsumeInfo models) {
    }

    @Override
    public void showResultMessage(String title, String message) {
    }

    @Override
    public void setItemFlag(int index, boolean isSeen) {
    }

    @Override
    public void updateItemFlag(int index, boolean isSeen) {
    }

    @Override
    public void onChatEnd() {
    }
}
