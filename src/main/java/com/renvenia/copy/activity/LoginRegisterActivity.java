/*
 * Drives the login and registration screen: on creation it opens a one-key phone-number login page
 * configured through PhoneNumberAuthHelper, and falls back to a phone-number form or to WeChat, QQ
 * and Weibo logins when the user switches away or that page fails. Clicks and third-party results
 * go to LoginPresenter, which answers through the UserView callbacks; those callbacks open phone
 * binding, grade registration or the main screen. The phone field is reformatted as 3-4-4 digits
 * while typing, and the login button is enabled only for a full number with the agreement checked.
 * Preference keys such as "operation_type" and "login_wechat_info" carry state between clicks,
 * activity results and resumes.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.WebViewActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.login.auth.AuthListener;
import app.edu.login.auth.ThirdLoginHelper;
import app.edu.login.auth.model.AuthResult;
import app.edu.login.auth.model.WechatLoginInfo;
import app.ui.callback.UserView;
import app.edu.login.presenter.LoginPresenter;
import app.edu.data.user.UserManager;
import app.edu.im.sdk.manager.ImManager;

/**
 * 登入注册
 */

public class LoginRegisterActivity extends BaseActivity2<LoginPresenter> implements UserView, View.OnClickListener {
    /**
     * Third-party type of the login in progress, set from an auth result or to "wechat";
     * onLoginResult passes it to the phone-binding screen and then resets it to "login".
     */
    public String loginType = "login";

    public TextView tvLoginRegister, tvOneKeyLogin;

    public EditText etPhone;

    public ImageView ivClear;

    /**
     * Shared by all three third-party logins and by onActivityResult, so every provider's result
     * ends in the same presenter call.
     */
    public AuthListener authListener;

    public ThirdLoginHelper thirdLoginHelper;

    public CheckBox checkBox, checkBoxOneKey;

    public LinearLayout llLogin, llOneKeyLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views and the auth listener exist before the presenter is attached, and
        // loginFromOneKey runs last because it configures and opens the one-key page through the
        // presenter's auth helper.
        super.onCreate(savedInstanceState);
        BaseAppApplication.initUnbindPush();
        MobclickAgent.onEvent(this, "EDU_Login_LHC");
        setContentView(R.layout.act_login_register);
        initView();
        initPlatform();
        presenter.attachView(this);
        loginFromOneKey();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the third-party helper before it replaces the activity's current
        // intent.
        thirdLoginHelper.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a WeChat result stored under "login_wechat_info" while this screen was in the
        // background.
        getWXLoginInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the stored WeChat result so a later resume does not submit the same code again.
        NetworkUtils.putObject("login_wechat_info", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper can be absent, so it is checked before the one-key page is closed.
        if (presenter.getAuthHelper() != null) {
            presenter.getAuthHelper().quitLoginPage();
        }
    }

    /**
     * The text watcher is attached before the saved phone number is restored, so restored text
     * gets the same styling, clear icon and button state as typed input.
     */
    public final void initView() {
        llLogin = findViewById(R.id.ll_login);
        llOneKeyLogin = findViewById(R.id.ll_one_key_login);
        TextView tvPhoneNumber = findViewById(R.id.tv_phoneNumber);

        tvOneKeyLogin = findViewById(R.id.tv_one_key_login);
        tvOneKeyLogin.setOnClickListener(this);
        TextView tvName = findViewById(R.id.tv_name);
        findViewById(R.id.tv_switch_other).setOnClickListener(this);

        etPhone = findViewById(R.id.et_phone);
        tvLoginRegister = findViewById(R.id.tv_login_register);
        ivClear = findViewById(R.id.iv_clear);

        TextView userProtocol = findViewById(R.id.tv_user_protocol);
        // The resource takes two arguments, the lead-in and the agreement title, and is rendered
        // as HTML so its markup takes effect.
        String stringText = getResources().getString(R.string.text_yellow_color,
                "登录或注册即同意", "《使用条款和隐私策略》");
        userProtocol.setText(Html.fromHtml(stringText));

        TextView userProtocolOne = findViewById(R.id.tv_user_protocol_one);
        String stringTextOne = getResources().getString(R.string.text_yellow_color,
                "一键登录即同意", "《使用条款和隐私策略》");
        userProtocolOne.setText(Html.fromHtml(stringTextOne));

        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_weibo).setOnClickListener(this);

