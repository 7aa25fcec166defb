/*
 * Shows the detail page of one live lesson, whose id arrives in the launching intent under "lid".
 * onCreate binds the views and starts the pull-to-refresh header. The header's refresh callback
 * calls loadData, which runs the presenter's loadLiveDetail on a worker thread. The loaded lesson
 * comes back through showLiveLessonDetail, which fills the texts, picks the bottom button state
 * from the lesson status and enrollment flags, and renders the lesson's HTML between htmlHeadPart
 * and htmlTailPart in a WebView. Enrolling creates an order through LiveApi, whose callbacks post
 * messages to messageHandler; liveDetail holds the last loaded lesson and gates the button actions
 * in onClick.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.LiveLessonsDetailInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.openlive.activity.LiveRoomActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.main.core.callback.ApiCallback;
import app.util.DensityUtil;
import app.util.LiveConstants;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.NoticeAdapter;
import app.course.purchase.DataView;
import app.presenter.LiveDetailPresenter;
import app.ui.callback.LiveLessonDetailView;
import app.data.LiveApi;
import app.edu.data.user.UserManager;
import app.course.common.AppServices;

/**
 * 直播课详情页
 */
public class LiveLessonsDetailActivity extends BaseActivity2<LiveDetailPresenter> implements BaseFooterView.OnLoadListener, BaseHeaderView.OnRefreshListener,DataView, View.OnClickListener, LiveLessonDetailView {

    /**
     * Filled in order by showNoticeLabels from the first three comma-separated entries of the
     * lesson label; any entries past the third are ignored.
     */
    public TextView noticeText1,noticeText2,noticeText3;
    /**
     * Shown or hidden as a whole by showNoticeLabels; hidden as soon as an empty label entry is
     * met.
     */
    public LinearLayout labelContainer;
    /**
     * Its visibility doubles as the content-versus-error flag: setContentState hides it on error,
     * and the share click does nothing while it is gone.
     */
    public ScrollView scrollView;
    /**
     * Starting its refresh leads to onRefresh, which reloads the lesson after a short delay;
     * showLiveLessonDetail and loadData stop it again.
     */
    public BaseHeaderView headerView;
    /**
     * Registered for load-more, but onLoadMore only stops the spinner because the page has no
     * further pages.
     */
    public BaseFooterView footerView;
    /**
     * Nulled in onDestroy, so showLiveLessonDetail checks it for null before configuring or
     * loading it.
     */
    public WebView detailWebView;
    /**
     * Inflated by initFooterView without a parent; its progress bar and text start hidden.
     */
    public View loadMoreView;
    public ProgressBar loadMoreProgress;
    public TextView loadMoreText;
    /**
     * toRoomText and the buyLayout bar holding enterText are alternatives: setBuyBarVisible shows
     * exactly one of them.
     */
    public TextView subjectText, titleText, startTimeText, priceLimitText, joinNumberText,priceText,originPriceText,enterText,toRoomText;
    public ImageView teacherIconView,topImageView;
    public TextView teacherNameText;
    public LinearLayout tagContainer,buyLayout;
    public LinearLayout noDataLayout;
    public ImageView noDataImageView;
    public TextView noDataTextView;
    public RecyclerView recyclerView;
    /**
     * Lists detail.notice; its item clicks go to itemClickListener.
     */
    public NoticeAdapter noticeAdapter;


    /**
     * Read from the "lid" intent extra in onCreate; stays null if the extra is missing and is then
     * passed as is to the presenter, the order call and the share link.
     */
    public String liveId;
    /**
     * Last lesson delivered to showLiveLessonDetail; null until the first successful load, and
     * every button in onClick except back checks it before acting.
     */
    public LiveLessonsDetailInfo liveDetail;

