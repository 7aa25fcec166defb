/*
 * Builds a shareable invite poster that shows the user's name and a QR code of the user's invite
 * link. Tapping save renders the poster layout into a bitmap, writes it to a PNG and opens the
 * share screen with that file. The steps chain asynchronously: captureView's AsyncTask allocates
 * the bitmap, its onPostExecute draws the view on the main thread, saveInThread writes the file on
 * a worker thread, and the result comes back as a handler message. posterPath is set by saveBitmap
 * and read by shareInvite, which handleMessage calls only after a successful save.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvenia.copy.R;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.view.NoPaddingTextView;

import app.core.common.base.BaseActivity;
import app.core.common.file.BitmapUtils;
import app.core.common.file.FileUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.data.user.UserManager;
import app.core.widget.qrcode.QrCodeUtils;

import java.io.File;
import java.io.IOException;

public class InviteSharePosterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler codes posted by saveInThread. handleMessage reads only the code, not the message
     * object.
     */
    private static final int POSTER_GEN_OK = 1;
    private static final int POSTER_GEN_FAIL = 2;

    public FrameLayout shareLayout;
    public ImageView posterImage;
    /**
     * Absolute path of the last poster file. It is assigned in saveBitmap before writing, so
     * shareInvite can attach it.
     */
    public String posterPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_poster);
        setTitleText(R.id.tv_title, "");
        setBackButton(R.id.iv_back);
        setText(R.id.tv_save, "", this);
        initViews();
        // The QR code is encoded in the background as soon as the screen opens, so it is normally
        // shown before the user saves.
        loadQrCode();
    }

    public final void initViews() {
        posterImage = (ImageView) findViewById(R.id.iv_qr);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share_invite);
        NoPaddingTextView tv = (NoPaddingTextView) findViewById(R.id.tv_name);
        tv.setText(UserManager.getInstance().getUserInfo().name);
    }

    @SuppressLint("StaticFieldLeak")
    public final void captureView(View v) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public void onPreExecute() {
                showLoading("分享海报生成中");
            }

            @Override
            public Object doInBackground(Object... objects) {
                Bitmap bmp = null;
                if (v != null) {
                    int w = v.getWidth();
                    int h = v.getHeight();
                    // Only a laid-out view with a positive size gets a bitmap, sized exactly to
                    // it. For example, a 720x1280 layout gives a 720x1280 ARGB_8888 bitmap of
                    // about 3.5 MB (4 bytes per pixel).
                    if (w > 0 && h > 0) {
                        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    }
                }
                return bmp;
            }

            @Override
            public void onPostExecute(Object o) {
                final Bitmap bmp = (Bitmap) o;
                Canvas c = new Canvas(bmp);
                // The view is drawn here on the main thread. The background step only allocated
                // the empty bitmap.
                v.draw(c);
                saveInThread(bmp);
            }
        }.execute(0);
    }

    public final void shareInvite() {
        SharePojo sp = new SharePojo();
        sp.setShareId("");
        sp.setShareTitle("快来领取家教辅导1对1免费学习时长，点此链接注册可额外获得5分钟时长");
        sp.setShareUrl("https://www.tutor-app.example/h5/fromapp/tuiguang/stuinvite/index.html?uid=" + UserManager.getInstance().getUserInfo().uid);
        sp.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
        sp.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");
        // Attaches the file written by saveBitmap to the share.
        sp.setShareBmp(posterPath);
        ShareActivity.start(this, sp);
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isLoggedIn()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_save:
                captureView(shareLayout);
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteSharePosterActivity.class);
        context.startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadQrCode() {
        final String qr_str = "https://www.tutor-app.example/h5/fromapp/tuiguang/stuinvite/index.html?uid=" + UserManager.getInstance().getUserInfo().uid;
        new AsyncTask<Object, Object, Object>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object doInBackground(Object... objects) {
                // Encodes the same uid-based invite link as an 800x800 QR bitmap, black on white.
                return QrCodeUtils.encode(qr_str, 800, 800, "", "", Color.BLACK, Color.WHITE);
            }

            @Override
            public void onPostExecute(Object o) {
                Bitmap bitmap = (Bitmap) o;
                posterImage.setImageBitmap(bitmap);
            }
        }.execute(0);
    }

    public final void saveInThread(final Bitmap b) {
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean res = false;
                    if (b != null) {
                        res = saveBitmap(b);
                    }
                    // The result returns through the handler, so dismissLoading and the next step
                    // run in handleMessage. A null bitmap is reported as POSTER_GEN_FAIL.
                    sendHandlerMessage(res ? POSTER_GEN_OK : POSTER_GEN_FAIL, 0);
                } catch (OutOfMemoryError | Exception e) {
                    // ignored
                }

            }
        }.start();
    }

    public final boolean saveBitmap(Bitmap bmp) {
        boolean res = false;
        try {
            // The file name depends only on the uid, so every save by the same user overwrites the
            // same PNG.
            File pic = new File(FileUtils.getSaveDir(), "share_" + UserManager.getInstance().getUserInfo().uid + ".png");
            posterPath = pic.getAbsolutePath();
            // On later saves the existing file is reused and overwritten by saveToFile.
            if (!pic.exists()) {
                // 创建父目录
                pic.getParentFile().mkdirs();
                // 再创建文件
                pic.createNewFile();
            }
            BitmapUtils.saveToFile(bmp, posterPath);
            Uri localUri = Uri.fromFile(pic);
            // The media-scan broadcast asks the system to index the new image, so it appears in
            // gallery apps.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);
            // Reached only if every step above completed. Any caught exception or OutOfMemoryError
            // leaves the result false.
            res = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError oomException) {
            oomException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == POSTER_GEN_OK) {
            dismissLoading();
            // Sharing follows only a successful save, so posterPath points to the file just
            // written.
            shareInvite();
        } else if (msg.what == POSTER_GEN_FAIL) {
            dismissLoading();
            ToastUtils.showShortToastText(this, "海报生成失败");
        }
    }
}
