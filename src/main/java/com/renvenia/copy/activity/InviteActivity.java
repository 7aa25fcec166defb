/*
 * Shows the signed-in user's invite summary and invite history, and offers two ways to share an
 * invite. onCreate binds the views, sets up the list and then calls loadInviteLog. The repository
 * callback passes every outcome to the activity's handler as a message. handleMessage then hides
 * the loading indicator and either fills the summary rows and the adapter through showInviteLog or
 * shows a toast. The two invite buttons open either a link share or the poster screen.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.InviteLogInfo;
import com.renvenia.model.pojo.SharePojo;

import app.core.common.base.BaseActivity;
import app.main.core.callback.ApiCallback;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.core.data.manager.InviteRepository;
import app.edu.data.user.UserManager;
import app.core.module.adapter.InviteAdapter;

import java.util.ArrayList;

/**
 * 好友推广
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message codes. The success message carries an InviteLogInfo and the failure message
     * carries a String used as the toast text.
     */
    private static final int ACTIVITY_LOAD_LOG = 8464;
    private static final int ACTIVITY_LOAD_LOG_FAIL = 8465;

    public TextView tvAllInvite, tvAllInvitePeople, tvEvery, tvEveryMinute, tvAllGet, tvAllGetMinute;
    public RecyclerView recyclerView;

    public InviteAdapter inviteAdapter;
    private ArrayList<InviteLogInfo.InviteList> inviteList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite);
        setTitleText(R.id.tv_title, "邀请小伙伴一起学习");
        setBackButton(R.id.iv_back);
        // initViews must run before initRecyclerView, because recyclerView is only assigned inside
        // initViews.
        initViews();
        initRecyclerView();
        loadInviteLog();
    }

    public final void loadInviteLog() {
        showLoading();
        // Every outcome goes through sendHandlerMessage, so view updates happen in handleMessage.
        // onFailure posts an empty string, which the failure branch shows as the toast text.
        InviteRepository.getInviteLog(new ApiCallback() {

            @Override
            public void onError(String content) {
                sendHandlerMessage(ACTIVITY_LOAD_LOG_FAIL, content);
            }

            @Override
            public void onSuccess(Object data) {
                sendHandlerMessage(ACTIVITY_LOAD_LOG, data);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(ACTIVITY_LOAD_LOG_FAIL, "");
            }
        });
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // With nested scrolling off, the list does not take part in nested scroll handling with an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        inviteAdapter = new InviteAdapter(this);
        recyclerView.setAdapter(inviteAdapter);
    }

    public final void initViews() {
        ((TextView) findViewById(R.id.tv_invite_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_invite_right)).setOnClickListener(this);
        tvAllInvite = (TextView) findViewById(R.id.tv_all_invite);
        tvAllInvitePeople = (TextView) findViewById(R.id.tv_all_invite_people);
        tvEvery = (TextView) findViewById(R.id.tv_every);
        tvEveryMinute = (TextView) findViewById(R.id.tv_every_minute);
        tvAllGet = (TextView) findViewById(R.id.tv_all_get);
        tvAllGetMinute = (TextView) findViewById(R.id.tv_all_get_minute);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped silently when the user is not logged in. Only the network check that
        // follows shows a toast.
        if (!NetworkUtils.isLoggedIn()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_invite_left:
                SharePojo sp = new SharePojo();
                sp.setShareId("");
                sp.setShareTitle("快来领取家教辅导1对1免费学习时长，点此链接注册可额外获得5分钟时长");
                // The share link ends with the current user's uid as a query parameter, so each
                // user shares a distinct link.
                sp.setShareUrl("https://www.tutor-app.example/h5/fromapp/tuiguang/stuinvite/index.html?uid=" + UserManager.getInstance().getUserInfo().uid);
                sp.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
                sp.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");
                ShareActivity.start(this, sp);
                break;
            case R.id.tv_invite_right:
                InviteSharePosterActivity.start(this);
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == ACTIVITY_LOAD_LOG) {
            dismissLoading();
            // This cast matches what onSuccess posted with ACTIVITY_LOAD_LOG.
            InviteLogInfo data = (InviteLogInfo) msg.obj;
            showInviteLog(data);
        } else if (msg.what == ACTIVITY_LOAD_LOG_FAIL) {
            dismissLoading();
            ToastUtils.showShortToastText(this, (String) msg.obj);
        }
    }

    public final void showInviteLog(InviteLogInfo data) {
        // Reads tips 0, 1 and 2 as title/value pairs for the three summary rows, in order, so a
        // non-null tips list must hold at least three entries.
        if (data.tips != null) {
            ArrayList<InviteLogInfo.InviteTips> tips = data.tips;
            tvAllInvite.setText(tips.get(0).title);
            tvAllInvitePeople.setText(tips.get(0).value);
            tvEvery.setText(tips.get(1).title);
            tvEveryMinute.setText(tips.get(1).value);
            tvAllGet.setText(tips.get(2).title);
            tvAllGetMinute.setText(tips.get(2).value);
        }
        // A null list leaves the adapter's current rows unchanged.
        if (data.list != null) {
            inviteAdapter.setInviteList(data.list);
        }
    }
}
