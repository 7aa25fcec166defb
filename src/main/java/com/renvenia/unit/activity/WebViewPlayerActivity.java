/*
 * Full-screen H5 video page: loads the url extra into a JavaScript-enabled WebView that may start
 * media without a tap, and destroys the WebView when the screen goes.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;

/**
 * Plays an H5 video page full screen.
 */
public class WebViewPlayerActivity extends BaseActivity {

    public WebView webView;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, WebViewPlayerActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview_player);
        setBackButton(R.id.iv_back);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets media start without a tap, so the page's video can play on load.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources and stops playing media before the
        // activity ends.
        webView.destroy();
        super.onDestroy();
    }
}
