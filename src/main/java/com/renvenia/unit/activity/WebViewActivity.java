/*
 * Loads the url extra into a JavaScript-enabled WebView under a title bar: the title extra is
 * shown when given, otherwise the page's own title is filled in after each page finishes. Back
 * walks the WebView's history before closing the screen.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenia.copy.R;

import app.core.common.base.BaseActivity;

/**
 * Shows a web page (rules, agreements) under a title bar.
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;

    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        setBackButton(R.id.iv_back);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets loaded pages use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so the first page's finish callback reaches it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Checked on every page finish, so with no title extra the bar follows in-page
                // navigation; e.g. moving to a page titled Rules sets the bar to Rules.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    setTitleText(R.id.tv_title, view.getTitle());
                }
            }
        });
        // With a null or empty title this shows nothing until onPageFinished fills it.
        setTitleText(R.id.tv_title, getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the previous page in the WebView; only with no history left does the
        // screen close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