    /**
     * Opening half of the page shown in detailWebView: a CSS reset, rem-based styles, a fixed
     * white loading overlay above the content (z-index 2), and the content div box_content, which
     * starts at height 0 and opacity 0. The string must end with that div left open, because the
     * lesson HTML is placed right after it and htmlTailPart closes it. The content only becomes
     * visible when the script in htmlTailPart adds the show class.
     */
    public static String htmlHeadPart = "<!DOCTYPE html>\n" +
            "<html lang=\"zh\">\n" +
            "  <head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n" +
            "    <link rel=\"shortcut icon\" href=\"https://edu.lessons.example/tea/favicon.ico\" />\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />\n" +
            "\n" +
            "    <title>直播课详情</title>\n" +
            "\n" +
            "    <style type=\"text/css\">\n" +
            "      body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, form, fieldset, input, p, blockquote, th, td { margin:0; padding:0; }\n" +
            "      body { font-size:12px; color:#666; background:#fff; line-height:24px; }\n" +
            "      body{\n" +
            "        font-family: \"PingFang SC\", \"Lantinghei SC\", \"Helvetica Neue\", \"Helvetica\", \"Arial\", \"Microsoft YaHei\", \"\\\\5FAE\\8F6F\\96C5\\9ED1\", \"STHeitiSC-Light\", \"simsun\", \"\\\\5B8B\\4F53\", \"WenQuanYi Zen Hei\", \"WenQuanYi Micro Hei\", \"sans-serif\", Helvetica, Arial, sans-serif;\n" +
            "        -webkit-font-smoothing: antialiased;\n" +
            "        -moz-osx-font-smoothing: grayscale;\n" +
            "        -webkit-font-feature-settings: \"kern\", \"liga\";\n" +
            "        font-feature-settings: \"kern\", \"liga\";\n" +
            "        counter-reset:section;\n" +
            "      }\n" +
            "      fieldset, img { border:0;}\n" +
            "      img{max-width: 100%;}\n" +
            "      ol, ul { list-style:none; }\n" +
            "      h1, h2, h3, h4, h5, h6{ font-size:100%; }\n" +
            "      input{ border: none; clip:rect(0,0,0,0); background:transparent; outline: none;}\n" +
            "      input:-webkit-autofill{background-color: transparent !important; -webkit-box-shadow: 0 0 0 1000px white inset;}\n" +
            "\n" +
            "      input::-webkit-input-placeholder { color: #d9d9d9; }\n" +
            "      input, button, select, textarea { outline:none; } \n" +
            "      button{margin: 0px;padding: 0px;border: none;outline: none;appearance: none;-moz-appearance: none;-webkit-appearance: none;background-color: transparent;}\n" +
            "      textarea { resize:none; }\n" +
            "      p{ text-align:justify; text-justify:distribute; line-height: 1.2}\n" +
            "      a { color: #7BBEF7; text-decoration:none; }\n" +
            "\n" +
            "      div{\n" +
            "          padding: 0;\n" +
            "          margin: 0;\n" +
            "          border: 0;\n" +
            "          line-height: 1;\n" +
            "          background-clip: padding-box;\n" +
            "          border-width: thin;\n" +
            "          outline: none;\n" +
            "      }\n" +
            "\n" +
            "      div,input{\n" +
            "        -webkit-tap-highlight-color:rgba(255,255,255,0);\n" +
            "      }\n" +
            "\n" +
            "      table{\n" +
            "        border: none;\n" +
            "      }\n" +
            "\n" +
            "      ::-webkit-scrollbar{\n" +
            "\n" +
            "        display:none;\n" +
            "      }\n" +
            "\n" +
            "      blockquote{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "        margin: 0 0 0.1rem;\n" +
            "        padding: .15rem .2rem;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-left: .05rem solid #ccc;\n" +
            "        color: #666;\n" +
            "        font-style: italic;\n" +
            "      }\n" +
            "\n" +
            "      pre{\n" +
            "        max-width: 100%;\n" +
            "        max-height: 100%;\n" +
            "        margin: .1rem 0;\n" +
            "        padding: .15rem;\n" +
            "        overflow: auto;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-radius: .03rem;\n" +
            "        color: #666;\n" +
            "        font-family: monospace;\n" +
            "        font-size: .14rem;\n" +
            "        font-weight: 400;\n" +
            "        line-height: normal;\n" +
            "        word-wrap: break-word;\n" +
            "        white-space: pre-wrap;\n" +
            "      }\n" +
            "\n" +
            "      pre, code, kbd, samp{\n" +
            "        font-size: 1em;\n" +
            "        font-family: 'SFMono-Regular', Consolas, 'Liberation Mono', Menlo, Courier, monospace;\n" +
            "      }\n" +
            "\n" +
            "      ol, ul{\n" +
            "        margin: .16rem 0;\n" +
            "        padding: 0;\n" +
            "      }\n" +
            "\n" +
            "      ul li{\n" +
            "        list-style-type: disc;\n" +
            "        margin-left: 1.5em;\n" +
            "      }\n" +
            "\n" +
            "      ol li{\n" +
            "        counter-reset:subsection;\n" +
            "        margin-left: 1.5em;\n" +
            "        position: relative;\n" +
            "      }\n" +
            "\n" +
            "      ol li:before{\n" +
            "        left: -.36rem;\n" +
            "        position: absolute;\n" +
            "        text-align: right;\n" +
            "        width: .36rem;\n" +
            "        counter-increment:section;\n" +
            "        content:counter(section) \". \";\n" +
            "      }\n" +
            "\n" +
            "      .animi_default{\n" +
            "        transition: all 360ms ease-in-out 0ms;\n" +
            "        -moz-transition:all 360ms ease-in-out 0ms;\n" +
            "        -webkit-transition:all 360ms ease-in-out 0ms;\n" +
            "        -o-transition:all 360ms ease-in-out 0ms;\n" +
            "      }\n" +
            "\n" +
            "      .box{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content{\n" +
            "        width: 100%;\n" +
            "        height: 0px;\n" +
            "        margin: 0 auto;\n" +
            "        overflow: hidden;\n" +
            "        word-break: break-all;\n" +
            "        opacity: 0;\n" +
            "        background-color: #fff;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content img{\n" +
            "        background-color: #E6E6E6;\n" +
            "        background-image: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFoAAABACAMAAACtO5DNAAAANlBMVEUAAAD////////////////////////////////////q6ur9/f3v7+/t7e339/f5+fnz8/Px8fHW/FB/AAAACXRSTlMAG2zz8tm2m04mD7MwAAABaklEQVRYw+2YW4rDMAwAlXf0sJ3c/7JLS2jNykHUtmALO58lTNtJZIjgYhjXZcJmpmUdB8gZNsZu8JbJ9xm7Mu9wMWJ3xus3owP7s/OMDsyP3hu6sAEMjC7wACM6McKKTqywYBNRiCRigQWappuFngijYgJsQehCUNOkjvQidlbLWy2d1ZTxPeo8yPfcRq+HT4+MVjsM+lvdzL/6b6v5JJLkoeZAD5KD+pqIwN3VkS6kt5rpxVGjtnPU5gYzR3VusHLU5wYzx31uPkI4+XN1pN+kDx96sHLc5w7Fj221kObEnLP4lbb6oBJRXaHcpjpRmVS+FWKpdcb73Eml0oCVo+hgItsNdg6dm/W/Ogy1zqHhmwuioVY5NCEmoRLRVieqJJnqQJWEZKgPqkOPDugcvdygTrM+bq0+qQ3J1ZM6SpuI2Svp4qVeYMWcWNtanyWr49LCcdXityByXGv5LeP8Voh+i0/nda3jkvkHNhPMOfkj2FYAAAAASUVORK5CYII=);\n" +
            "        background-size: .9rem .64rem;\n" +
            "        background-position: center;\n" +
            "        background-repeat: no-repeat;\n" +
            "      }\n" +
            "\n" +
            ".box .box_content .image-wrap{\n" +
            "        font-size: 0;\n" +
            "}\n" +
            "      .show{\n" +
            "        height: auto !important;\n" +
            "        opacity: 1 !important;\n" +
            "      }\n" +
            "\n" +
            "      .hide{\n" +
            "        opacity: 0 !important;\n" +
            "      }\n" +
            "\n" +
            "      #loading{\n" +
            "        width: 100%;\n" +
            "        height: 100%;\n" +
            "        background-color: #fff;\n" +
            "        padding-top: 100px;\n" +
            "        position: fixed;\n" +
            "        top: 0px;\n" +
            "        left: 0px;\n" +
            "        z-index: 2;\n" +
            "      }\n" +
            "\n" +
            "      #loading svg{\n" +
            "        width: 100px;\n" +
            "        height: 100px;\n" +
            "        display: block;\n" +
            "        margin: 0 auto;\n" +
            "      }\n" +
            "\n" +
            "      #loading span{\n" +
            "        width: 100%;\n" +
            "        font-size: 18px;\n" +
            "        display: block;\n" +
            "        color: #9e9e9e;\n" +
            "        text-align: center;\n" +
            "        line-height: 1.4;\n" +
            "      }\n" +
            "    </style>\n" +
            "\n" +
            "  </head>\n" +
            "  <body>\n" +
            "\n" +
            "    <div class=\"box\">\n" +
            "\n" +
            "      <div class=\"animi_default\" id=\"loading\"></div>\n" +
            "\n" +
            "      <div class=\"box_content animi_default\" id=\"box_content\">";

