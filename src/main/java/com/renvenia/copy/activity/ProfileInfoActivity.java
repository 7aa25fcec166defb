/*
 * Edits the user's profile held in presenter.userInfo and redraws it with showUserInfo. The avatar
 * row opens an image picker set to a circular crop; the picked file is uploaded on a worker thread
 * and the result comes back as a handler message, which saves the URL through the presenter and
 * ends in onUserSaved. The nickname editor returns a name that goes to presenter.updateUser, while
 * grade and sex use presenter pickers. onResume redraws every time and, after a phone change,
 * reloads the user from UserManager first.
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

import com.renvenia.copy.R;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.imagepicker.view.CropImageView;
import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.BaseAppApplication;
import com.umeng.analytics.MobclickAgent;

import app.presenter.ProfileInfoPresenter;
import app.ui.callback.EmptyView;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;

import app.base.BaseActivity2;
import app.course.common.AppServices;
import app.edu.data.user.UserManager;
import app.data.upload.FileUploader;
import app.edu.ui.constant.DegreeNames;

import java.util.ArrayList;

/**
 * 编辑资料
 */
public class ProfileInfoActivity extends BaseActivity2<ProfileInfoPresenter> implements EmptyView, View.OnClickListener {

    public ImageView avatarView;
    public TextView nicknameView, gradeView, sexView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_Profile_LHC");
        setContentView(R.layout.act_profile_info);
        setTitleText(R.id.tv_title, "编辑信息");
        setBackButton(R.id.iv_back);
        initViews();
        showUserInfo(presenter.userInfo);
    }

    public final void initViews() {
        findViewById(R.id.fl_head).setOnClickListener(this);
        avatarView = findViewById(R.id.iv_head_img);
        LinearLayout nick = findViewById(R.id.ll_nickname);
        nicknameView = findViewById(R.id.tv_nickname);
        nick.setOnClickListener(this);
        LinearLayout grade = findViewById(R.id.ll_grade);
        grade.setOnClickListener(this);
        gradeView = findViewById(R.id.tv_grade);

        LinearLayout sex = findViewById(R.id.ll_sex);
        sex.setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        sexView = findViewById(R.id.tv_sex);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileInfoActivity.class);
        context.startActivity(intent);

    }

    public final void showUserInfo(UserInfo userInfo) {
        nicknameView.setText(userInfo.name);
        // degree is a 1-based index into DegreeNames.names: "1" shows names[0]; a non-numeric
        // degree throws NumberFormatException.
        gradeView.setText(DegreeNames.names[Integer.parseInt(userInfo.degree) - 1]);
        if (TextUtils.isEmpty(userInfo.icon)) {
            avatarView.setImageResource(R.mipmap.icon_head_default);
        } else {
            loadImage(avatarView, userInfo.icon, R.mipmap.icon_head_default);
        }
        //实现性别的显示 未选择、男、女
        if (userInfo.gender.equals("0")) {
            sexView.setText("未选择");
        } else if (userInfo.gender.equals("1")) {
            sexView.setText("男");
        } else {
            sexView.setText("女");
        }
    }

    @Override
    public ProfileInfoPresenter createPresenter() {
        return new ProfileInfoPresenter(this);
    }

    @Override
    public void onUserSaved() {
        ToastUtils.showShortToastText(NetworkUtils.getContext(),"保存成功");
        // The stored user from UserManager replaces the presenter's copy before redrawing.
        presenter.userInfo=UserManager.getInstance().getUserInfo();
        showUserInfo(presenter.userInfo);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // msg.obj is the uploaded image URL from the upload thread; the whole user is then
            // saved with it.
            case 8482://头像上传成功，保存头像地址
                presenter.userInfo.icon = (String) msg.obj;
                presenter.saveUserInfo(presenter.userInfo);
                break;
            case 8483:
                hideLoading();
                ToastUtils.showShortToastText(ProfileInfoActivity.this, "操作失败");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request 8481 with its items result code is handled here; multi-select
        // is off, so only the first item is used.
        if (requestCode == 8481 && resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
            //添加判断确保返回数据不为空
            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (imageItems == null) {
                return;
            }
            final ImageItem imageItem = imageItems.get(0);
            showLoading("保存中");
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFile(imageItem.path);
                    String pic = FileUploader.upload(fileInfo);
                    if (TextUtils.isEmpty(pic)) {
                        // Upload failure: an empty result sends 8483, and its 0 payload is not
                        // read.
                        sendHandlerMessage(8483, Integer.valueOf(0));
                    } else {
                        sendHandlerMessage(8482, pic);
                    }
                }
            });
        } else if (requestCode == 837 && resultCode == 838 && data != null) {
            presenter.userInfo.name = data.getStringExtra("name");
            presenter.updateUser(presenter.userInfo);
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }

        switch (v.getId()) {
            case R.id.fl_head: {
                // Square crop side is screen width minus 200 px; a 1080 px screen gives 880 px for
                // the focus box and the output.
                int mScreenWidth = DensityUtil.getScreenWidth(this) - 200;
                // Picker options are set on the shared AppServices before each launch, since
                // ImageGridActivity does not get them through the intent.
                AppServices.getInstance().setMultiMode(false);
                AppServices.getInstance().setCrop(true);
                AppServices.getInstance().setStyle(CropImageView.Style.CIRCLE);
                AppServices.getInstance().setFocusWidth(mScreenWidth);
                AppServices.getInstance().setFocusHeight(mScreenWidth);
                AppServices.getInstance().setOutPutX(mScreenWidth);
                AppServices.getInstance().setOutPutY(mScreenWidth);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, 8481);
                break;
            }
            case R.id.ll_nickname:
                ProfileNickNameActivity.start(this, presenter.userInfo.name);
                break;
            //年级选择
            case R.id.ll_grade:
                MobclickAgent.onEvent(this, "EDU_HPage_Class_LHC");
                presenter.showGradePicker(this);
                break;
            //性别选择 未选择、男、女
            case R.id.ll_sex:
                presenter.showSexPicker(this);
                break;
            case R.id.tv_logout:
                // Logout opens the login screen with true and closes this screen.
                LoginRegisterActivity.start(this, true);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //在绑定手机后，强制刷新 这个页面
        if (BaseAppApplication.should_load_phonenumber_page) {
            // Sets the profile flag and clears the phone flag, so the reload happens once per
            // phone change.
            BaseAppApplication.should_load_profile_page = true;
            presenter.userInfo = UserManager.getInstance().getUserInfo();
            BaseAppApplication.should_load_phonenumber_page = false;
        }
        // redrawn on each return: the phone binding and the grade picker change the user
        showUserInfo(presenter.userInfo);
        //显示性别：未选择、男、女
        if (UserManager.getInstance().getUserInfo().gender.equals("0")) {
            sexView.setText("未选择");
        } else if (UserManager.getInstance().getUserInfo().gender.equals("1")) {
            sexView.setText("男");
        } else {
            sexView.setText("女");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
