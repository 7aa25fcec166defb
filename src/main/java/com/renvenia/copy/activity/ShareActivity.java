/*
 * Shows a share panel for one SharePojo taken from the Intent. WeChat chat or timeline sends a
 * web-page message, copy puts the link on the clipboard, and cancel hides the panel. An image file
 * named by the share becomes the message thumbnail through showBitmap, which only stores it in
 * thumb. The ShareView callbacks drive a loading dialog, and a WeChat send, a copy or a cancel
 * finishes the activity.
 */
package com.renvenia.copy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvenia.copy.AppApplication;
import com.renvenia.copy.R;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.pojo.SharePojo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import app.core.common.base.BaseActivity;
import app.ui.callback.ShareView;

/**
 * The share panel: WeChat friends or moments, QQ, or copying the link.
 */
public class ShareActivity extends BaseActivity implements ShareView, View.OnClickListener {

    /**
     * Filled from the "share" extra in onCreate and read by the WeChat and copy actions.
     */
    public SharePojo share;
    /**
     * Thumbnail for WeChat messages; it stays null when the share has no image path, and then no
     * thumbnail is set.
     */
    public Bitmap thumb;

    public static void start(Context context, SharePojo share) {
        Intent starter = new Intent(context, ShareActivity.class);
        // The key "share" must match the one onCreate reads back.
        starter.putExtra("share", share);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share);
        share = (SharePojo) getIntent().getSerializableExtra("share");
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_moments).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // getShareBmp is treated as a file path and decoded in full; decodeFile yields null for a
        // file it cannot read, which leaves thumb null.
        if (!TextUtils.isEmpty(share.getShareBmp())) {
            showBitmap(BitmapFactory.decodeFile(share.getShareBmp()));
        }
        setShareVisible(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat:
                shareToWechat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.ll_moments:
                shareToWechat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.ll_qq:
                // A Tencent instance is created from the app id in resources to check whether QQ
                // is installed; without QQ a toast shows and the panel stays open.
                if (!Tencent.createInstance(getString(R.string.qq_app_id), this).isQQInstalled(this)) {
                    showToast("您还未安装QQ");
                    return;
                }
                break;
            case R.id.ll_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(share.getShareTitle(), share.getShareUrl()));
                showToast("链接已复制");
                // onShareEnd dismisses the loading dialog and finishes, so copying closes the
                // panel at once.
                onShareEnd();
                break;
            case R.id.tv_cancel:
                onShareDismiss();
                break;
        }
    }

    /**
     * Builds a web-page message from the share's URL, title and description and sends it to the
     * given scene: WXSceneSession is a chat, WXSceneTimeline the moments feed.
     */
    public final void shareToWechat(int scene) {
        IWXAPI api = AppApplication.getWXapi();
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信");
            return;
        }
        onShareStart();
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(share.getShareUrl()));
        message.title = share.getShareTitle();
        message.description = share.getShareDes();
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
        // The loading dialog from onShareStart is dismissed as soon as sendReq returns, so it
        // covers only the hand-off to WeChat, not what the user does there.
        onShareEnd();
    }

    @Override
    public void showForceShow(ForceShowInfo models) {
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        thumb = bitmap;
    }

    @Override
    public void setShareVisible(boolean visible) {
        findViewById(R.id.ll_share_panel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShareStart() {
        showLoading("分享中...");
    }

    @Override
    public void onShareEnd() {
        dismissLoading();
        finish();
    }

    @Override
    public void onShareDismiss() {
        setShareVisible(false);
        finish();
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void dismissProgress() {
        dismissLoading();
    }
}
