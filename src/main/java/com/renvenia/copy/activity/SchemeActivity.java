/*
 * Routes a link string to a screen. Links with the renvenia scheme pick an activity by host, and
 * links with any other scheme open as a web page. openUri passes no tag to openUriWithTag, which
 * does all the routing. The activity itself reads its Intent's data URI, routes it and finishes at
 * once, so it shows nothing of its own.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewActivity;

import app.core.common.base.BaseActivity;

/**
 * Opens the screen an app link names (renvenia://host?args, from banners, categories, tasks and
 * outside links); web pages open in WebViewActivity.
 */
public class SchemeActivity extends BaseActivity {

    public static void openUri(Context context, String uri) {
        openUriWithTag(context, uri, null);
    }

    /** The tag "H5_FREE" marks the free-video entry of the light-course page. */
    public static void openUriWithTag(Context context, String uri, String tag) {
        // The tag is checked before the URI, so this entry opens the free-video screen even when
        // uri is empty or null.
        if ("H5_FREE".equals(tag)) {
            FreeVideoActivity.start(context);
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri link = Uri.parse(uri);
        // Any other scheme, such as http or https, goes to the web view with an empty title.
        if (!"renvenia".equals(link.getScheme())) {
            WebViewActivity.start(context, uri, "");
            return;
        }
        switch (link.getHost()) {
            case "catalogue":
                CourseCatalogueActivity.start(context, link.getQueryParameter("kid"));
                break;
            case "knowledge":
                KnowledgeDetailActivity.start(context, link.getQueryParameter("kid"));
                break;
            case "freevideo":
                FreeVideoActivity.start(context);
                break;
            case "video":
                VideoPlayerActivity.start(context, link.getQueryParameter("url"), link.getQueryParameter("title"), "",
                        link.getQueryParameter("task"));
                break;
            case "live":
                LiveLessonListActivity.start(context);
                break;
            case "kinship":
                KinShipActivity.start(context);
                break;
            case "family":
                FamilyGroupActivity.start(context);
                break;
            case "history":
                context.startActivity(new Intent(context, MyNewHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            openUri(this, data.toString());
        }
        // Finishing right after routing keeps this relay off the back stack, whether or not the
        // link led anywhere.
        finish();
    }
}