    /**
     * Closing half of the page: it closes the content divs and, once the DOM is ready, runs
     * adaptive_size, filter_font, filter_img and show in that order. adaptive_size(720, 100) sets
     * the root font size so 1rem equals 100 px of a 720 px wide design; with innerWidth 360 and a
     * default font size of 16 px the root becomes 360/720*100/16*100 = 312.5%, so 1rem = 50 px.
     * filter_font and filter_img then turn inline px sizes into rem by dividing by 100: an inline
     * 28px becomes 0.28rem, which is 14 px on that screen. show fades the content in and hides the
     * overlay after 361 ms, just past the 360 ms transition. The script needs JavaScript enabled,
     * which showLiveLessonDetail does before loading.
     */
    public static String htmlTailPart = "</div>\n" +
            "    </div>\n" +
            "\n" +
            "  </body>\n" +
            "\n" +
            "  <script>\n" +
            "\tfunction ready(){\n" +
            "\t\tif(document.addEventListener){\n" +
            "\t\t\tdocument.addEventListener('DOMContentLoaded',function(){\n" +
            "\t\t\t\tdocument.removeEventListener('DOMContentLoaded',arguments.callee,false);\n" +
            "\n" +
            "\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\tfilter_font();\n" +
            "\t\t\t\tfilter_img();\n" +
            "\t\t\t\tshow();\n" +
            "\t\t\t},false);\n" +
            "\t\t}else if(document.attachEvent){\n" +
            "\t\t\tdocument.attachEvent('onreadystatechange',function(){\n" +
            "\t\t\t\tif(document.readyState=='complete'){\n" +
            "\t\t\t\t\tdocument.detachEvent('onreadystatechange',arguments.callee);\n" +
            "\n" +
            "\t\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\t\tfilter_font();\n" +
            "\t\t\t\t\tfilter_img();\n" +
            "\t\t\t\t\tshow();\n" +
            "\t\t\t\t}\n" +
            "\t\t\t});\n" +
            "\t\t}\n" +
            "\t}\n" +
            "\n" +
            "  function adaptive_size(designWidth,rem2px){\n" +
            "    var d = window.document.createElement('div');\n" +
            "    d.setAttribute('id','adaptive_size_d');\n" +
            "    d.style.width = '1rem';\n" +
            "    d.style.display = 'none';\n" +
            "    var head = window.document.getElementsByTagName('head')[0];\n" +
            "    head.appendChild(d);\n" +
            "    var defaultFontSize = parseFloat(window.getComputedStyle(d,null).getPropertyValue('width'));\n" +
            "    document.getElementById('adaptive_size_d').style.display = 'none';\n" +
            "    document.documentElement.style.fontSize = window.innerWidth / designWidth * rem2px / defaultFontSize * 100 + '%';\n" +
            "    var st = document.createElement('style');\n" +
            "    var portrait = \"@media screen and (min-width:\" + window.innerWidth + \"px) {html{font-size:\" + ((window.innerWidth / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    var landscape = \"@media screen and (min-width:\" + window.innerHeight + \"px) {html{font-size:\" + ((window.innerHeight / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    st.innerHTML = portrait + landscape;\n" +
            "    head.appendChild(st);\n" +
            "\n" +
            "    return defaultFontSize\n" +
            "  }\n" +
            "\n" +
            "  function filter_font(){\n" +
            "    var options = [\n" +
            "                'div',\n" +
            "                'span',\n" +
            "                'p',\n" +
            "                'textarea',\n" +
            "                'input',\n" +
            "                'em',\n" +
            "                'li',\n" +
            "                'h1',\n" +
            "                'h2',\n" +
            "                'h3',\n" +
            "                'h4',\n" +
            "                'h5',\n" +
            "                'blockquote'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,size;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          size = dom[x].style.fontSize;\n" +
            "          size = size.replace('px', '');\n" +
            "          if (size != '') {\n" +
            "            size = Math.floor(size / 100 * 100) / 100;\n" +
            "            dom[x].style.fontSize = size + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function filter_img(){\n" +
            "    var options = [\n" +
            "                'img'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,w,h;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          w = dom[x].style.width;\n" +
            "          w = w.replace('px', '');\n" +
            "          if (w != '') {\n" +
            "            w = Math.floor(w / 100 * 100) / 100;\n" +
            "            dom[x].style.width = w + 'rem';\n" +
            "          }\n" +
            "\n" +
            "          h = dom[x].style.height;\n" +
            "          h = h.replace('px', '');\n" +
            "          if (h != '') {\n" +
            "            h = Math.floor(h / 100 * 100) / 100;\n" +
            "            dom[x].style.height = h + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function show(){\n" +
            "    var el = document.getElementById('box_content'),\n" +
            "        load = document.getElementById('loading'),\n" +
            "        time;\n" +
            "\n" +
            "    el.className += ' show';\n" +
            "    load.className += ' hide';\n" +
            "\n" +
            "    time = setTimeout(function(){\n" +
            "      load.style.display = 'none';\n" +
            "    }, 361);\n" +
            "  }\n" +
            "\n" +
            "  ready();\n" +
            "\n" +
            "  </script>\n" +
            "</html>\n";