        checkBox = findViewById(R.id.check_box);
        checkBoxOneKey = findViewById(R.id.check_box_one);
        // Unchecking always disables the login button; checking re-enables it only under the same
        // length rule that afterTextChanged applies.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    tvLoginRegister.setEnabled(false);
                    tvLoginRegister.setBackground(getResources().getDrawable(R.drawable.phone_no_input_background));
                    tvLoginRegister.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (etPhone.getText().length() == 13) {
                        tvLoginRegister.setEnabled(true);
                        tvLoginRegister.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
                        tvLoginRegister.setTextColor(getResources().getColor(R.color.text_common_black_color));
                    } else {
                        tvLoginRegister.setEnabled(false);
                        tvLoginRegister.setBackground(getResources().getDrawable(R.drawable.phone_no_input_background));
                        tvLoginRegister.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // The one-key button depends only on its own agreement box, not on the phone field.
        checkBoxOneKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    tvOneKeyLogin.setEnabled(false);
                    tvOneKeyLogin.setBackground(getResources().getDrawable(R.drawable.phone_no_input_background));
                    tvOneKeyLogin.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvOneKeyLogin.setEnabled(true);
                    tvOneKeyLogin.setBackgroundResource(R.drawable.common_yellow_corner_bg);
                    tvOneKeyLogin.setTextColor(getResources().getColor(R.color.text_common_black_color));
                }
            }
        });

        ivClear.setOnClickListener(this);
        userProtocol.setOnClickListener(this);
        userProtocolOne.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
        etPhone.addTextChangedListener(phoneTextWatcher);
        // Restores the formatted number that getPhoneNumber saved, with the cursor at its end.
        String phone = NetworkUtils.getString("PREF_USER_PHONE_NUMBER");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setSelection(phone.length());
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * A successful authorization shows the loading dialog, records the provider type for
     * onLoginResult and sends the code to the presenter.
     */
    public final void initPlatform() {
        thirdLoginHelper = new ThirdLoginHelper(this);
        authListener = new AuthListener() {
            @Override
            public void onSuccess(AuthResult result) {
                showLoading("正在登录");
                loginType = result.type;
                presenter.thirdLogin(result.code, result.type);
            }

            @Override
            public void onError(AuthResult result) {
                ToastUtils.showShortToastText(activity, "授权出错:" + result.errorMessage);
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToastText(activity, "取消登录");
            }
        };
    }

    public final void gotoWXLogin() {
        // The provider type is stored so onActivityResult can tell the helper which login a
        // returned result belongs to; each of the three goto methods overwrites the "login" value
        // onClick writes first.
        NetworkUtils.putString("operation_type", "wechat");
        MobclickAgent.onEvent(this, "EDU_Login_Quick_LHC");
        thirdLoginHelper.loginWechat(authListener);

    }


    public final void gotoQQLogin() {
        NetworkUtils.putString("operation_type", "qq");
        thirdLoginHelper.loginQQ(authListener);
    }

    public final void gotoWeiBoLogin() {
        NetworkUtils.putString("operation_type", "weibo");
        thirdLoginHelper.loginWeibo(authListener);
    }

    /**
     * Does nothing unless a stored result has a non-empty code. A failed result is shown and
     * removed at once; a successful one is sent as a "wechat" login and stays stored until onStop
     * clears it.
     */
    public final void getWXLoginInfo() {
        WechatLoginInfo info = NetworkUtils.getObject("login_wechat_info", WechatLoginInfo.class);
        if (info != null && !TextUtils.isEmpty(info.code)) {
            if (!info.success) {
                ToastUtils.showShortToastText(activity, "微信登录失败:" + info.errorMessage);
                NetworkUtils.putObject("login_wechat_info", null);
                return;
            }
            showLoading("正在登录");
            loginType = "wechat";
            presenter.thirdLogin(info.code, "wechat");
        }
    }

    //监听输入框
    public TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field returns to the smaller normal-weight style and skips formatting.
            if (s == null || s.length() == 0) {
                etPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                etPhone.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                return;
            }
            etPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            etPhone.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // 按 3-4-4 的格式插入空格
            StringBuilder sb = new StringBuilder();
            // Rebuilds the text: spaces are dropped except at indexes 3 and 8 of the input, and
            // whenever the builder reaches length 4 or 9 with a non-space last character a space
            // is inserted before it. Typing "1381" gives "1381" at i=3, length 4, so the result is
            // "138 1".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // The equality check ends the recursion: setText below fires this watcher again, and
            // the second pass finds the text already formatted. Deleting the "1" from "138 1"
            // leaves "138 ", which is kept as is because a space at index 3 survives the loop.
            if (!sb.toString().equals(s.toString())) {
                // Cursor fix: start+1 is just past the edited character. A space at start moves
                // the cursor one further when typing (before is 0) and one back otherwise; a
                // one-character deletion elsewhere moves it back one. For "1381", start is 3,
                // before is 0 and sb has a space at 3, so the cursor goes to 5, the end of "138
                // 1".
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                etPhone.setText(sb.toString());
                etPhone.setSelection(index);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while the field has text.
            if (TextUtils.isEmpty(etPhone.getText())){
                ivClear.setVisibility(View.GONE);
            }else {
                ivClear.setVisibility(View.VISIBLE);
            }
            // 13 characters means 11 digits plus the two spaces inserted by onTextChanged. Only
            // then, with the agreement checked, is the login button enabled.
            if(checkBox.isChecked() && etPhone.getText().length() == 13){
                tvLoginRegister.setEnabled(true);
                tvLoginRegister.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
                tvLoginRegister.setTextColor(getResources().getColor(R.color.text_common_black_color));
            }else{
                tvLoginRegister.setEnabled(false);
                tvLoginRegister.setBackground(getResources().getDrawable(R.drawable.phone_no_input_background));
                tvLoginRegister.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click, including the clear icon and agreement links, must first pass the
        // click-rate check and then the network check.
        if(!NetworkUtils.isClickAllowed()){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }

        // Default provider type for onActivityResult; the third-party branches overwrite it.
        NetworkUtils.putString("operation_type", "login");
        int id = v.getId();
        if (id == R.id.tv_login_register) {
            // Sends the number with spaces removed; the presenter answers through onPhoneChecked.
            presenter.checkPhone(getPhoneNumber());
        } else if (id == R.id.iv_login_wx) {
            gotoWXLogin();
        } else if (id == R.id.iv_login_qq) {
            gotoQQLogin();
        } else if (id == R.id.iv_login_weibo) {
            gotoWeiBoLogin();
        } else if (id == R.id.iv_clear) {
            etPhone.setText("");
        } else if (id == R.id.tv_user_protocol || id == R.id.tv_user_protocol_one) {
            WebViewActivity.start(this, "https://www.learnapp.example/h5/fromapp/protocol/serviceagreement/index.html",
                    "服务协议");
        } else if (id == R.id.tv_one_key_login) {
            // Requests a one-key token again with the same 5000 argument that loginFromOneKey
            // uses.
            presenter.getAuthHelper().getLoginToken(this, 5000);
        }else if(id == R.id.tv_switch_other){
            showOneKeyLogin(false);
        }
    }

    @Override
    public void showNormalLogin() {
        showOneKeyLogin(false);
    }

    @Override
    public void onPhoneChecked() {
        queryPhoneResult();
    }

    @Override
    public void onLoginResult(UserInfo info) {
        // A null result falls back to the user already held by UserManager.
        if (info == null) {
            info = UserManager.getInstance().getUserInfo();
        }
        // A user with no mobile and incomplete info must bind a phone first; this screen stays
        // open beneath and loginType returns to "login" for the next attempt. Otherwise incomplete
        // info leads to grade registration and complete info to the main screen, both finishing
        // this activity.
        if (TextUtils.isEmpty(info.mobile) && !UserManager.getInstance().isInfoComplete()) {
            BindingPhoneNumberActivity.start(this, info, loginType);
            loginType = "login";
        } else {
            if (!UserManager.getInstance().isInfoComplete()) {
                RegisterGradeActivity.start(this);
                finish();
            } else {
                showToast("登录成功");
                MainContentActivity.start(this);
                finish();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // Same routing as the second half of onLoginResult, without the phone-binding case.
        if (!UserManager.getInstance().isInfoComplete()) {
            RegisterGradeActivity.start(this);
            finish();
        } else {
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public void onOneKeyLoginSuccess(UserInfo info) {
        // Saves the novice flag for this uid before the one-key page is closed and the user is
        // routed on.
        NetworkUtils.saveNovice(info.uid, info.isNovice);
        presenter.getAuthHelper().quitLoginPage();
        onLoginSuccess();
    }

    @Override
    public void onOneKeyLoginFailed(String message) {
        // An empty message shows no toast; either way the one-key page closes and the phone form
        // is shown so the user can continue another way.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToastText(this, message);
        }
        presenter.getAuthHelper().quitLoginPage();
        showOneKeyLogin(false);
    }

    @Override
    public String getPhoneNumber() {
        // Saved with its spaces so initView can restore it as displayed; callers get digits only,
        // e.g. "138 1234 5678" becomes "13812345678".
        String phoneNum = etPhone.getText().toString();
        NetworkUtils.putString("PREF_USER_PHONE_NUMBER", phoneNum);
        return phoneNum.replaceAll(" ", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Falls back to "login" when no type has been stored.
        String operationType = NetworkUtils.optString("operation_type", "login");
        thirdLoginHelper.onActivityResult(requestCode, resultCode, intent, operationType, authListener);
    }


    public final void loginFromOneKey() {
        // The auth page must be configured before the token request opens it; the loading dialog
        // covers the wait.
        configAuthPage(this);
        presenter.getAuthHelper().getLoginToken(this, 5000);
        showLoading("正在唤起授权页");
    }

    public final void queryPhoneResult() {
        // Leaves the user on this screen when the presenter refuses to send a code.
        if (!presenter.canSendCode()) {
            return;
        }
        CodeSendActivity.start(this, getPhoneNumber());
    }

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * With clearLogin the saved name and token are blanked, the user is cleared and the IM client
     * logs out before the screen opens. The flags start a new task and clear the existing one, so
     * no earlier activity remains beneath this screen.
     */
    public static void start(Context context, boolean clearLogin) {
        Intent intent = new Intent();
        if (clearLogin) {
            NetworkUtils.putString("PREF_USER_NAME", "");
            NetworkUtils.putString("PREF_USER_TOKEN", "");
            UserManager.getInstance().clearUser();
            ImManager.getInstance().getClient().logout(null);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows exactly one of the two layouts; every call in this class passes false, which shows the
     * phone form.
     */
    public final void showOneKeyLogin(boolean isOneKey) {
        llLogin.setVisibility(isOneKey ? View.GONE : View.VISIBLE);
        llOneKeyLogin.setVisibility(isOneKey ? View.VISIBLE : View.GONE);
    }

    // 配置一键登录授权页
    public final void configAuthPage(final LoginRegisterActivity loginRegisterActivity) {
        // Earlier custom configs are removed first so repeated calls do not add the bottom layout
        // twice.
        final PhoneNumberAuthHelper authHelper = presenter.getAuthHelper();
        // 移除授权页上配置的元素
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        // 自定义view
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_login_bottom, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.iv_login_qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                                showOneKeyLogin(false);
                                gotoQQLogin();
                            }
                        });
                        findViewById(R.id.iv_login_wx).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                                showOneKeyLogin(false);
                                gotoWXLogin();
                            }
                        });
                        findViewById(R.id.iv_login_weibo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                                showOneKeyLogin(false);
                                gotoWeiBoLogin();
                            }
                        });
                    }
                })
                .build());

        int screenOrientation;
        // Only Android 8.0 (API 26) gets SCREEN_ORIENTATION_BEHIND, taking the orientation of the
        // activity below; every other version is fixed to sensor-driven portrait.
        if (Build.VERSION.SDK_INT  == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The top offsets rise from 64 to 310, stacking logo, slogan, number, login button and
        // switch link downward in that order, while the privacy line is placed from the bottom
        // with setPrivacyOffsetY_B(30). setPrivacyState(true) starts the page with its agreement
        // box checked.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarHidden(false)
                .setNavReturnHidden(true)//导航栏标题栏
                .setNavText("本机号码登录")
                .setNavColor(Color.WHITE)
                .setNavTextColor(Color.parseColor("#303030"))
                .setNavTextSize(18)
                .setLightColor(true)
                .setLogoImgPath("logo_register")
                .setLogoOffsetY(64)
                .setSloganTextColor(Color.parseColor("#BCBECB"))
                .setSloganTextSize(10)
                .setSloganOffsetY(170)
                .setNumberColor(Color.parseColor("#303030"))
                .setNumberSize(18)
                .setNumFieldOffsetY(190)
                .setLogBtnText("一键登录")
                .setLogBtnTextSize(15)
                .setLogBtnTextColor(Color.parseColor("#303030"))
                .setLogBtnHeight(50)
                .setLogBtnWidth(264)
                .setLogBtnBackgroundPath("phone_input_next")
                .setLogBtnOffsetY(230)
                .setSwitchAccText("其他方式登录>")
                .setSwitchAccTextSize(12)
                .setSwitchAccTextColor(Color.parseColor("#303030"))
                .setSwitchOffsetY(310)
                .setWebNavColor(Color.WHITE)
                .setWebNavReturnImgPath("back_black")
                .setWebNavTextColor(Color.parseColor("#303030"))
                .setWebNavTextSize(18)
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor("#BCBECB"), Color.parseColor("#FCEA7A"))
                .setCheckedImgPath("login_checked")
                .setUncheckedImgPath("login_uncheck")
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setAppPrivacyOne("《隐私协议》",
                        "https://www.learnapp.example/h5/fromapp/protocol/serviceagreement/index.html")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setPrivacyOffsetY_B(30)
                .setScreenOrientation(screenOrientation)
                .create());
    }

}
