/*
 * Shows one special-topic lesson with a banner of cover images, the title and teacher header, an
 * HTML description in a WebView, and a paged list of comments. onCreate reads the teacher id and
 * special id from the launching Intent, builds the views, and loads an empty page shell into the
 * WebView. It then asks the presenter for the detail and for the first comment page. The presenter
 * answers through the CourseDetailView callbacks: showSpecialDetail fills the header, description
 * and banner, and showComments adds each page to the comments list that is handed to the adapter.
 * pageNum, moreFlag, loadingMore and loadMode carry the paging state between requestComments, the
 * scroll listener's loadMore, and showComments.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.copy.view.MyTouchTextView;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.compoment.BannerFullGlideImageLoader;
import com.renvenia.unit.view.TagTextView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.DensityUtil;
import app.core.course.adapter.CommentAdapter;
import app.ui.callback.CourseDetailView;
import app.core.course.presenter.SpecialDetailPresenter;
import app.course.common.AppServices;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题课详情页面
 */
public class SpecialDetailActivity extends BaseActivity2<SpecialDetailPresenter> implements CourseDetailView, View.OnClickListener, OnBannerListener {
    /**
     * Gets its images from setBanners. Autoplay is stopped in onPause and restarted in onResume.
     */
    public Banner banner;
    public TagTextView titleView;
    public TextView descText, durationText, teacherName;
    public MyTouchTextView suitView;
    /**
     * Renders htmlHead + description + htmlTail. It is set to null in onDestroy, and after that
     * loadDetailHtml does nothing.
     */
    public WebView detailWeb;
    public ImageView teacherIcon;
    public LinearLayout tabContent;
    public NestedScrollView scrollView;

