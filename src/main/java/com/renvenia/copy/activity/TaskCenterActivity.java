/*
 * Shows a seven-slot sign-in streak, the user's current free minutes, and a list of tasks that
 * open in-app links. onCreate reads the free minutes from the Intent, binds views and the sign-in
 * click, then calls presenter.loadData, which answers through showTaskList and showSignIn. Tapping
 * the sign-in area calls presenter.signIn. onSignInDone sets isLaunchSignInNow and refreshes the
 * sign-in info, so the next showSignIn opens the reward dialog once. onResume checks an
 * application-wide flag and, when it is set, clears it, opens the dialog and reloads the data.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvenia.copy.R;
import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.ui.callback.SignInView;
import lib.edu.course.presenter.TaskCenterPresenter;
import app.course.common.AppServices;

import java.util.ArrayList;

public class TaskCenterActivity extends BaseActivity2<TaskCenterPresenter> implements View.OnClickListener, SignInView {

    public TextView signButton, titleText;
    public LinearLayout taskContainer;
    public RelativeLayout signLayout;
    public int freeMinutes;
    public ArrayList<LinearLayout> linearLayouts = new ArrayList<>();
    /**
     * One slot per streak day. showSignIn indexes linearLayouts by day, so the day count has to
     * stay between 0 and 7.
     */
    public int[] signIds = new int[]{R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five, R.id.ll_six, R.id.ll_seven};

    // 是否刚刚完成签到
    public boolean isLaunchSignInNow = false;

    @Override
    public TaskCenterPresenter createPresenter() {
        return new TaskCenterPresenter(this);
    }


    /**
     * 通过类名启动Activity
     */
    public static void start(Activity hostActivity, Fragment hostFragment, int freetime, String expire) {
        Intent intent = new Intent();
        intent.setClass(hostActivity, TaskCenterActivity.class);
        intent.putExtra("freetime", freetime);
        intent.putExtra("expire", expire);
        // The fragment starts the activity, so the fragment, not hostActivity, receives the result
        // for request code 837.
        hostFragment.startActivityForResult(intent, 837);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_center);

        MobclickAgent.onEvent(activity, "EDU_task_center_page");

        setTitleText(R.id.tv_title, "任务中心");
        setBackButton(R.id.iv_back);

        freeMinutes = getIntent().getIntExtra("freetime", 0);
        String expire = getIntent().getStringExtra("expire");
        initViews();
        bindSignClick();

        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BaseAppApplication.should_load_look_video_send_minute) {
            // The flag is cleared first, so each setting of it opens the dialog only once.
            BaseAppApplication.should_load_look_video_send_minute = false;
            DialogSendFreeMinuteActivity.start(this, "intro");
            presenter.loadData();
        }

    }

    public final void initViews() {
        LinearLayout signBg = (LinearLayout) findViewById(R.id.ll_sign_bg);
        titleText = (TextView) findViewById(R.id.tv_top_title);
        // The list is cleared before it is refilled, so its index i always matches signIds[i].
        linearLayouts.clear();
        for (int i = 0; i < signIds.length; i++) {
            linearLayouts.add((LinearLayout) findViewById(signIds[i]));
        }
        TextView currentFreeTime = (TextView) findViewById(R.id.tv_current_free_time);
        currentFreeTime.setText(Html.fromHtml(getResources().getString(R.string.task_center_current_free_minute, freeMinutes)));

        findViewById(R.id.tv_sign_rule).setOnClickListener(this);
        signLayout = (RelativeLayout) findViewById(R.id.rl_do_sign_bg);
        signButton = (TextView) findViewById(R.id.tv_do_sign);
        taskContainer = (LinearLayout) findViewById(R.id.ll_task_content);
    }


    public final void bindSignClick() {
        signLayout.setOnClickListener(this);
    }

    @Override
    public void onSignInDone() {
        // This flag makes the next showSignIn open the reward dialog, once.
        isLaunchSignInNow = true;
        presenter.refreshSignInfo();
    }

    @Override
    public void showTaskList(ArrayList<TaskCenterInfo> dates) {
        // Old rows are removed, so a reload replaces the list rather than appending to it.
        taskContainer.removeAllViews();
        for (TaskCenterInfo taskCenterInfo : dates) {
            addTaskItem(taskCenterInfo);
        }

    }

    public final void addTaskItem(TaskCenterInfo taskInfo) {
        View layoutTaskInfo = LayoutInflater.from(this).inflate(R.layout.layout_task_center_list, null);
        ImageView taskIcon = (ImageView) layoutTaskInfo.findViewById(R.id.iv_task);
        AppServices.getInstance().getImageLoader().displayCircleImage(this, taskInfo.icon, taskIcon, 0, 0);
        TextView taskTitle = (TextView) layoutTaskInfo.findViewById(R.id.tv_task_title);
        // Without totalNum the plain title is shown. Otherwise a formatted string adds the
        // finished and total counts.
        if (TextUtils.isEmpty(taskInfo.totalNum)) {
            taskTitle.setText(taskInfo.title);
        } else {
            taskTitle.setText(Html.fromHtml(getResources().getString(R.string.task_center_finish, taskInfo.title, taskInfo.finishNum, taskInfo.totalNum)));
        }
        TextView taskDesc = (TextView) layoutTaskInfo.findViewById(R.id.tv_task_desc);
        taskDesc.setText(taskInfo.desc);

        TextView taskBtn = (TextView) layoutTaskInfo.findViewById(R.id.tv_to_do);
        taskBtn.setText(taskInfo.btnText);

        // Finished tasks get a dimmed, disabled button.
        if (taskInfo.isFinish) {
            taskBtn.setAlpha(0.5f);
            taskBtn.setEnabled(false);
        }
        taskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tasks with an empty uri do nothing on tap.
                if (TextUtils.isEmpty(taskInfo.uri))
                    return;
                SchemeActivity.openUri(TaskCenterActivity.this, taskInfo.uri);
            }
        });

        taskContainer.addView(layoutTaskInfo);
    }

    @Override
    public void showSignIn(SignInfo signInfo) {
        if (signInfo == null)
            return;
        // 刚完成签到时弹出领到的免费时长
        if (isLaunchSignInNow) {
            DialogSendFreeMinuteActivity.start(this, signInfo);
            isLaunchSignInNow = false;
        }

        // The button is re-enabled on each update, and the checks below may disable it again.
        signLayout.setEnabled(true);
        // Marks the first day slots. Example: day 3 colours slots 0, 1 and 2.
        for (int i = 0; i < signInfo.user.day; i++) {
            linearLayouts.get(i).setBackgroundResource(R.drawable.bg_task_sign_corner_press);
        }
        // If the user has already signed in today, the button is disabled and the title shows the
        // day count. If not, a non-zero day still updates the title, and day 0 leaves it
        // unchanged.
        if (signInfo.user.today) {
            linearLayouts.get(signInfo.user.day - 1).setBackgroundResource(R.drawable.bg_task_sign_corner_press);
            setSignButtonDisabled("已签到，请明日再来");
            titleText.setText(Html.fromHtml(getResources().getString(R.string.task_center_sign_day_top, signInfo.user.day + "")));
        } else if (signInfo.user.day != 0) {

            titleText.setText(Html.fromHtml(getResources().getString(R.string.task_center_sign_day_top, signInfo.user.day + "")));
        }
        if (signInfo.user.end) {
            setSignButtonDisabled("14天活动已结束");
        }

        // Checked last, so its text wins when the activity has both ended and reached 14 days.
        if (signInfo.user.dayTotal == 14) {
            setSignButtonDisabled("签到14天已完成");
        }
    }

    public final void setSignButtonDisabled(String btnText) {
        signButton.setText(btnText);
        signButton.setAlpha(0.5f);
        // Disabling signLayout, the click target, is what blocks further sign-in taps.
        signLayout.setEnabled(false);
        signLayout.setBackgroundResource(R.drawable.anwser_status_bg_press);
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before either case is handled.
        if (!NetworkUtils.isClickAllowed())
            return;
        switch (v.getId()) {
            case R.id.rl_do_sign_bg:

                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(activity, R.string.net_error);
                    return;
                }
                presenter.signIn();
                break;
            case R.id.tv_sign_rule:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(activity, R.string.net_error);
                    return;
                }
                WebViewActivity.start(this, "https://www.learning.example/h5/fromapp/protocol/signinrule/index.html", "签到规则");
                break;
            default:
                break;
        }
    }
}