    /**
     * Finds every view the page uses. initFooterView and initNoDataView run first, and
     * bindListeners runs only after all lookups, because it registers listeners on headerView,
     * footerView, toRoomText, enterText and recyclerView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        initFooterView();
        initNoDataView();

        subjectText = findViewById(R.id.tv_live_subject);
        titleText = findViewById(R.id.tv_sub_title);
        startTimeText = findViewById(R.id.tv_live_start_time);
        priceLimitText = findViewById(R.id.packing_price_limit);
        joinNumberText = findViewById(R.id.tv_join_number);
        teacherIconView = findViewById(R.id.iv_icon);
        teacherNameText = findViewById(R.id.teacher_name);
        tagContainer = findViewById(R.id.ll_tab_content);
        noticeText1 = findViewById(R.id.live_notice_tv1);
        noticeText2 = findViewById(R.id.live_notice_tv2);
        noticeText3 = findViewById(R.id.live_notice_tv3);
        labelContainer = findViewById(R.id.fl_label);
        scrollView = findViewById(R.id.scrollView);
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        TextView footerText = footerView.findViewById(R.id.text);
        priceText = findViewById(R.id.tv_price);
        originPriceText = findViewById(R.id.tv_origin_price);
        toRoomText = findViewById(R.id.tv_to_room);
        buyLayout = findViewById(R.id.ll_to_buy);
        enterText = findViewById(R.id.tv_to_enter);
        topImageView = findViewById(R.id.iv_top);
        recyclerView = findViewById(R.id.recycle_course_list);
        detailWebView = (WebView) findViewById(R.id.tv_large_detail);
        bindListeners();

        // When offline at start, a toast and the no-network error state are shown; onCreate still
        // starts the header refresh afterwards, and loadData repeats this check.
        if (NetworkUtils.isNetworkAvailable() == false) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            setContentState(true, getResources().getString(R.string.err_no_net),
                    R.mipmap.err_no_net);
            return;
        }

    }

    /**
     * Splits the comma-separated label and fills at most three notice views, making each one it
     * fills visible. An empty entry hides the whole container and stops the loop: "a,,b" shows "a"
     * in noticeText1, then hides everything at the second entry. String.split drops trailing empty
     * strings, so "a,b," behaves like "a,b", while an empty label gives one empty entry and hides
     * the container. Views are never hidden again here, so a later load with fewer labels leaves
     * older text visible.
     */
    public final void showNoticeLabels(String label){
        String labels[] = label.split(",");
        labelContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < labels.length; i++) {
            String text = labels[i];
            if (TextUtils.isEmpty(text)) {
                labelContainer.setVisibility(View.GONE);
                return;
            }
            if (i == 0) {
                noticeText1.setVisibility(View.VISIBLE);
                noticeText1.setText(text);
            }
            if (i == 1) {
                noticeText2.setVisibility(View.VISIBLE);
                noticeText2.setText(text);
            }

            if (i == 2) {
                noticeText3.setVisibility(View.VISIBLE);
                noticeText3.setText(text);
            }
        }
    }

    /**
     * Must run after initViews, since recyclerView is looked up there. Change animations are
     * turned off so that updating a notice redraws it in place instead of cross-fading.
     * itemClickListener is a field initializer, so it is already set when attached here.
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        noticeAdapter = new NoticeAdapter(this);
        recyclerView.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Tapping the error layout restarts the header refresh and also calls loadData with
     * "load_all", so that reload skips the 500 ms delay in loadData.
     */
    public final void initNoDataView() {
        noDataLayout = findViewById(R.id.ll_no_data_tip);
        noDataImageView = findViewById(R.id.iv_no_data_tip);
        noDataTextView = findViewById(R.id.tv_no_data_tip);
        noDataLayout.setOnClickListener(view -> {
            headerView.startRefresh();
            loadData("load_all");
        });
    }

    /**
     * Nested scrolling is disabled on the list because it sits inside scrollView, which does the
     * scrolling for the whole page.
     */
    public final void bindListeners() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        toRoomText.setOnClickListener(this);
        enterText.setOnClickListener(this);
        findViewById(R.id.img_share_detail).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_teacher_detail).setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * true shows the purchase bar and hides the room button; false does the opposite. The two are
     * never shown together.
     */
    public final void setBuyBarVisible(boolean show){
        toRoomText.setVisibility(show ? View.GONE : View.VISIBLE);
        buyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the activity context is needed here, so this can run before any other view lookup in
     * initViews.
     */
    public final void initFooterView() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        loadMoreProgress = loadMoreView.findViewById(R.id.progressBar);
        loadMoreText = loadMoreView.findViewById(R.id.tv_load);
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view id. Share builds a link carrying liveId and opens the share
     * screen. The teacher button needs a loaded lesson. Both the enroll and the room buttons first
     * require a loaded lesson and a bound phone, otherwise they open the bind-phone dialog
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_share_detail:
                // A hidden scrollView means the error state is showing, so there is no lesson to
                // share.
                if (scrollView.getVisibility() == View.GONE) {
                    return;
                }
                String shareUrl = "https://www.tutoring.example/h5/fromnet/live/largeClass/index.html?lid=" + liveId;
                SharePojo share = new SharePojo();
                share.setShareId("");
                share.setShareTitle("家教辅导1对1免费作业答疑");
                share.setShareUrl(shareUrl);
                share.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
                share.setShareDesForWeibo("家教辅导1对11s钟搞定难点，谁还不是别人家的孩子啦！");
                share.setShareFrom("live");
                ShareActivity.start(activity, share);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_teacher_detail:
                if (liveDetail != null) {
                    // Reads the teacher id from the loaded lesson; only reached once liveDetail is
                    // set by showLiveLessonDetail.
                    TeacherDetailActivity.startTeacherDetailActivity(this, liveDetail.teacher_info.tid);
                }
                break;

            case R.id.tv_to_enter:
                if (liveDetail == null) return;
                if (!UserManager.getInstance().isPhoneBound()) {
                    DialogBindPhoneActivity.start(this);
                    return;
                }
                // An is_buy of "-1" on an upcoming lesson goes through the paid order flow in
                // enrollLive with the lesson's limitPrice; every other combination goes to the
                // presenter's signUp.
                if(liveDetail.live.is_buy.equalsIgnoreCase("-1")
                        && liveDetail.live.status.equalsIgnoreCase(LiveConstants.Status.UPCOMING)){
                    // 报名
                    enrollLive(liveId,"live",liveDetail.live.limitPrice);
                }else{
                    presenter.signUp(liveId);
                }
                break;

            case R.id.tv_to_room:
                if (liveDetail == null) return;
                if (!UserManager.getInstance().isPhoneBound()) {
                    DialogBindPhoneActivity.start(this);
                    return;
                }
                // Entering the room requires an is_buy other than "-1" and a status of either
                // upcoming or living; an ended or unknown status does nothing.
                if(!liveDetail.live.is_buy.equalsIgnoreCase("-1")){
                    // 进入直播间
                    if(liveDetail.live.status.equalsIgnoreCase(LiveConstants.Status.UPCOMING)
                            || liveDetail.live.status.equalsIgnoreCase(LiveConstants.Status.LIVING)){
                        LiveRoomActivity.start(this, liveDetail.live.title, liveId, liveDetail.live.time);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore(BaseFooterView footerView) {
        // No paging exists on this page, so the footer spinner is just stopped after 100 ms.
        footerView.postDelayed(footerView::stopLoad, 100);

    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // The 600 ms delay lets the refresh animation show; passing "load_all" makes loadData
        // start the request without its own extra 500 ms sleep.
        headerView.postDelayed(() -> loadData("load_all"), 600);
    }

    /**
     * Ignores clicks that NetworkUtils.isClickAllowed rejects, then only shows a network-error
     * toast when offline; no other action is taken on a notice item.
     */
    public NoticeAdapter.OnItemClickListener itemClickListener = (v, position) -> {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable() == false) {
            ToastUtils.showToastRes(this, R.string.net_error);
        }
    };

    /**
     * Created during construction on the main thread, so the order callbacks in enrollLive reach
     * the UI through it whatever thread they run on. Code 29249 carries the order result, which is
     * cast to String and handed to the pay screen after re-checking the phone binding; code 29265
     * carries an error text shown as a toast. Any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 29249:
                    if (!UserManager.getInstance().isPhoneBound()) {
                        DialogBindPhoneActivity.start(LiveLessonsDetailActivity.this);
                        return;
                    }
                    PayLiveActivity.start(LiveLessonsDetailActivity.this, (String) msg.obj);
                    break;
                case 29265:
                    ToastUtils.showShortToastText(LiveLessonsDetailActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates an order for lesson lid with type "live" and the given price. Success and error are
     * not handled here but posted to messageHandler as codes 29249 and 29265, so onSuccess must
     * deliver a String or the cast in the handler throws. onComplete does nothing.
     */
    public final void enrollLive(String lid,String subject_type,String pay_price){
        LiveApi.createOrder(lid, "live", null, pay_price, new ApiCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object obj) {
                Message message = new Message();
                message.what = 29249;
                message.obj = obj;
                LiveLessonsDetailActivity.this.messageHandler.sendMessage(message);

            }

            @Override
            public void onError(String e) {
                Message message = new Message();
                message.what = 29265;
                message.obj = e;
                LiveLessonsDetailActivity.this.messageHandler.sendMessage(message);
            }
        });
    }


    /**
     * The order matters: the id is read before any load, setContentView must precede the view
     * lookups in initViews, initRecyclerView needs the found list, and startRefresh comes last so
     * the first load finds every view and the adapter in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"EDU_Live_Lesson_Leain");
        if (getIntent() != null && getIntent().getStringExtra("lid") != null) {
            liveId = getIntent().getStringExtra("lid");
        }
        setContentView(R.layout.activity_detail_live_lessons);
        initViews();
        initRecyclerView();
        headerView.startRefresh();
    }

    /**
     * Clears the WebView cache, destroys it and nulls the field, so a lesson that arrives after
     * destruction returns at the null check in showLiveLessonDetail instead of touching a
     * destroyed WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailWebView != null) {
            detailWebView.clearCache(true);
            detailWebView.destroy();
            detailWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Offline, it stops the header, shows a toast and the no-network error state, and sends no
     * request. Online, it runs the request on a worker thread via ThreadUtils; any from value
     * other than "load_all" first sleeps 500 ms on that thread. The presenter's loadLiveDetail is
     * therefore called off the main thread.
     */
    public void loadData(final String from) {
        if (NetworkUtils.isNetworkAvailable() == false) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            headerView.stopRefresh();
            setContentState(true, getResources().getString(R.string.err_no_net),
                    R.mipmap.err_no_net);
            return;
        }
        ThreadUtils.execute(() -> {
            if (!from.equals("load_all")) {
                SystemClock.sleep(500);
            }
            presenter.loadLiveDetail(liveId);
        });
    }

    /**
     * The first tag gets no left margin, and each later one gets 5 dp. The text is 11 sp. This
     * adds views without clearing, so the caller clears the container first.
     */
    public final void showTeacherTags(String label){
        // Each comma-separated entry, empty ones included, becomes one tag view; only views after
        // the first get layout params with the 5 dp start margin.
        String labArr[] = label.split(",");
        for (int i = 0; i < labArr.length; i++) {
            String tag = labArr[i];
            TextView tagView = new TextView(this);
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tagView.setSingleLine(true);
            tagView.setTextColor(getResources().getColor(R.color.text_common_new_grey_color));
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dpToPx(this, 5), 0, 0, 0);
                tagView.setLayoutParams(params);
            }
            tagContainer.addView(tagView);
        }
    }


    @Override
    public LiveDetailPresenter createPresenter() {
        return new LiveDetailPresenter(this);
    }

    /**
     * With isError true, the tip layout shows str and drawable while the scroll content and list
     * are hidden; with false, the tip is hidden and str and drawable are not used.
     */
    public final void setContentState(boolean isError, String str, int drawable) {
        if (isError) {
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            noDataTextView.setText(str);
            noDataImageView.setImageResource(drawable);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }


    @Override
    public void onLoadComplete() {
        dismissLoading();
    }

    @Override
    public void handleEvent(Object... args) {

    }

    /**
     * Shows an enrollment-success toast, sets the application-wide should_load_live_list_info
     * flag, and restarts the header refresh so the lesson reloads with its new enrollment state.
     * The headerView null check covers calls made before initViews has run.
     */
    @Override
    public void hideLoading() {
        ToastUtils.showShortToastText(this, "报名成功");
        BaseAppApplication.should_load_live_list_info = true;
        if (headerView != null) {
            headerView.startRefresh();
        }
    }


    /**
     * Launches this screen with lid stored under the "lid" extra that onCreate reads.
     */
    public static void start(Context context, String lid) {
        Intent intent = new Intent();
        intent.setClass(context, LiveLessonsDetailActivity.class);
        intent.putExtra("lid", lid);
        context.startActivity(intent);
    }

    public static Handler getMessageHandler(LiveLessonsDetailActivity activity) {
        return activity.messageHandler;
    }

    /**
     * Any result whose resultCode is 0x1002 triggers signUp for the current lesson, whatever the
     * requestCode was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x1002) {
            presenter.signUp(liveId);
        }
    }

    /**
     * Runs with the lesson from the presenter. A null lesson shows a toast and the empty-content
     * error state; otherwise the content is shown and the notice list, texts, price, cover, button
     * state, labels, teacher data and HTML detail are filled in that order.
     */
    @Override
    public void showLiveLessonDetail(LiveLessonsDetailInfo detail) {
        headerView.stopRefresh();
        if(detail == null){
            ToastUtils.showShortToastText(activity, "数据异常，请退出重进哦");
            setContentState(true, "暂无内容",
                    R.mipmap.err_no_data_konwledge_detail);
            return;
        }
        setContentState(false, "", R.mipmap.err_no_net);
        noticeAdapter.setNotices(detail.notice);
        liveDetail = detail;
        if(liveDetail != null){
            subjectText.setText(detail.subject_info.name);
            titleText.setText(detail.live.title);
            String timeStr = NetworkUtils.formatTime(liveDetail.live.start, "M月d日");
            // live.time is split on spaces; with two or more parts only the second is shown after
            // the formatted start date, so a time of "X 19:00" shows "dName | <date> | 19:00".
            // With no space the whole time string follows dName.
            String timeParts[] = liveDetail.live.time.split(" ");
            if(timeParts.length > 1){
                startTimeText.setText(liveDetail.live.dName + " | " + timeStr + " | " + timeParts[1]);
            }else{
                startTimeText.setText(liveDetail.live.dName + " | " + liveDetail.live.time);
            }
            joinNumberText.setText(detail.live.person+"人已报名");
            teacherNameText.setText(detail.teacher_info.title);
            priceLimitText.setText(detail.live.limitPrice);
            priceText.setText(detail.live.limitPrice);
            // The original price appears, struck through, only when it is non-empty and differs
            // from limitPrice; otherwise it is hidden so an older value cannot remain visible.
            if(!TextUtils.isEmpty(detail.live.price) && !detail.live.price.equals(detail.live.limitPrice)){
                originPriceText.setVisibility(View.VISIBLE);
                originPriceText.setText("原价:" + getResources().getString(R.string.rmb) + detail.live.price);
                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                originPriceText.getPaint().setAntiAlias(true);//去掉锯齿
            }else{
                originPriceText.setVisibility(View.GONE);
            }
            // Hidden first, so a reload without an operateCover clears a cover shown earlier.
            topImageView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(detail.live.operateCover)){
                topImageView.setVisibility(View.VISIBLE);
                AppServices.getInstance().getImageLoader().displayImage(this, detail.live.operateCover, topImageView, 0, 0);
            }
            // Default bottom state: the room button shown and the purchase bar hidden; only the
            // upcoming branch switches to the purchase bar.
            setBuyBarVisible(false);

            // Ended lessons get a greyed, disabled room button. Living lessons disable it at half
            // opacity when is_enlist is "-1" and enable it otherwise. Upcoming lessons show the
            // purchase bar, whose enroll button is active only while is_enlist is "-1". Any other
            // status shows a disabled room-exception button.
            if(detail.live.status.equalsIgnoreCase(LiveConstants.Status.ENDED)){
                toRoomText.setText("已结束");
                toRoomText.setTextColor(getResources().getColor(R.color.new_text_common_grey_color));
                toRoomText.setEnabled(false);
            }else if(detail.live.status.equalsIgnoreCase(LiveConstants.Status.LIVING)){
                if(detail.live.is_enlist.equalsIgnoreCase("-1")){
                    toRoomText.setText("报名已结束");
                    toRoomText.setAlpha(0.5f);
                    toRoomText.setEnabled(false);
                }else{
                    toRoomText.setEnabled(true);
                    toRoomText.setAlpha(1f);
                    toRoomText.setText("进入直播间");
                }
            }else if(detail.live.status.equalsIgnoreCase(LiveConstants.Status.UPCOMING)){
                setBuyBarVisible(true);
                if(detail.live.is_enlist.equalsIgnoreCase("-1")){
                    enterText.setText("立即报名");
                    enterText.setEnabled(true);
                    enterText.setAlpha(1f);
                }else{
                    enterText.setText("已报名");
                    enterText.setEnabled(false);
                    enterText.setAlpha(0.5f);
                }
            }else{
                setBuyBarVisible(false);
                toRoomText.setTextColor(getResources().getColor(R.color.new_text_common_grey_color));
                toRoomText.setText("直播间异常");
                toRoomText.setEnabled(false);
            }

            showNoticeLabels(detail.live.label);

            // The teacher avatar is loaded only when an icon URL is present; otherwise the view
            // keeps its previous image.
            if (TextUtils.isEmpty(detail.teacher_info.icon) == false) {
                AppServices.getInstance().getImageLoader().displayCircleImage(this, detail.teacher_info.icon, teacherIconView, 4, -1);
            }

            String label = detail.teacher_info.label;
            // The container is cleared first because showTeacherTags only appends, so repeated
            // refreshes would otherwise stack duplicate tags.
            if(label != null && label.length() > 0){
                tagContainer.removeAllViews();
                showTeacherTags(detail.teacher_info.label);
            }

            // JavaScript and DOM storage are enabled because the script inside htmlTailPart
            // performs the rem sizing and reveals the content; without it the content div stays at
            // height 0.
            WebView webView = detailWebView;
            if (webView == null) {
                return;
            }
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser; each override only calls through to the default.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    long start = System.currentTimeMillis();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            });
            detailWebView.getSettings().setSupportZoom(false);
            // A null base URL and inline HTML: the lesson detail is placed between the two fixed
            // halves, so it ends up inside the box_content div that the script reveals.
            detailWebView.loadDataWithBaseURL(null, htmlHeadPart + detail.live.detail + htmlTailPart, "text/html", "UTF-8", null);

        }
    }


}