    /**
     * Page shell that comes before the description. The style sheet keeps the box_content div at
     * zero height and zero opacity until the script in htmlTail adds the show class, and a fixed
     * full-screen loading layer covers the page until then. loadDetailHtml appends the description
     * right after this string, so the string must end inside the still-open box_content div.
     */
    public static String htmlHead = "<!DOCTYPE html>\n<html lang=\"zh\">\n  <head>\n    <meta charset=\"utf-8\">\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n    <link rel=\"shortcut icon\" href=\"https://edu.example/tea/favicon.ico\" />\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />\n\n    <title>专题课详情</title>\n\n    <style type=\"text/css\">\n      body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, form, fieldset, input, p, blockquote, th, td { margin:0; padding:0; }\n      body { font-size:16px; color:#666; background:#fff; line-height:24px; }\n      body{\n        font-family: \"PingFang SC\", \"Lantinghei SC\", \"Helvetica Neue\", \"Helvetica\", \"Arial\", \"Microsoft YaHei\", \"\\\\5FAE\\8F6F\\96C5\\9ED1\", \"STHeitiSC-Light\", \"simsun\", \"\\\\5B8B\\4F53\", \"WenQuanYi Zen Hei\", \"WenQuanYi Micro Hei\", \"sans-serif\", Helvetica, Arial, sans-serif;\n        -webkit-font-smoothing: antialiased;\n        -moz-osx-font-smoothing: grayscale;\n        -webkit-font-feature-settings: \"kern\", \"liga\";\n        font-feature-settings: \"kern\", \"liga\";\n        counter-reset:section;\n      }\n      fieldset, img { border:0;}\n      img{max-width: 100%;}\n      ol, ul { list-style:none; }\n      h1, h2, h3, h4, h5, h6{ font-size:100%; }\n      input{ border: none; clip:rect(0,0,0,0); background:transparent; outline: none;}\n      input:-webkit-autofill{background-color: transparent !important; -webkit-box-shadow: 0 0 0 1000px white inset;}\n\n      input::-webkit-input-placeholder { color: #d9d9d9; }\n      input, button, select, textarea { outline:none; } \n      button{margin: 0px;padding: 0px;border: none;outline: none;appearance: none;-moz-appearance: none;-webkit-appearance: none;background-color: transparent;}\n      textarea { resize:none; }\n      p{ text-align:justify; text-justify:distribute; line-height: 1.2}\n      a { color: #7BBEF7; text-decoration:none; }\n\n      div{\n          padding: 0;\n          margin: 0;\n          border: 0;\n          line-height: 1;\n          background-clip: padding-box;\n          border-width: thin;\n          outline: none;\n      }\n\n      div,input{\n        -webkit-tap-highlight-color:rgba(255,255,255,0);\n      }\n\n      table{\n        border: none;\n      }\n\n      ::-webkit-scrollbar{\n\n        display:none;\n      }\n\n      blockquote{\n        width: 100%;\n        height: auto;\n        margin: 0 0 0.1rem;\n        padding: .15rem .2rem;\n        background-color: #f1f2f3;\n        border-left: .05rem solid #ccc;\n        color: #666;\n        font-style: italic;\n      }\n\n      pre{\n        max-width: 100%;\n        max-height: 100%;\n        margin: .1rem 0;\n        padding: .15rem;\n        overflow: auto;\n        background-color: #f1f2f3;\n        border-radius: .03rem;\n        color: #666;\n        font-family: monospace;\n        font-size: .14rem;\n        font-weight: 400;\n        line-height: normal;\n        word-wrap: break-word;\n        white-space: pre-wrap;\n      }\n\n      pre, code, kbd, samp{\n        font-size: 1em;\n        font-family: 'SFMono-Regular', Consolas, 'Liberation Mono', Menlo, Courier, monospace;\n      }\n\n      ol, ul{\n        margin: .16rem 0;\n        padding: 0;\n      }\n\n      ul li{\n        list-style-type: disc;\n        margin-left: 1.5em;\n      }\n\n      ol li{\n        counter-reset:subsection;\n        margin-left: 1.5em;\n        position: relative;\n      }\n\n      ol li:before{\n        left: -.36rem;\n        position: absolute;\n        text-align: right;\n        width: .36rem;\n        counter-increment:section;\n        content:counter(section) \". \";\n      }\n\n      .animi_default{\n        transition: all 360ms ease-in-out 0ms;\n        -moz-transition:all 360ms ease-in-out 0ms;\n        -webkit-transition:all 360ms ease-in-out 0ms;\n        -o-transition:all 360ms ease-in-out 0ms;\n      }\n\n      .box{\n        width: 100%;\n        height: auto;\n      }\n\n      .box .box_content{\n        width: 100%;\n        height: 0px;\n        margin: 0 auto;\n        overflow: hidden;\n        word-break: break-all;\n        opacity: 0;\n        background-color: #fff;\n        font-size: .32rem;\n        color: #BCBECB;\n        text-align: left;\n        line-height: 1.5;\n      }\n\n      .box .box_content img{\n        background-color: #E6E6E6;\n        background-image: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFoAAABACAMAAACtO5DNAAAANlBMVEUAAAD////////////////////////////////////q6ur9/f3v7+/t7e339/f5+fnz8/Px8fHW/FB/AAAACXRSTlMAG2zz8tm2m04mD7MwAAABaklEQVRYw+2YW4rDMAwAlXf0sJ3c/7JLS2jNykHUtmALO58lTNtJZIjgYhjXZcJmpmUdB8gZNsZu8JbJ9xm7Mu9wMWJ3xus3owP7s/OMDsyP3hu6sAEMjC7wACM6McKKTqywYBNRiCRigQWappuFngijYgJsQehCUNOkjvQidlbLWy2d1ZTxPeo8yPfcRq+HT4+MVjsM+lvdzL/6b6v5JJLkoeZAD5KD+pqIwN3VkS6kt5rpxVGjtnPU5gYzR3VusHLU5wYzx31uPkI4+XN1pN+kDx96sHLc5w7Fj221kObEnLP4lbb6oBJRXaHcpjpRmVS+FWKpdcb73Eml0oCVo+hgItsNdg6dm/W/Ogy1zqHhmwuioVY5NCEmoRLRVieqJJnqQJWEZKgPqkOPDugcvdygTrM+bq0+qQ3J1ZM6SpuI2Svp4qVeYMWcWNtanyWr49LCcdXityByXGv5LeP8Voh+i0/nda3jkvkHNhPMOfkj2FYAAAAASUVORK5CYII=);\n        background-size: .9rem .64rem;\n        background-position: center;\n        background-repeat: no-repeat;\n      }\n\n.box .box_content .image-wrap{\n        font-size: 0;\n}\n      .show{\n        height: auto !important;\n        opacity: 1 !important;\n      }\n\n      .hide{\n        opacity: 0 !important;\n      }\n\n      #loading{\n        width: 100%;\n        height: 100%;\n        background-color: #fff;\n        padding-top: 100px;\n        position: fixed;\n        top: 0px;\n        left: 0px;\n        z-index: 2;\n      }\n\n      #loading svg{\n        width: 100px;\n        height: 100px;\n        display: block;\n        margin: 0 auto;\n      }\n\n      #loading span{\n        width: 100%;\n        font-size: 18px;\n        display: block;\n        color: #9e9e9e;\n        text-align: center;\n        line-height: 1.4;\n      }\n    </style>\n\n  </head>\n  <body>\n\n    <div class=\"box\">\n\n      <div class=\"animi_default\" id=\"loading\"></div>\n\n      <div class=\"box_content animi_default\" id=\"box_content\">";
    /**
     * Closes the box_content and box divs opened at the end of htmlHead, then runs a script on
     * DOMContentLoaded. The script sets the root font size so that 1rem equals innerWidth / 720 *
     * 100 px, which is 50px on a 360px-wide view. It floors inline px font sizes and image widths
     * and heights to whole pixels and rewrites them as px / 100 rem, so 32px becomes 0.32rem,
     * which is 16px on that view. It then reveals the content and hides the loading layer after
     * 361 ms, just past the 360 ms transition.
     */
    public static String htmlTail = "</div>\n    </div>\n\n  </body>\n\n  <script>\n" +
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
            "</html>";

