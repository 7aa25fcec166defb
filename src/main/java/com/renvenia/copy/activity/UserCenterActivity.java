/*
 * Shows the signed-in user's center page: nickname, grade name, avatar, remaining time and an
 * unread-message badge, plus rows that open other screens. onCreate binds the views through
 * initViews, which also asks ProfilePresenter for the profile, and the presenter answers through
 * showProfile. Each onResume refills name, grade and avatar from UserManager and starts a
 * background unread-count fetch, whose result reaches handleMessage through the base class's
 * handler. Every click except back first requires an available network.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.copy.R;
import com.renvenia.copy.view.BadgeView;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.umeng.analytics.MobclickAgent;

import core.edu.module.presenter.ProfilePresenter;
import app.ui.callback.ProfileView;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.base.BaseActivity2;
import edu.app.data.repository.MessageRepository;
import app.edu.data.user.UserManager;
import app.edu.ui.constant.DegreeNames;

public class UserCenterActivity extends BaseActivity2<ProfilePresenter> implements ProfileView, View.OnClickListener{
    public ImageView backIv;
    public LinearLayout questionHistoryLayout;
    public LinearLayout plusTimeLayout;
    public LinearLayout myMessageLayout;
    public LinearLayout userProtocolLayout;

    public ImageView iconIv;
    public TextView nicknameTv;
    public TextView gradeTv;
    public TextView plusTimeTv;
    /**
     * Badge holding the unread count, hidden when the count is zero.
     */
    public BadgeView messageNumTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_LHC");
        setContentView(R.layout.act_user_center);

        initData();
        // initViews must follow setContentView because it looks views up in that layout, and
        // onResume relies on the fields it assigns, which onCreate has set by the time the first
        // resume runs.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取未读消息
        loadUnreadMessages();

        // degree is a 1-based decimal string: "1" selects names[0], "3" selects names[2]; a
        // non-numeric value or one outside 1 to names.length throws.
        gradeTv.setText(DegreeNames.names[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
        nicknameTv.setText(UserManager.getInstance().getUserInfo().name);
        // An empty or null icon shows the default head image; otherwise loadImage gets the same
        // image as its fallback resource.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().icon)) {
            iconIv.setImageResource(R.mipmap.icon_head_default);
        }else {
            loadImage(iconIv, UserManager.getInstance().getUserInfo().icon, R.mipmap.icon_head_default);
        }
    }

    public final void initData() {

    }

    public final void initViews() {
        questionHistoryLayout = findViewById(R.id.question_history);
        plusTimeLayout = findViewById(R.id.plus_time);
        myMessageLayout = findViewById(R.id.my_message);
        userProtocolLayout = findViewById(R.id.user_protocol);

        nicknameTv= findViewById(R.id.nickname_tv);
        gradeTv= findViewById(R.id.grade_tv);
        plusTimeTv= findViewById(R.id.plus_time_tv);
        messageNumTv= findViewById(R.id.message_num_tv);

        questionHistoryLayout.setOnClickListener(this);
        plusTimeLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        userProtocolLayout.setOnClickListener(this);
        nicknameTv.setOnClickListener(this);
        gradeTv.setOnClickListener(this);
        plusTimeTv.setOnClickListener(this);
        messageNumTv.setOnClickListener(this);

        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        iconIv = findViewById(R.id.iv_icon);

        // Fills the grade and avatar once at creation, before the first onResume repeats the same
        // work from UserManager's current user info.
        gradeTv.setText(DegreeNames.names[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
        // The profile arrives later through showProfile, which is the only place plusTimeTv gets
        // its text.
        presenter.loadProfile();
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().icon)) {
            iconIv.setImageResource(R.mipmap.icon_head_default);
        }else {
            loadImage(iconIv, UserManager.getInstance().getUserInfo().icon, R.mipmap.icon_head_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Back is exempt so the user can leave while offline; every other id, including the
        // nickname, grade, time and badge views that have no case below, stops here with a
        // net-error toast when there is no network.
        if (v.getId() != R.id.iv_back && !NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.plus_time:
                Intent intent = new Intent();
                intent.setClass(this, AnswerDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.my_message:
                intent = new Intent();
                intent.setClass(this, MessageInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.question_history:
                Toast.makeText(this, "该功能暂未开放~", Toast.LENGTH_SHORT).show();
                break;
            case R.id.user_protocol:
                intent = new Intent();
                intent.setClass(this, ProfileInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 加载未读消息
     */
    public final void loadUnreadMessages() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadUtils worker so the repository call stays off the UI thread; the
                // result, which may be null, is posted with what 20754 for handleMessage to apply.
                UnreadMessageInfo response = MessageRepository.getUnreadMessageInfo();
                sendHandlerMessage(20754,response);
            }
        });
    }

    public static void start(Context context) {
        startWithFlag(context, false);
    }

    public static void startWithFlag(Context context, boolean enterFlag) {
        Intent intent = new Intent();
        intent.setClass(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    /**
     * 主线程消息回调
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 20754:
                // A null result leaves the badge exactly as it was.
                if (msg.obj == null) {
                    return;
                }
                UnreadMessageInfo response = (UnreadMessageInfo) msg.obj;
                if (null != messageNumTv) {
                    // For example, a total of 0 hides the badge, while a total of 7 shows "7" in
                    // white.
                    if (response.total == 0) {
                        messageNumTv.setVisibility(View.GONE);
                    } else {
                        messageNumTv.setVisibility(View.VISIBLE);
                        messageNumTv.setTextColor(getResources().getColor(R.color.white));
                        messageNumTv.setText(response.total + "");
                    }
                }
                break;
        }
    }

    @Override
    public void showProfile(ProfileInfo profileInfo) {
        // Divides surplus_total by 60 and appends the minutes unit.
        plusTimeTv.setText(profileInfo.consume.surplus_total / 60 + "分钟");
    }
}
