package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.copy.R;
import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.MessageListInfo;
import com.renvenia.model.entity.ReplayMessageInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.unit.BaseAppApplication;
import com.umeng.analytics.MobclickAgent;

import app.core.common.base.BaseActivity;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import edu.app.data.repository.MessageRepository;

import java.util.ArrayList;

/**
 * @描述 我的信息界面
 */

public class MessageInfoActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout messageContainer;
    public SwipeRefreshLayout refreshLayout;
    public String userTypeKey = "userType";
    public String systemTypeKey = "systemType";
    public String replayTypeKey = "replayType";

    public static void start(Context cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, MessageInfoActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_info);
        BaseAppApplication.should_load_message_info = true;
        MobclickAgent.onEvent(this, "EDU_Mine_Infor_LHC");
        setTitleText(R.id.tv_title, "我的消息");
        setBackButton(R.id.iv_back);
        initViews();
    }

    public final void initViews() {
        messageContainer = (LinearLayout) this.findViewById(R.id.ll_message_content);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_yellow_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so counts reflect unread state cleared in the list screen.
        loadMessages();
    }

    /**
     * Fetches page 1 (20 items) of each category plus the unread counts on a worker thread, keeps
     * the first entry of each list, and posts the summary as what 8720.
     */
    public void loadMessages() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                MessageListInfo info = new MessageListInfo();
                ArrayList<MessageInfo> courseMessages = MessageRepository.getCourseMessages(1, 20);
                ArrayList<MessageInfo> systemMessages = MessageRepository.getSystemMessages(1, 20);
                ArrayList<ReplayMessageInfo> replayMessages = MessageRepository.getReplyMessages(1, 20);

                // A null result leaves the counts untouched; the latest entries are still shown.
                UnreadMessageInfo unreadInfo = MessageRepository.getUnreadMessageInfo();
                if (unreadInfo != null) {
                    info.courseMsgCount = unreadInfo.remind;
                    info.sysMsgCount = unreadInfo.notice;
                    info.replayMsgCount = unreadInfo.consumeCmt;
                    info.totalMsgCount = unreadInfo.total;
                }
                // A null course or system list stops here, so the rows from the previous load stay
                // on screen.
                if (courseMessages == null || systemMessages == null) {
                    runOnUiThread(() -> refreshLayout.setRefreshing(false));
                    return;
                }
                // Only index 0 is read; the date set here later decides whether the row is shown.
                for (int i = 0; i < courseMessages.size(); i++) {
                    MessageInfo item = courseMessages.get(i);
                    if (i == 0) {
                        info.userTemMsgContent = item.content;
                        info.userTemMsgDate = formatRelativeTime(item.ctime);
                    }
                }
                for (int i = 0; i < systemMessages.size(); i++) {
                    MessageInfo item = systemMessages.get(i);
                    if (i == 0) {
                        info.sysTemMsgContent = item.content;
                        info.sysTemMsgDate = formatRelativeTime(item.ctime);
                    }
                }
                // A null reply list only drops the reply row.
                if (replayMessages != null) {
                    for (int i = 0; i < replayMessages.size(); i++) {
                        ReplayMessageInfo item = replayMessages.get(i);
                        if (i == 0) {
                            info.replayMsgContent = item.teacherInfo.title + "回复你：" + item.start_content;
                            info.replayMsgDate = formatRelativeTime(item.ctime);
                        }
                    }
                }
                // 8720 must match the case handled in handleMessage.
                sendHandlerMessage(8720, info);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8720:
                refreshLayout.setRefreshing(false);
                // Clearing first keeps repeated loads from onResume from stacking duplicate rows.
                messageContainer.removeAllViews();
                MessageListInfo messageList = (MessageListInfo) msg.obj;

                // A row appears only when its category had at least one message, since only then
                // is its date set; rows are added as system, course, reply.
                if (!TextUtils.isEmpty(messageList.sysTemMsgDate)) {
                    addMessageItem(systemTypeKey, messageList);
                }
                if (!TextUtils.isEmpty(messageList.userTemMsgDate)) {
                    addMessageItem(userTypeKey, messageList);
                }
                if (!TextUtils.isEmpty(messageList.replayMsgDate)) {
                    addMessageItem(replayTypeKey, messageList);
                }
                break;
        }
    }

    /**
     * Builds one summary row for type, which must equal one of the three key fields to get a
     * title, icon and text.
     */
    public final void addMessageItem(String type, final MessageListInfo messageInfo) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View messageItemView = layoutInflater.inflate(R.layout.layout_message_info, null);
        ImageView ivIcon = (ImageView) messageItemView.findViewById(R.id.iv_icon);
        TextView tvSystemDate = (TextView) messageItemView.findViewById(R.id.tv_system_date);
        final TextView tvSystemTitle = (TextView) messageItemView.findViewById(R.id.tv_system_title);
        TextView tvMsgDes = (TextView) messageItemView.findViewById(R.id.tv_msg_des);
        TextView messageNum = (TextView) messageItemView.findViewById(R.id.message_num_tv);

        if (type.equals(userTypeKey)) {
            // The badge is INVISIBLE rather than GONE, so rows keep the same layout either way; an
            // empty or "0" count hides it.
            if (TextUtils.isEmpty(messageInfo.courseMsgCount) || messageInfo.courseMsgCount.equalsIgnoreCase("0")) {
                messageNum.setVisibility(View.INVISIBLE);
            } else {
                messageNum.setVisibility(View.VISIBLE);
                messageNum.setTextColor(getResources().getColor(R.color.white));
                messageNum.setText(messageInfo.courseMsgCount);
            }
            // This title is passed on to MessageSystemActivity and must match the strings it
            // compares there to pick the data source and adapter.
            tvSystemTitle.setText("课程结算通知");
            ivIcon.setImageResource(R.mipmap.icon_message_pay);
            tvSystemDate.setText(messageInfo.userTemMsgDate);
            tvMsgDes.setText(messageInfo.userTemMsgContent);
        } else if (type.equals(systemTypeKey)) {
            if (TextUtils.isEmpty(messageInfo.sysMsgCount) || messageInfo.sysMsgCount.equalsIgnoreCase("0")) {
                messageNum.setVisibility(View.INVISIBLE);
            } else {
                messageNum.setVisibility(View.VISIBLE);
                messageNum.setTextColor(getResources().getColor(R.color.white));
                messageNum.setText(messageInfo.sysMsgCount);
            }
            tvSystemTitle.setText("系统消息");
            ivIcon.setImageResource(R.mipmap.icon_message_system);
            tvSystemDate.setText(messageInfo.sysTemMsgDate);
            tvMsgDes.setText(messageInfo.sysTemMsgContent);
        } else if (type.equals(replayTypeKey)) {
            if (TextUtils.isEmpty(messageInfo.replayMsgCount) || messageInfo.replayMsgCount.equalsIgnoreCase("0")) {
                messageNum.setVisibility(View.INVISIBLE);
            } else {
                messageNum.setVisibility(View.VISIBLE);
                messageNum.setTextColor(getResources().getColor(R.color.white));
                messageNum.setText(messageInfo.replayMsgCount);
            }
            tvSystemTitle.setText("答疑评论");
            ivIcon.setImageResource(R.mipmap.icon_message_replay);
            tvSystemDate.setText(messageInfo.replayMsgDate);
            tvMsgDes.setText(messageInfo.replayMsgContent);

        }

        messageItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen is chosen by the row's title text, not by the type key.
                MessageSystemActivity.start(MessageInfoActivity.this, tvSystemTitle.getText().toString());
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 7.5dp above and below gives 15dp between adjacent rows.
        params.topMargin = DensityUtil.dpToPx(MessageInfoActivity.this, 7.5f);
        params.bottomMargin = DensityUtil.dpToPx(MessageInfoActivity.this, 7.5f);
        messageItemView.setLayoutParams(params);
        messageContainer.addView(messageItemView);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into elapsed text plus "前"; a time 90 000 ms before now
     * gives between = 90 seconds.
     */
    public final String formatRelativeTime(String timeStr) {
        long originTime = NetworkUtils.parseTime(timeStr, "yyyy-MM-dd HH:mm:ss");
        long nowTime = System.currentTimeMillis();
        long between = (nowTime - originTime) / 1000;
        return NetworkUtils.formatTimeSpan(between) + "前";
    }
}
