/*
 * Binds a phone number to a relative identified by the kinship id and type passed to start. The
 * user types a phone number and a code: the code button asks KinShipBindPresenter to send a code,
 * and the bind button calls bindKinship. The bind button is enabled only when both fields have the
 * required length. The presenter reads the inputs and drives the code button through the
 * FormInputView methods, and calls onKinShipBound once binding succeeds; onDestroy releases it.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.unit.BaseAppApplication;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.ui.callback.FormInputView;
import app.edu.main.presenter.KinShipBindPresenter;

/**
 * 绑定当前亲属的电话号码
 */

public class BindingKinShipActivity extends BaseActivity2<KinShipBindPresenter> implements FormInputView,View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;

    public TextView codeButton;
    public TextView bindButton;

    public String kinshipId = "";
    public String bindType = "";

    public static void start(Context context, String kinship_ID, String type){
        Intent intent = new Intent();
        intent.putExtra("bind_KID",kinship_ID);
        intent.putExtra("bind_type",type);
        intent.setClass(context, BindingKinShipActivity.class);
        context.startActivity(intent);
    }

    @Override
    public KinShipBindPresenter createPresenter() {
        return new KinShipBindPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the layout so both ids are ready for bindKinship; a missing extra
        // replaces the "" default with null.
        kinshipId = getIntent().getStringExtra("bind_KID");
        bindType = getIntent().getStringExtra("bind_type");

        setContentView(R.layout.act_bind_kinship);

        // 修改状态栏颜色
        setStatusBarDark(this,false);

        initViews();
    }

    public final void initViews(){
        setTitleText(R.id.tv_title,"绑定手机号");
        setBackButton(R.id.iv_back);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);

        codeButton = (TextView) findViewById(R.id.tv_code);
        codeButton.setOnClickListener(this);

        bindButton = (TextView) findViewById(R.id.tv_bind_phone_number);
        bindButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onKinShipBound() {

        // 已绑定成功，需要刷新亲属信息
        BaseAppApplication.should_load_kinship_status = true;

        showToast("绑定成功");
        finish();
    }

    @Override
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {

        // 设置按键状态
        codeButton.setEnabled(enabled);
    }

    @Override
    public void setCodeButtonText(String text) {
        codeButton.setText(text);
    }

    @Override
    public void onClick(View view) {

        if(!NetworkUtils.isClickAllowed()){
            return;
        }

        // Both checks run before either button's action, so with no network neither a code request
        // nor a bind call is made.
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }

        switch (view.getId()){
            case R.id.tv_code:
                // The length check that gates the bind button does not apply here, so a code can
                // be requested for any trimmed input.
                presenter.requestCode(getPhoneNumber());
                break;
            case R.id.tv_bind_phone_number:
                presenter.bindKinship(kinshipId,bindType,getPhoneNumber(),getCode());
                break;
        }
    }

    /**
     * Initialized with the field, before onCreate runs, so initViews can attach it to both inputs;
     * an edit in either field re-checks both lengths.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // 当验证码长度为4位且手机号长度为11位时才可点击下一步。
        @Override
        public void afterTextChanged(Editable editable) {
            // Counts untrimmed text, while getPhoneNumber and getCode trim. A value with surrounding
            // spaces can enable the button yet be sent shorter.
            if (phoneInput.getText().length() == 11 &&
                    codeInput.getText().length() == 4) {
                bindButton.setEnabled(true);
                bindButton.setAlpha(1f);
            } else {
                bindButton.setEnabled(false);
                // Half alpha marks the disabled state; for example, an 11-digit phone number with
                // a 3-character code stays here.
                bindButton.setAlpha(0.5f);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
