/*
 * Shows a feedback page in a Tencent X5 SDK WebView. onCreate sets the layout, title and back
 * button, and initWebView then enables JavaScript and DOM storage and opens the fixed
 * customer-service chat page. Links followed inside the page load in this same view.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenia.copy.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;

public class WebFeedbackActivity extends BaseActivity implements View.OnClickListener {
    public WebView webView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WebFeedbackActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_feedback);

        setTitleText(R.id.tv_title, "反馈");
        setBackButton(R.id.iv_back);

        initWebView();
    }

    @Override
    public void onClick(View view) {
        // Throttled taps are dropped before any id is looked at.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }

        switch (view.getId()) {
        }
    }

    public final void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(view,url);
                return false;
            }
        });

        //自动跳转-在线客服页面
        webView.loadUrl("https://feedback.example/index.html#/chat?appId=YOUR_APP_ID");
    }

    public void loadUrl(final WebView webview, final String Url) {
        webview.loadUrl(Url);
    }
}
