/*
 * Shows the invite-member screen, where each tap on search replaces the content area with one
 * freshly inflated invitation item. Since addInvitationItem runs only after removeAllViews, the
 * container holds at most one item.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;

public class FamilyInvitationActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_family_invitation);
        setTitleText(R.id.tv_title,"邀请成员");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_search).setOnClickListener(this);
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);
    }

    public final void addInvitationItem(){
        // No parent is passed, so the layout_ attributes on the item's root aren't applied, and
        // addView uses the container's default params.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_family_invitation_item, null, false);
        contentContainer.addView(view);
    }

    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, FamilyInvitationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id){
            case R.id.tv_search:
                // The old item is removed first, so repeated searches don't stack items.
                contentContainer.removeAllViews();
                addInvitationItem();
                break;
        }
    }
}
