/*
 * Edits the user's nickname and returns it to the caller as an activity result. start launches
 * this screen with request code 837 and the current nickname as an extra. onCreate shows that
 * nickname, cut to at most 11 characters. Tapping save returns the trimmed text with result code
 * 838 under the key "name", then closes the screen.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class ProfileNickNameActivity extends BaseActivity implements View.OnClickListener {

    public EditText nicknameEdit;
    public String initialNickname = "";
    public TextView saveText;

    /**
     * The context must be an Activity, because it is cast to one so this screen can be started for
     * a result with request code 837.
     */
    public static void start(Context context, String nickname) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileNickNameActivity.class);
        intent.putExtra("EXTRA_NICKNAME", nickname);
        ((Activity) context).startActivityForResult(intent, 837);
    }

    public final void returnNickname(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(838, intent);
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Both guards run before the view id is checked, so a throttled or offline tap does
        // nothing at all. An offline tap also shows a network error toast.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }
        if (v.getId() == R.id.tv_save) {
            // Trimming first means a name made only of spaces counts as empty, so it is rejected
            // with a toast instead of being returned.
            String nickName = nicknameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showShortToastText(this, "昵称不能为空");
                return;
            }
            returnNickname(nickName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_nickname);
        initialNickname = getIntent().getStringExtra("EXTRA_NICKNAME");
        saveText = findViewById(R.id.tv_save);
        saveText.setTextColor(getResources().getColor(R.color.colorPrimary));
        setTitleText(R.id.tv_title, "修改昵称");
        setText(R.id.tv_save, "保存", this);
        setBackButton(R.id.iv_back);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        // Caps the prefilled text at 11 characters, so a 14-character name keeps only its first
        // 11. The cursor is then placed after the last character shown.
        if (initialNickname.length() > 11) {
            initialNickname = initialNickname.substring(0, 11);
        }
        nicknameEdit.setText(initialNickname);
        nicknameEdit.setSelection(initialNickname.length());
    }

}
