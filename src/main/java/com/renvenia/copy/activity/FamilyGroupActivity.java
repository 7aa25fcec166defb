/*
 * Shows a family group screen: a list of members with join and remove actions, each confirmed by a
 * dialog, plus entry points to the invite screen. onCreate runs initViews, initRecycler and
 * initData in that order. Each step needs the one before it: initRecycler uses the view found in
 * initViews, and initData fills the adapter that initRecycler made. Both dialogs share the dialog
 * field, so only the last one shown can be dismissed through dismissDialog.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.course.adapter.FamilyAdapter;

import java.util.ArrayList;

public class FamilyGroupActivity extends BaseActivity implements View.OnClickListener {

    public FamilyAdapter familyAdapter;
    public RecyclerView familyRecycler;
    /**
     * Filled in initData and handed to the adapter as its items.
     */
    public ArrayList<String> memberList = new ArrayList<>();
    public LinearLayout noDataLayout;

    /**
     * Back finishes the screen; the invite link routes through onClick.
     */
    public final void initViews(){
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_invitation).setOnClickListener(this);
        familyRecycler = (RecyclerView) findViewById(R.id.recycle_family);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
    }

    public final void initRecycler(){
        familyRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        familyRecycler.setLayoutManager(linearLayoutManager);
        familyRecycler.setItemAnimator(new DefaultItemAnimator());

        familyAdapter = new FamilyAdapter(activity);
        familyRecycler.setAdapter(familyAdapter);
        familyAdapter.setListener(adapterListener);
    }

    /**
     * The loop adds ten entries, "10" through "19". The list is therefore non-empty, so the else
     * branch shows the list and labels tv_save with this activity as its handler.
     */
    public final void initData(){
        for (int i = 0; i < 10; i++) {
            memberList.add("1" + i);
        }

        // With no members, the list is hidden, the tip is shown and tv_save gets empty text and no
        // handler.
        if(memberList.isEmpty()){
            noDataLayout.setVisibility(View.VISIBLE);
            familyRecycler.setVisibility(View.GONE);
            setText(R.id.tv_save, "", null);
        }else{
            noDataLayout.setVisibility(View.GONE);
            familyRecycler.setVisibility(View.VISIBLE);
            setText(R.id.tv_save, "邀请", this);
        }

        familyAdapter.setItems(memberList);
    }

    /**
     * Row actions from the adapter open the matching confirmation dialog.
     */
    public FamilyAdapter.FamilyActionListener adapterListener = new FamilyAdapter.FamilyActionListener() {
        @Override
        public void onJoinClick(View v) {
            showJoinDialog();
        }

        @Override
        public void onRemoveClick(View v) {
            showLeaveDialog();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_family_group);
        setTitleText(R.id.tv_title, "家庭组");

        initViews();
        initRecycler();
        initData();
    }

    /**
     * It works on the field, not on the dialog passed to a callback. The null and isShowing checks
     * make repeat calls harmless.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Holds whichever dialog was opened last, from either show method.
     */
    public MaterialDialog dialog;
    /**
     * Both buttons only dismiss the dialog, and no choice is acted on.
     */
    public void showJoinDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定与“示例用户”组成家庭组吗？");
        builder.btnSelector(R.drawable.text_color_selector_green);
        builder.positiveText("加入");
        builder.negativeText("拒绝");
        builder.negativeColorRes(R.color.app_pink);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });

        dialog = builder.show();
        // The content view is styled after show, because builder.show creates it.
        dialog.getContentView().setTextSize(16);
        dialog.getContentView().setTextColor(getResources().getColor(R.color.text_one_level_color));

    }

    /**
     * Same flow as showJoinDialog, with different text and button colors, and both buttons again
     * only dismiss.
     */
    public void showLeaveDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定解除你与家庭的关联吗？");
        builder.positiveColorRes(R.color.app_green);
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.text_one_level_color);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });

        dialog = builder.show();
        dialog.getContentView().setTextSize(16);
        dialog.getContentView().setTextColor(getResources().getColor(R.color.text_one_level_color));

    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FamilyGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id){
            // The invite link and the tv_save label lead to the same invite screen.
            case R.id.tv_invitation:
            case R.id.tv_save:
                FamilyInvitationActivity.start(FamilyGroupActivity.this);
                break;
        }
    }
}