    /**
     * When this is non-empty, requestComments raises pageSize to 100.
     */
    public String filter = "";
    public List<String> enabled_teachers = new ArrayList();
    public int refreshCount;
    public RecyclerView teacherRecycler;
    public CommentAdapter adapter;

    public ProgressBar loadProgress;
    public TextView loadText;
    public LinearLayout noDataTip;
    /**
     * Teacher id from the launching Intent. It is used both to request comments and to open the
     * teacher detail page.
     */
    public String tid = "";
    public String specialId = "";
    /**
     * pageNum is the next page to request. requestComments resets it to 1 for a full load, and
     * showComments advances it after each non-null page. pageSize is both the requested page size
     * and the count that showComments compares against to decide whether more pages exist.
     */
    public int pageNum = 1, pageSize = 10;
    /**
     * 1 when the last page came back full, so more may follow, otherwise 0. The scroll listener
     * calls loadMore only when this is 1.
     */
    public int moreFlag = 0;
    public View footerView;
    /**
     * Comments gathered across pages and passed to the adapter after every page. The list is
     * cleared only when a load_all answer arrives.
     */
    public ArrayList<CommentInfo> comments = new ArrayList();
    public LinearLayoutManager layoutManager;
    /**
     * Set by loadMore and cleared by showComments, so scrolling does not start a second page
     * request while one is pending.
     */
    public boolean loadingMore = false;
    /**
     * Mode of the most recently started request. showComments reads it to decide whether to
     * replace the list or append to it.
     */
    public String loadMode = "load_all";
    /**
     * Gates comment requests through start and answered. The lambda passed in performs a full
     * reload whenever PageRequests invokes it.
     */
    public final PageRequests pageRequests = new PageRequests(() -> requestComments("load_all"));
    /**
     * Null until showSpecialDetail runs. The chat, booking and share click handlers check it
     * before use.
     */
    public SpecialDetailInfo detail;

    /**
     * The extra keys must match the ones onCreate reads. A missing extra arrives there as null.
     */
    public static void start(Context context, String tid, String specialId) {
        Intent in = new Intent();
        in.putExtra("extra_tid", tid);
        in.putExtra("speId", specialId);
        in.setClass(context, SpecialDetailActivity.class);
        context.startActivity(in);
    }

