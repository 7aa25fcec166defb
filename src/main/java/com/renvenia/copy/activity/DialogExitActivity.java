/*
 * Shows a modal prompt whose message comes from the "title" extra and whose button label comes
 * from "positiveDes". Tapping the button or anywhere on the root view opens LoginRegisterActivity
 * with true and then closes this screen. The back key does nothing, so those taps are the only way
 * out.
 */
package com.renvenia.copy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvenia.copy.R;

public class DialogExitActivity extends Activity {

    public TextView okButton;

    public TextView contentText;

    public String title,positiveText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit_account);
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("content");
        positiveText = getIntent().getStringExtra("positiveDes");
        getIntent().getStringExtra("negativeDes");

        okButton = (TextView) findViewById(R.id.tv_ok);
        contentText = (TextView) findViewById(R.id.tv_content);

        // An empty or missing extra keeps the text set in the layout.
        if(!TextUtils.isEmpty(title)){
            contentText.setText(title);
        }
        if(!TextUtils.isEmpty(positiveText)){
            okButton.setText(positiveText);
        }

        okButton.setOnClickListener((v) -> {
            LoginRegisterActivity.start(DialogExitActivity.this,true);
            finish();
        });
        // A tap outside the button leads to the same login step as the button itself.
        findViewById(R.id.v_root).setOnClickListener((v -> {
            LoginRegisterActivity.start(DialogExitActivity.this,true);
            finish();
        }));

    }

    @Override
    public void onBackPressed() {
        //返回键不关闭此对话框
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