    @Override
    public SpecialDetailPresenter createPresenter() {
        return new SpecialDetailPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_detail);
        LayoutInflater.from(this);
        this.tid = getIntent().getStringExtra("extra_tid");
        this.specialId = getIntent().getStringExtra("speId");
        setBackButton(R.id.iv_back);
        // initViews must run before initRecycler, because it looks up teacherRecycler and inflates
        // footerView, and initRecycler uses both.
        initViews();
        // Loads the page shell with an empty body, so the loading layer shows until
        // showSpecialDetail replaces the page with the real description.
        loadDetailHtml("\n\n");
        initRecycler();
        // The detail and the first comment page are requested one after the other, and nothing
        // here orders their answers.
        presenter.loadSpecialDetail(specialId);
        requestComments("load_all");
    }

    /**
     * Sets up the click callback, image loader and page transition before any images exist. The
     * images arrive later through setBanners.
     */
    public final void initBanner() {
        banner = findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        banner.setBannerStyle(1);
        BannerFullGlideImageLoader bannerImageLoader = new BannerFullGlideImageLoader();
        banner.setImageLoader(bannerImageLoader);
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);
    }

    /**
     * The footer is inflated without a parent, so it gets explicit match-parent layout params. Its
     * spinner and text start hidden until updateFooter decides what to show.
     */
    public final void initFooter() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadProgress = footerView.findViewById(R.id.progressBar);
        loadText = footerView.findViewById(R.id.tv_load);
        loadProgress.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    /**
     * Sets the empty-state icon and text once. updateEmptyTip only toggles the visibility of the
     * container.
     */
    public final void initEmptyTip() {
        noDataTip = findViewById(R.id.ll_no_data_tip);
        ImageView noDataIcon = findViewById(R.id.iv_no_data_tip);
        noDataIcon.setImageResource(R.mipmap.err_no_data_konwledge_comment);
        TextView noDataText = findViewById(R.id.tv_no_data_tip);
        noDataText.setText("还没有评论哦");
    }

    /**
     * Uses teacherRecycler and footerView from initViews. The animator just set is a
     * DefaultItemAnimator, which is a SimpleItemAnimator, so the cast holds. Turning off change
     * animations stops rows from cross-fading when setData replaces the list.
     */
    public final void initRecycler() {
        teacherRecycler.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(activity);
        teacherRecycler.setLayoutManager(layoutManager);
        teacherRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) teacherRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new CommentAdapter(activity, footerView);
        teacherRecycler.setAdapter(adapter);
    }

    /**
     * Null and empty lists both show the tip. Any list with at least one item hides it.
     */
    public final void updateEmptyTip(ArrayList<CommentInfo> datas) {
        if (datas != null && datas.size() > 0) {
            noDataTip.setVisibility(View.GONE);
        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the header views and wires the click listeners, both scroll listeners and the
     * WebView client. detailWeb must be found here, because onCreate calls loadDetailHtml right
     * after this method.
     */
    public final void initViews() {
        initBanner();
        titleView = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);
        durationText = findViewById(R.id.tv_time_dur);
        teacherIcon = findViewById(R.id.iv_teacher_icon);
        teacherName = findViewById(R.id.tv_teacher_name);
        tabContent = findViewById(R.id.ll_tab_content);
        suitView = findViewById(R.id.tv_suit);
        detailWeb = findViewById(R.id.tv_large_detail);

        TextView commentCount = findViewById(R.id.tv_comment_count);
        TextView beginQa = findViewById(R.id.tv_begin);
        beginQa.setOnClickListener(this);
        TextView callTea = findViewById(R.id.tv_call_tea);
        callTea.setOnClickListener(this);
        findViewById(R.id.iv_special_share).setOnClickListener(this);
        findViewById(R.id.ll_teacher_detail).setOnClickListener(this);

        // Scroll threshold is screen height / 1.58 minus 25dp. On a 1580px-tall screen at density
        // 2 this is 1000 - 50 = 950px, so the top background appears once the page scrolls past
        // 950px and hides again above it.
        double screenHeight = DensityUtil.getScreenHeight(this) / 1.58;
        final int initHeight = (int) screenHeight - DensityUtil.dpToPx(this, 25);
        scrollView = findViewById(R.id.scroll_nested);
        final View topBg = findViewById(R.id.view_top_bg);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the top
        // background keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (initHeight < scrollY) {
                        topBg.setVisibility(View.VISIBLE);
                    } else {
                        topBg.setVisibility(View.GONE);
                    }
                }
            });
        }
        initFooter();
        initEmptyTip();
        teacherRecycler = findViewById(R.id.recycle_teachers);
        teacherRecycler.addOnScrollListener(new RecyclerScrollListener() {

            @Override
            public void onLoadMore() {
                // Paging only goes forward when the last page was full and no page request is
                // pending.
                if (moreFlag == 1 && !loadingMore) loadMore(); //还有更多且不在加载中
            }

        });
        // JavaScript must be enabled for the script in htmlTail to run. Without it, the content
        // box stays at zero height under the loading layer.
        WebSettings settings = detailWeb.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // onPageFinished re-measures the view, while onPageStarted and onReceivedError only defer
        // to the superclass.
        detailWeb.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Measures the WebView with no size limit once the page has loaded, so its
                // measured height follows the rendered content.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Reads detail.teacherInfo with no null check, so the presenter must supply it. The subject
     * code is turned into both the title tag and the displayed subject name.
     */
    public final void bindDetail(SpecialDetailInfo detail) {
        String sub = NetworkUtils.getSubjectTag(detail.subject);
        List<String> tags = new ArrayList();
        tags.add(sub);
        titleView.setContentAndTag("  " + detail.title, tags);
        descText.setText("科目:" + NetworkUtils.getSubjectName(detail.subject));
        // This duration text is fixed and is not read from detail.
        durationText.setText("1课时 (25分钟)");
        teacherName.setText(detail.teacherInfo.title);
        // An empty or null icon URL falls back to the default avatar resource.
        if (TextUtils.isEmpty(detail.teacherInfo.icon)) {
            teacherIcon.setImageResource(R.mipmap.icon_default_tea_head);
        } else {
            AppServices.getInstance().getImageLoader().displayCircleImage(this, detail.teacherInfo.icon, teacherIcon, 0, 0);
        }
        suitView.setText(detail.suit);
        String label = detail.teacherInfo.label;
        // Old tag views are removed only when a new non-empty label arrives, so an empty label
        // leaves the existing tags in place.
        if (label != null && label.length() > 0) {
            tabContent.removeAllViews();
            addTags(detail.teacherInfo.label);
        }
    }

    public final void addTags(String tags) {
        String[] items = tags.split(",");
        for (int i = 0; i < items.length; i++) {
            String tag = items[i];
            TextView tv = new TextView(this);
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setSingleLine(true);
            tv.setTextColor(getResources().getColor(R.color.text_common_new_grey_color));
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dpToPx(this, 5), 0, 0, 0);
                tv.setLayoutParams(params);
            }
            tabContent.addView(tv);
        }
    }

    /**
     * Releases the presenter after the superclass teardown. The WebView's cache is cleared, then
     * it is destroyed and set to null, which the null check in loadDetailHtml relies on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (detailWeb != null) {
            detailWeb.clearCache(true);
            detailWeb.destroy();
            detailWeb = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) banner.startAutoPlay();
        // The application-wide flag is cleared before the reload, so each time it is set causes
        // exactly one full comment reload, on the next resume.
        if (BaseAppApplication.should_load_comment_message_info) {
            BaseAppApplication.should_load_comment_message_info = false;
            refreshCount++;
            requestComments("load_all");
        }
    }

    /**
     * When offline, it shows the failure text and leaves loadingMore false, so the next scroll to
     * the end tries again. When online, it sets loadingMore before requesting, and showComments
     * clears it.
     */
    public final void loadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadProgress.setVisibility(View.GONE);
            loadText.setText("妈耶，加载失败~");
            return;
        }
        loadingMore = true;
        requestComments("load_more");
    }

    /**
     * Returns silently when offline or when pageRequests.start refuses. start receives true only
     * for a full load.
     */
    public void requestComments(String loadMode) {
        if (!NetworkUtils.isNetworkAvailable()) return;
        if (!pageRequests.start(loadMode.equals("load_all"))) return;
        // Fields are written here, the request runs on a background thread. load_all restarts at
        // page 1; load_more waits 500 ms before requesting the next page.
        this.loadMode = loadMode;
        if (loadMode.equals("load_all")) this.pageNum = 1;
        if (!TextUtils.isEmpty(this.filter)) this.pageSize = 100;
        // Page and size are copied into finals before the hand-off, so later changes to pageNum or
        // pageSize do not alter a request that is already queued.
        final int page = this.pageNum, size = this.pageSize;
        ThreadUtils.execute(() -> {
            if (!loadMode.equals("load_all")) SystemClock.sleep(500); //加载更多前稍作延迟
            // presenter.loadComments is called from the background thread, not the UI thread.
            presenter.loadComments(tid, "", "", page, size);
        });
    }

    /**
     * Stores the detail for the click handlers, fills the header, and replaces the placeholder
     * page with the description. The banner starts only when there is at least one cover image.
     */
    @Override
    public void showSpecialDetail(SpecialDetailInfo result) {
        this.detail = result;
        bindDetail(result);
        loadDetailHtml(result.desc);
        ArrayList<String> banners = result.cover;
        if (banners != null && !banners.isEmpty()) setBanners(result.cover);
    }

    /**
     * The description goes in unescaped between the head and the tail. With a null base URL the
     * page loads as about:blank, so images and links in the description need absolute URLs to
     * load.
     */
    public final void loadDetailHtml(String content) {
        if (detailWeb == null) return;
        String html = htmlHead + "                            " + content + htmlTail;
        detailWeb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Replaces the banner's images and starts it again.
     */
    public final void setBanners(ArrayList<String> banners) {
        banner.setImages(banners);
        banner.start();
    }

    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void showTeacherDetail(TeacherDetailInfo result) {

    }

    @Override
    public void showProfile(ProfileInfo result) {
        if (result != null) {
            ProfileInfo.ConsumeInfo consume = result.consume;
            long right = consume.free + consume.charge;
        }
    }

    @Override
    public void showConsume(ConsumeInfo consumeInfo) {
        // Reads answerLeastTime with no null check. When canAnswer is false, it opens the dialog
        // activity with the consume info; otherwise it only records an analytics event.
        if (!consumeInfo.answerLeastTime.canAnswer) {
            DialogNoTimeActivity.start(this, consumeInfo);
        } else {
            MobclickAgent.onEvent(this, "EDU_Answer_Teacher_LHC");
        }
    }

    @Override
    public void showComments(ArrayList<CommentInfo> result) {
        // Discards the answer when pageRequests reports it as already answered, leaving every
        // paging field untouched.
        if (pageRequests.answered()) return;
        // A null result only shows the empty tip and allows the next load-more. comments and
        // pageNum stay unchanged.
        if (result == null) {
            updateEmptyTip(result);
            loadingMore = false;
            return;
        }
        // Only a full load replaces the list; a load_more answer is appended.
        if (loadMode.equals("load_all")) comments.clear();
        pageNum++;
        moreFlag = 0;
        // With pageSize 10, a page of 10 sets moreFlag to 1 and the next request asks for page
        // pageNum. A page of 7 leaves it at 0. A last page that happens to hold exactly 10 items
        // still sets 1, so one more request follows, and its shorter or empty result then sets 0.
        if (result.size() == pageSize) moreFlag = 1; //是否还有更多
        comments.addAll(result);
        updateEmptyTip(comments);
        updateFooter(moreFlag, comments);
        adapter.setData(comments);
        // Clearing the flag here, or on a null result above, is what re-enables onLoadMore
        // after loadMore set it.
        loadingMore = false;
    }

    /**
     * When there are more than 8 items, the spinner and text both show; otherwise both hide. The
     * spinner is then shown again only when moreFlag is 1. With 10 items and moreFlag 1, both are
     * visible with the loading text. With 5 items and moreFlag 0, both stay hidden. With 5 items
     * and moreFlag 1, the spinner shows but the text stays hidden.
     */
    public final void updateFooter(int moreFlag, ArrayList datas) {
        if (datas.size() > 8) {
            loadProgress.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadText.setVisibility(View.GONE);
        }
        if (moreFlag == 1) {
            loadProgress.setVisibility(View.VISIBLE);
            loadText.setText("努力加载中...");
        } else {
            loadProgress.setVisibility(View.GONE);
            loadText.setText("没有更多了");
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when NetworkUtils.isClickAllowed reports false. When offline, it shows a
        // network-error toast and opens nothing.
        if (!NetworkUtils.isClickAllowed()) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_call_tea: //联系老师
                // Chat and booking use the tid from the loaded detail, so both are ignored until
                // showSpecialDetail has run.
                if (this.detail != null) IMChatActivity.start(this, this.detail.tid);
                break;
            case R.id.tv_begin: //预约
                if (this.detail != null) {
                    SpecialDetailInfo oneEntry = this.detail;
                    ApointmentActivity.start(this, oneEntry.tid, oneEntry.teacherInfo.title, specialId);
                }
                break;
            case R.id.iv_special_share:
                // Sharing needs the share URL from detail, so it does nothing before the detail
                // arrives.
                if (this.detail == null) return;
                SharePojo share = new SharePojo();
                share.setShareId("");
                share.setShareTitle("专项知识点精讲，快速攻破重难点");
                share.setShareUrl(this.detail.shareUrl);
                share.setShareDes("送你一节专题知识精讲，助你提升成绩");
                share.setShareDesForWeibo("送你一节专题知识精讲，助你提升成绩");
                ShareActivity.start(this, share);
                break;
            case R.id.ll_teacher_detail:
                // Uses the teacher id from the launching Intent, so this works even before the
                // detail has loaded.
                TeacherDetailActivity.startTeacherDetailActivity(this, tid);
                break;
        }
    }
}//end class
