/*
 * Shows one knowledge package: its header, price promotion, sub-course list and comments, and lets
 * the user buy, play, share and comment. A pull-to-refresh or resume calls loadData, which asks
 * KnowledgePresenter for the detail, the sub-courses and the comments. The presenter answers
 * through the KnowledgeView callbacks, which fill the views and update shared state such as
 * buyStatus, isBuyAll, limitPrice, the page counters and the two backing lists. Click handlers
 * then read that state to choose between purchase, playback, the catalogue page or the comment
 * input. The countdown timer, the guide handler and the keyboard layout listener are tied to
 * onPause, onResume and onDestroy, and the comment draft is saved on destroy and restored on
 * create.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewPlayerActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.renvenia.unit.view.GuideView;

import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.NumberFormatUtils;
import app.util.ThreadUtils;
import app.util.TimeUtils;
import app.util.ToastUtils;
import app.core.module.adapter.CommentAdapter;
import app.core.module.adapter.CourseAdapter;
import app.ui.callback.KnowledgeView;
import app.core.module.presenter.KnowledgePresenter;
import app.course.purchase.DataView;
import app.course.purchase.KnowledgeBuyPopup;
import app.pay.KnowledgeDetailCallback;
import app.base.BaseActivity2;

import java.util.ArrayList;

/**
 * Acts as its own presenter view, refresh and load listener, purchase data view and click
 * listener, so every callback below works on the same fields.
 */
public class KnowledgeDetailActivity extends BaseActivity2<KnowledgePresenter> implements KnowledgeView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, DataView, View.OnClickListener {
    /**
     * Footer row inflated by initLoadMoreView and handed to CommentAdapter; its progress bar and
     * label are switched by updateCommentFooter.
     */
    public View loadMoreView;
    public TextView tvSubTitle, tvSubjectNumber, tvPackingPriceOriginal, tvPackingPriceLimit,
            tvSendComment, tvCommentDetail, tvCommentCount, tvNoComment, tvLimit, tvLimitContent;
    public Button btnBuy;
    public ImageView ivNoComment, ivLimit;
    public LinearLayout llBottom, layoutCommentBottom, llLimitBg, specialOfferLayout, llNoComment;
    public EditText commentEdit;
    public RecyclerView recycleCourseList, recycleCommentList;
    public ProgressBar loadMoreProgress;
    public TextView tvLoadMore, tvNoDataTip;
    public ImageView ivNoDataTip;
    /**
     * At most one live timer: updateCountdown cancels the old one before starting a new one, and
     * onPause cancels it.
     */
    public CountDownTimer countDownTimer;
    public CommentAdapter commentAdapter;
    /**
     * Promotion window bounds in seconds since the epoch, parsed from the header; both stay 0
     * until a time-limited offer arrives, so updateCountdown hides the offer row before then.
     */
    public long startTime, endTime;
    /**
     * Subtracted from the root height in observeKeyboard so the status bar is not mistaken for
     * keyboard height.
     */
    public int statusBarHeight;
    public TextView tvFooterText;
    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public CourseAdapter courseAdapter;
    public GuideView guideView;
    public LinearLayout llNoDataTip, llNoCourse;
    public ImageView ivNoCourse;
    public TextView tvNoCourse;
    public View courseLayout;
    public ScrollView scrollView;
    public LinearLayout commentLayout;

    /**
     * Page counters start at 1 and only move forward when a response fills a whole page; a
     * "load_all" reload resets them to 1.
     */
    public int courseListPage = 1;
    /**
     * With 2000 rows per page, one request normally returns everything, so the page rarely
     * advances past 1.
     */
    public int coursePageSize = 2000;
    public int commentPage = 1;
    public int commentPageSize = 2000;
    /**
     * 1 when the last comment page was full and more may exist, else 0; updateCommentFooter reads
     * it.
     */
    public int commentHasMore = 0;
    public KnowledgeSubCourseListInfo selectedCourse;
    public ArrayList<KnowledgeSubCourseListInfo> courseList = new ArrayList<>();
    public ArrayList<KnowledgeCommentListInfo> commentList = new ArrayList<>();
    /**
     * knowledgeId comes from the "kid" extra; limitPrice is the header's limit price and is passed
     * to the purchase popup.
     */
    public String knowledgeId, sid, limitPrice;
    /**
     * Purchase state string from the header: "0" blocks commenting as not bought, "1" allows it,
     * "2" blocks it as expired; any other value gets a generic refusal.
     */
    public String buyStatus = "0";
    public int commentCount;
    /**
     * "1" turns the buy button into a link to the course web page instead of the purchase popup.
     */
    public String isBuyAll = "0";
    /**
     * When true, from the "isOpen" extra, the keyboard is raised each time comments arrive.
     */
    public boolean isOpen = false;
    public GuideHandler guideHandler;
    /**
     * Set only in onDestroy, and only when a guide handler exists; showGuideIfReady checks it so a
     * delayed guide does not open after the screen is gone.
     */
    public boolean isDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sid is read here only from a restored state bundle, so on a fresh launch it stays null
        // when passed to loadSubCourses.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("sid")) {
                sid = savedInstanceState.getString("sid");
            }
        }
        if (getIntent() != null) {
            if (getIntent().getStringExtra("kid") != null) {
                knowledgeId = getIntent().getStringExtra("kid");
            }
        }

        if (getIntent() != null) {
            isOpen = getIntent().getBooleanExtra("isOpen", false);
        }

        // The views must be found before initCourseList and initCommentList configure the
        // RecyclerViews, so the order of these calls matters.
        setContentView(R.layout.activity_detail_knowledge);
        initViews();
        initCourseList();
        initCommentList();
        // Starts the first load through the header refresh rather than through onResume, because
        // onResume skips loading on its first run.
        headerView.startRefresh();
    }

    public final void initViews() {
        // initNoDataViews must run before showErrorState can be called further down, since that
        // method uses the no-data views.
        initLoadMoreView();
        initNoDataViews();

        statusBarHeight = DensityUtil.getStatusBarHeight(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        layoutCommentBottom = (LinearLayout) findViewById(R.id.layout_comment_bottom);


        // The keyboard listener reads statusBarHeight, so it is registered only after that value
        // is set above.
        observeKeyboard(findViewById(R.id.relative_layout), findViewById(R.id.detail_view));

        headerView = (BaseHeaderView) findViewById(R.id.header);
        footerView = (BaseFooterView) findViewById(R.id.footer);
        tvFooterText = (TextView) footerView.findViewById(R.id.text);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        recycleCourseList = (RecyclerView) findViewById(R.id.recycle_course_list);
        recycleCommentList = (RecyclerView) findViewById(R.id.recycle_comment_list);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvSubjectNumber = (TextView) findViewById(R.id.tv_subject_number);
        tvPackingPriceOriginal = (TextView) findViewById(R.id.packing_price_original);
        tvPackingPriceLimit = (TextView) findViewById(R.id.packing_price_limit);
        llLimitBg = (LinearLayout) findViewById(R.id.ll_limit_bg);
        ivLimit = (ImageView) findViewById(R.id.iv_limit);
        tvLimit = (TextView) findViewById(R.id.tv_limit);
        tvLimitContent = (TextView) findViewById(R.id.tv_limit_content);
        specialOfferLayout = (LinearLayout) findViewById(R.id.special_offer_layout);
        tvSendComment = (TextView) findViewById(R.id.tv_send_comment);
        commentEdit = (EditText) findViewById(R.id.edt_comment_content);
        tvCommentDetail = (TextView) findViewById(R.id.tv_comment_detail);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        // Listeners are bound before the draft is restored, so setting the draft text runs the
        // TextWatcher and enables the send button.
        bindListeners();
        // Restores the text saved in onDestroy for this knowledgeId into both the edit box and the
        // collapsed preview.
        String draftComment = NetworkUtils.getDraftComment(knowledgeId);
        if (!TextUtils.isEmpty(draftComment)) {
            commentEdit.setText(draftComment);
            commentEdit.setSelection(draftComment.length());
            tvCommentDetail.setText(draftComment);
        }
        // Without a network, the error page replaces the content right away; the initial refresh
        // still runs and hits the same check in loadData.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            showErrorState(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
        }
    }

    @Override
    public void showError(String msg) {
        showErrorState(true, msg, R.mipmap.err_no_data_konwledge_detail);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void handleEvent(Object... args) {
        // args[0] is the event name; only "commentItemClick" acts, and it expects the comment id
        // at args[3] and the comment object at args[4].
        String type = (String) args[0];
        switch (type) {
            case "ItemClickSub":

                break;
            case "courseItemClick":

                break;
            case "commentItemClick":
                SubCommentActivity.start(activity, (String) args[3], (KnowledgeCommentListInfo) args[4], buyStatus);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadComplete() {
        dismissLoading();
    }

    @Override
    public void onLoadMore(BaseFooterView view) {
        // Paging from the footer fetches nothing; it just ends the footer's loading state after
        // 100 ms.
        view.postDelayed(view::stopLoad, 100L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_comment:
                // Trimmed before checking, so a message of only spaces counts as empty, and the
                // 100-character limit applies to the trimmed text.
                String comment = commentEdit.getText().toString().trim();
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!TextUtils.isEmpty(comment)) {
                        if (comment.length() <= 100) {
                            presenter.sendComment(knowledgeId, comment);
                        } else {
                            ToastUtils.showShortToastText(activity, "评论最多100字哦～");
                        }
                    } else {
                        ToastUtils.showShortToastText(activity, "请输入你要评论的内容");
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.net_error);
                }
                break;
            case R.id.tv_comment_detail:
                // A GONE scroll view means the error page is showing, so the comment, share and
                // buy actions are ignored or refused.
                if (scrollView.getVisibility() == View.GONE) {
                    return;
                }
                if (buyStatus.equals("0")) {
                    ToastUtils.showShortToastText(activity, "您未购买过课程，暂不能评论");
                    return;
                }
                if (buyStatus.equals("2")) {
                    ToastUtils.showShortToastText(activity, "您购买的课程已过期，咱不能评论");
                    return;
                }
                if (buyStatus.equals("1")) {
                    showCommentInput();
                    return;
                }
                ToastUtils.showShortToastText(activity, "您暂时无法评论");
                break;
            case R.id.img_share:
                if (scrollView.getVisibility() == View.GONE) {
                    return;
                }
                String shareUrl = "https://www.tutoring.example/h5/fromnet/share/knowledge/index.html?kid=" + knowledgeId;
                SharePojo pojo = new SharePojo();
                pojo.setShareId("");
                pojo.setShareTitle("家教辅导1对1免费作业答疑");
                pojo.setShareUrl(shareUrl);
                pojo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
                pojo.setShareDesForWeibo("家教辅导1对11s钟搞定难点，谁还不是别人家的孩子啦！");
                ShareActivity.start(activity, pojo);
                break;
            case R.id.btn_buy:
                if (scrollView.getVisibility() == View.GONE || courseAdapter.getDataCount() == 0) {
                    ToastUtils.showShortToastText(activity, "暂无课程可以购买哦～");
                    return;
                }
                // Everything already bought, so the button opens the course web page for this
                // knowledgeId instead of the purchase flow.
                if (isBuyAll.equals("1")) {
                    CourseWebviewActivity.start(activity, knowledgeId);
                    return;
                }
                // Asks the presenter for purchase options; the popup appears later in showBuyList.
                buyKnowledge();
                break;
            case R.id.img_comment:
            case R.id.tv_comment_count:
                // Posted so the scroll runs after the pending layout, when commentLayout.getTop()
                // holds its real offset inside the scroll view.
                scrollView.post(() -> scrollView.scrollTo(0, commentLayout.getTop()));
                break;
            default:
                break;
        }
    }

    @Override
    public KnowledgePresenter createPresenter() {
        return new KnowledgePresenter(this);
    }

    public void loadData(String from) {

        // Offline: stop the refresh spinner and show the error page, otherwise the header would
        // keep spinning with no request sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            headerView.stopRefresh();
            showErrorState(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
            return;
        }
        // All three presenter requests are made inside the task given to ThreadUtils.execute, one
        // after another, with the page counters as they stand at that moment.
        ThreadUtils.execute(() -> {
            // "load_all" restarts both lists from page 1; any other caller waits 500 ms first and
            // keeps the current pages.
            if (from.equals("load_all")) {
                courseListPage = 1;
                commentPage = 1;
            } else {
                SystemClock.sleep(500L);
            }
            presenter.loadDetail(knowledgeId);
            presenter.loadSubCourses(knowledgeId, sid, courseListPage, coursePageSize);
            presenter.loadComments(knowledgeId, commentPage, commentPageSize);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onCreate, which already started a load, so only later
        // resumes reload everything.
        if (hasResumed)
            loadData("load_all");
        hasResumed = true;
        // Restarts the countdown that onPause cancelled; with no offer loaded, the zero bounds
        // just hide the offer row.
        updateCountdown();
    }

    public boolean hasResumed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the delayed guide post; isDestroyed covers a post that
        // was already queued on the list.
        if (guideHandler != null) {
            isDestroyed = true;
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }
        if (guideView != null) {
            guideView.hide();
        }
        // Saves whatever is in the edit box, even empty text, as the draft for this knowledge id;
        // initViews restores it.
        NetworkUtils.saveDraftComment(knowledgeId, commentEdit.getText().toString());
    }

    public final void updateCountdown() {
        // Seconds, to match startTime and endTime; for example start 1000, end 4600 and now 2000
        // falls in the window, while now 4600 does not, since the end is exclusive.
        long currentTime = System.currentTimeMillis() / 1000;

        // 当前时间处于限时特价活动期间
        if (currentTime >= startTime && currentTime < endTime) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            specialOfferLayout.setVisibility(View.VISIBLE);
            tvLimit.setText("限时特价");
            ivLimit.setImageResource(R.mipmap.icon_limit_time);
            llLimitBg.setBackgroundResource(R.drawable.shape_corner_purple);
            // Remaining time in milliseconds; with endTime 4600 s and now 2000.5 s it is 2599500
            // ms, shown as 2599 seconds of duration.
            long millisUntilFinished = endTime * 1000 - System.currentTimeMillis();
            SpannableString distanceEnd = new SpannableString("距离活动结束还有  " + TimeUtils.formatDuration(millisUntilFinished / 1000));
            ForegroundColorSpan fieldSpan = new ForegroundColorSpan(Color.parseColor("#EC77AF"));
            CharacterStyle cStyle = CharacterStyle.wrap(fieldSpan);
            // Index 10 is the length of the fixed prefix (eight characters plus two spaces), so
            // only the formatted duration is coloured.
            distanceEnd.setSpan(cStyle, 10, distanceEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skips setText when the visible text is already the same, which avoids relaying out
            // the view for an unchanged value.
            if (!tvLimitContent.getText().toString().equals(distanceEnd.toString())) {
                tvLimitContent.setText(distanceEnd);
            }
            // Ticks every second for the remaining time; each tick rebuilds the same coloured
            // string as above from the tick's own remaining milliseconds.
            countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SpannableString distanceEnd = new SpannableString("距离活动结束还有  " + TimeUtils.formatDuration(millisUntilFinished / 1000));
                    ForegroundColorSpan fieldSpan = new ForegroundColorSpan(Color.parseColor("#EC77AF"));
                    CharacterStyle cStyle = CharacterStyle.wrap(fieldSpan);
                    distanceEnd.setSpan(cStyle, 10, distanceEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!tvLimitContent.getText().toString().equals(distanceEnd.toString())) {
                        tvLimitContent.setText(distanceEnd);
                    }
                }

                @Override
                public void onFinish() {
                    // When the window closes while the screen is visible, the offer row is hidden;
                    // the header prices are left as they are.
                    specialOfferLayout.setVisibility(View.GONE);
                    cancel();
                }
            };
            countDownTimer.start();
        } else {  //  不在活动时间段内
            specialOfferLayout.setVisibility(View.GONE);
        }
    }

    public final void initLoadMoreView() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        // Inflating with a null parent drops the layout's root parameters, so full width and wrap
        // height are set here.
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreProgress = loadMoreView.findViewById(R.id.progressBar);
        tvLoadMore = loadMoreView.findViewById(R.id.tv_load);
        loadMoreProgress.setVisibility(View.GONE);
        tvLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void showSubCourseHead(KnowledgeSubCourseHeadInfo headInfo) {
        // Stops the spinner first so it ends on both the empty and the success path.
        headerView.stopRefresh();
        if (headInfo == null) {
            ToastUtils.showShortToastText(activity, "数据异常，请退出重进哦");
            showErrorState(true, "暂无内容", R.mipmap.err_no_data_konwledge_detail);
            return;
        } else {
            // A valid header clears any earlier error page and shows the scroll view again.
            showErrorState(false, "", R.mipmap.err_no_net);
        }
        // An empty buyStatus or isBuyAll from the server keeps the previous value rather than
        // resetting it.
        if (!TextUtils.isEmpty(headInfo.buyStatus)) {
            buyStatus = headInfo.buyStatus;
        }
        tvSubjectNumber.setText(String.format("%s讲 · %s人学过", headInfo.count.section, NumberFormatUtils.formatCountString(headInfo.count.watch)));
        tvSubTitle.setText(headInfo.title);
        tvPackingPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tvPackingPriceOriginal.setText(String.format("¥%s", headInfo.priceInfo.original_price));
        tvPackingPriceLimit.setText(headInfo.priceInfo.limit_price);
        limitPrice = headInfo.priceInfo.limit_price;
        // count.comment must be a decimal integer string; parseInt throws on anything else,
        // including null.
        commentCount = Integer.parseInt(headInfo.count.comment);
        tvCommentCount.setText(NumberFormatUtils.formatCount(commentCount));
        if (!TextUtils.isEmpty(headInfo.isBuyAll)) {
            isBuyAll = headInfo.isBuyAll;
        }
        // "1" means everything is bought: the buy button is dimmed and opens the catalogue.
        if (isBuyAll.equals("1")) {
            btnBuy.setText("已购买");
            btnBuy.setAlpha(0.5f);
        } else {
            btnBuy.setText("立即购买");
        }
        // Re-shown on every header load because price type "1" hides it below, and a later header
        // may have another type.
        tvPackingPriceOriginal.setVisibility(View.VISIBLE);  //  还原显示原价
        // Type "3" is a limited quantity offer, "2" a limited time offer and "1" no offer; for any
        // other type the offer row keeps its last visibility.
        if (headInfo.priceInfo.type.equalsIgnoreCase("3")) {  //限量优惠
            specialOfferLayout.setVisibility(View.VISIBLE);
            tvLimit.setText("限量优惠");
            ivLimit.setImageResource(R.mipmap.icon_limit_count);
            llLimitBg.setBackgroundResource(R.drawable.shape_corner_yellow);

            String hasSend = headInfo.priceInfo.buy_number;
            String remainder = headInfo.priceInfo.number_surplus;
            // A missing sold count is shown as 0; remainder is used as sent and must not be null,
            // since its length sets the span.
            if(TextUtils.isEmpty(hasSend)){
                hasSend = "0";
            }
            SpannableString disSpan = new SpannableString("已售出" + hasSend + "份，剩余" + remainder + "份，欲购从速!");
            ForegroundColorSpan numSpan1 = new ForegroundColorSpan(Color.parseColor("#7642FC"));
            // Colours the sold count right after its three-character prefix; with sold "12" and
            // remainder "8" the text starts with the prefix, then "12" at 3 to 5.
            disSpan.setSpan(CharacterStyle.wrap(numSpan1), 3, 3 + hasSend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan numSpan2 = new ForegroundColorSpan(Color.parseColor("#7642FC"));
            // Skips the four-character text between the numbers; with sold "12" the remainder
            // starts at 7 + 2 = 9, so "8" is coloured from 9 to 10.
            disSpan.setSpan(CharacterStyle.wrap(numSpan2), 7 + hasSend.length(), 7 + hasSend.length() + remainder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLimitContent.setText(disSpan);
        } else if (headInfo.priceInfo.type.equalsIgnoreCase("2")) {    //  限时特价
            if (TextUtils.isEmpty(headInfo.priceInfo.startTime) || TextUtils.isEmpty(headInfo.priceInfo.endTime)) {
                specialOfferLayout.setVisibility(View.GONE);  //  不显示限时特价
            } else {
                // Times arrive as strings of epoch seconds; Long.valueOf throws if they are not
                // numeric.
                startTime = Long.valueOf(headInfo.priceInfo.startTime);
                endTime = Long.valueOf(headInfo.priceInfo.endTime);
                // Only this type starts the countdown; the other branches show a static text or
                // hide the row.
                updateCountdown();
            }

        } else if (headInfo.priceInfo.type.equalsIgnoreCase("1")) {
            specialOfferLayout.setVisibility(View.GONE);  //  不显示限时特价
            tvPackingPriceOriginal.setVisibility(View.GONE);  //  隐藏显示原价
        }

    }

    @Override
    public void showSubCourseList(ArrayList<KnowledgeSubCourseListInfo> mArrayList) {
        headerView.stopRefresh();
        // An empty or null response shows the "no content" state only if nothing was loaded
        // before. Otherwise the current list stays on screen.
        if (mArrayList == null && !courseList.isEmpty()) {
            return;
        }
        // Entered when the response has rows, or when it is empty and rows were loaded before.
        if ((mArrayList != null && !mArrayList.isEmpty()) || !courseList.isEmpty()) {
            // A page-1 response replaces the list; later pages are appended after the existing
            // rows.
            if (courseListPage == 1) {
                courseList.clear();
            }
            showCourseState(false, "");
            // A full page means more may exist, so the next request asks for the following page.
            if (mArrayList.size() == coursePageSize) {
                courseListPage++;
            }
            courseList.addAll(mArrayList);
            courseAdapter.setData(courseList);
            // The guide is shown only until showGuide stores the flag; each list load before that
            // schedules a new attempt 1200 ms later, after the rows have had time to lay out.
            if(!NetworkUtils.getBoolean("knowledge_detail_guide_flag", false)){
                guideHandler = new GuideHandler();
                guideHandler.postDelayed(()->showGuideIfReady(),1200L);
            }
        } else {
            showCourseState(true, "暂无内容");
        }
    }

    /**
     * Plain Handler subclass with no message handling of its own; it is only used for postDelayed
     * and for cancelling the guide in onDestroy.
     */
    public static class GuideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public final void initCommentList() {
        recycleCommentList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleCommentList.setLayoutManager(manager);
        recycleCommentList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycleCommentList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The load-more footer view goes to the comment adapter, so initLoadMoreView must run
        // first; initViews calls it before this method runs.
        commentAdapter = new CommentAdapter(this, loadMoreView);

        recycleCommentList.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(commentItemClickListener);

    }

    public final void initCourseList() {
        recycleCourseList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleCourseList.setLayoutManager(manager);
        recycleCourseList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycleCourseList.getItemAnimator()).setSupportsChangeAnimations(false);
        courseAdapter = new CourseAdapter(this);

        recycleCourseList.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(courseItemClickListener);
    }

    public final void bindListeners() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        recycleCourseList.setHasFixedSize(true);
        // Nested scrolling is off so both lists move with the outer ScrollView instead of
        // scrolling on their own.
        recycleCourseList.setNestedScrollingEnabled(false);

        recycleCommentList.setHasFixedSize(true);
        recycleCommentList.setNestedScrollingEnabled(false);
        tvCommentCount.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        findViewById(R.id.img_comment).setOnClickListener(this);
        findViewById(R.id.tv_comment_detail).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for text that is not blank after trimming; the colour
                // change shows the state.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    tvSendComment.setEnabled(true);
                    tvSendComment.setTextColor(Color.parseColor("#FF7642FC"));
                    if (s.toString().trim().length() > 100) {
                        ToastUtils.showShortToastText(activity, "评论最多100字哦～");
                        // Drops the last character of the trimmed text; setText runs this watcher
                        // again, so pasted text over the limit is cut one character per pass until
                        // 100 remain.
                        commentEdit.setText(s.toString().trim().substring(0, s.toString().trim().length() - 1));
                        commentEdit.setSelection(commentEdit.getText().length());
                    }
                } else {
                    tvSendComment.setEnabled(false);
                    tvSendComment.setTextColor(Color.parseColor("#FFB6BDCD"));
                }
            }
        });

    }

    public CommentAdapter.OnItemClickListener commentItemClickListener = (view, position) -> {
        // When not logged in, tapping a comment does nothing.
        if (NetworkUtils.isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable()) {
                SubCommentActivity.start(activity, commentList.get(position).id, commentList.get(position), buyStatus);
            } else {
                ToastUtils.showToastRes(KnowledgeDetailActivity.this, R.string.net_error);
            }
        }
    };

    public CourseAdapter.ItemClickListener courseItemClickListener = (view, pos) -> {
        if (NetworkUtils.isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable()) {

                selectedCourse = courseList.get(pos);
                // Only the first video of a sub-course is played; videos must hold at least one
                // entry or get(0) throws.
                KnowledgeSubCourseListInfo.Videos video = selectedCourse.videos.get(0);
                // Bought courses play directly; "h5" videos open in the web player and every other
                // type in the native player.
                if (selectedCourse.is_buy.equalsIgnoreCase("1")) {
                    if (video.video_type.equals("h5")) {
                        WebViewPlayerActivity.start(activity,video.video_url);
                    } else {
                        VideoPlayerActivity.start(activity, video.video_url, video.title, video.cover);
                    }
                } else {    // 还未购买
                    // For a course not bought, audition "0" starts the purchase flow; any other
                    // value plays the same video as a preview.
                    if (selectedCourse.audition.equalsIgnoreCase("0")) {   //  不允许试听
                        buyKnowledge();
                    } else {    //  允许试听
                        if (video.video_type.equals("h5")) {
                            WebViewPlayerActivity.start(activity,video.video_url);
                        } else {
                            VideoPlayerActivity.start(activity, video.video_url, video.title, video.cover);
                        }
                    }
                }
            } else {
                ToastUtils.showToastRes(KnowledgeDetailActivity.this, R.string.net_error);
            }
        }

    };

    public final void buyKnowledge() {
        presenter.loadBuyInfo(knowledgeId);
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            // Uses the focused view's window token; with nothing focused there is no keyboard to
            // close, so it returns.
            InputMethodManager manager = (InputMethodManager) currentFocus.getContext().getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(currentFocus.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void showBuyList(ArrayList<KnowledgeBuyInfo> list) {
        KnowledgeBuyPopup.Builder builder = new KnowledgeBuyPopup.Builder(this);
        builder.setAllItems(list);
        builder.setCourseId(knowledgeId);
        builder.setCallback(new KnowledgeDetailCallback(this));
        builder.setNote("取消");
        builder.setHint("完成");
        builder.setTitle("选择购买");
        // Price is the limit price from the last header load, null if no header has arrived yet.
        builder.setPrice(limitPrice);
        builder.build().show(findViewById(R.id.mBottom));
    }

    @Override
    public void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> mArrayList) {
        // Each comment response raises the keyboard while isOpen is true, even after the user
        // closes it.
        if (isOpen)
            NetworkUtils.showKeyboard(commentEdit);

        // A null response keeps comments already shown; if none are shown, it falls through to the
        // empty state.
        if (mArrayList == null && !commentList.isEmpty()) {
            return;
        }
        if ((mArrayList != null && !mArrayList.isEmpty()) || !commentList.isEmpty()) {
            if (commentPage == 1) {
                commentList.clear();
            }
            showCommentState(false, "");
            // Reset on each response, so the footer shows "more" only for a full page; with 2000
            // rows a page, 30 comments give hasMore 0.
            commentHasMore = 0;
            if (mArrayList.size() == commentPageSize) {
                commentPage++;
                commentHasMore = 1;
            }
            commentList.addAll(mArrayList);
            updateCommentFooter(commentHasMore, commentList);
            commentAdapter.setData(commentList);
        } else {
            showCommentState(true, "暂无评价");
        }
    }

    public final void showCommentState(boolean hasNoData, String noDataText) {

        // The message and image are set on every call; the boolean only chooses whether the tip or
        // the list is visible.
        tvNoComment.setText(noDataText);
        ivNoComment.setImageResource(R.mipmap.err_no_data_konwledge_comment);
        if (hasNoData) {
            llNoComment.setVisibility(View.VISIBLE);
            recycleCommentList.setVisibility(View.GONE);
        } else {
            llNoComment.setVisibility(View.GONE);
            recycleCommentList.setVisibility(View.VISIBLE);
        }
    }

    public final void showCourseState(boolean hasNoData, String noDataText) {
        tvNoCourse.setText(noDataText);
        ivNoCourse.setImageResource(R.mipmap.err_no_data_konwledge_course_list);
        if (hasNoData) {
            llNoCourse.setVisibility(View.VISIBLE);
            recycleCourseList.setVisibility(View.GONE);
        } else {
            llNoCourse.setVisibility(View.GONE);
            recycleCourseList.setVisibility(View.VISIBLE);
        }
    }


    public final void updateCommentFooter(int hasMore, ArrayList list) {
        // Short lists of five or fewer rows hide the footer; a longer list shows it, but the check
        // below still hides it when hasMore is 0.
        if (list.size() <= 5) {
            loadMoreProgress.setVisibility(View.GONE);
            tvLoadMore.setVisibility(View.GONE);
        } else {
            loadMoreProgress.setVisibility(View.VISIBLE);
            tvLoadMore.setVisibility(View.VISIBLE);
        }

        // With 12 comments and hasMore 0, the footer is first shown, then hidden again here, and
        // the pull footer gets the end-of-list text.
        if (hasMore == 1) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            tvLoadMore.setText("努力加载中...");
        } else {
            loadMoreProgress.setVisibility(View.GONE);
            tvLoadMore.setVisibility(View.GONE);
            tvFooterText.setText("人家也是有底线的~");
        }

    }


    public void showCommentInput() {
        commentEdit.requestFocus();
        commentEdit.setCursorVisible(true);
        InputMethodManager manager = (InputMethodManager) commentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is
        // currently closed.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void hideLoading() {
        // Treated as the end of a successful comment send: the count goes up locally, the draft is
        // cleared and the comment list reloads from page 1.
        ToastUtils.showShortToastText(activity, "评论成功");
        commentCount = commentCount + 1;
        tvCommentCount.setText(NumberFormatUtils.formatCount(commentCount));
        commentPage = 1;
        hideKeyboard();
        // Clearing the text runs the TextWatcher, which disables the send button again.
        commentEdit.setText("");
        tvCommentDetail.setText("");
        NetworkUtils.clearDraftComment(knowledgeId);
        presenter.loadComments(knowledgeId, commentPage, commentPageSize);
    }

    @Override
    public void onRefresh(BaseHeaderView header) {
        // The 600 ms delay lets the header's refresh animation show before loadData runs.
        header.postDelayed(() -> loadData("load_all"), 600L);
    }

    public final void observeKeyboard(final View rootLayout, View scrollableLayout) {
        // Runs on every global layout pass, so keyboardShown keeps the scroll and bottom-bar swap
        // to once per keyboard opening.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            rootLayout.getWindowVisibleDisplayFrame(r);
            // The hidden height is the root height, minus the status bar, minus the visible
            // bottom; for example 1920 - 72 - 1100 = 748 px, above 100, so the keyboard counts as
            // open.
            int heightDiff = rootLayout.getHeight() - statusBarHeight - r.bottom;
            // 软键盘没有被关闭
            if (heightDiff > 100) {
                if (!keyboardShown) {
                    int[] location = new int[2];
                    scrollableLayout.getLocationInWindow(location);
                    // Scrolls the root so the bottom of scrollableLayout sits at the bottom of the
                    // visible area, just above the keyboard.
                    rootLayout.scrollTo(0, location[1] + scrollableLayout.getHeight() - r.bottom);
                    llBottom.setVisibility(View.GONE);
                    // While typing, the comment bar replaces the normal bottom bar.
                    layoutCommentBottom.setVisibility(View.VISIBLE);
                    keyboardShown = true;
                }
            } else {
                // Only a visible root is reset, so layout passes while it is hidden leave the
                // scroll alone.
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    if (keyboardShown) {
                        keyboardShown = false;
                    }
                    rootLayout.scrollTo(0, 0);
                    llBottom.setVisibility(View.VISIBLE);
                    layoutCommentBottom.setVisibility(View.GONE);
                    // Copies the typed text into the collapsed preview, so an unsent comment still
                    // shows after the keyboard closes.
                    tvCommentDetail.setText(commentEdit.getText().toString());
                }
            }
        });
    }

    /**
     * True between the keyboard opening and the next layout pass that sees it closed.
     */
    public boolean keyboardShown = false;


    public final void initNoDataViews() {
        llNoDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        ivNoDataTip = (ImageView) findViewById(R.id.iv_no_data_tip);
        tvNoDataTip = (TextView) findViewById(R.id.tv_no_data_tip);
        // Tapping the error page retries with a full reload and shows the refresh spinner.
        llNoDataTip.setOnClickListener((v) -> {
            headerView.startRefresh();
            loadData("load_all");
        });

        llNoCourse = (LinearLayout) findViewById(R.id.ll_no_course);
        // The no-course and no-comment blocks reuse the same inner ids, so each is looked up
        // inside its own container.
        ivNoCourse = (ImageView) llNoCourse.findViewById(R.id.iv_no_data_tip);
        tvNoCourse = (TextView) llNoCourse.findViewById(R.id.tv_no_data_tip);

        llNoComment = (LinearLayout) findViewById(R.id.ll_no_comment);
        ivNoComment = (ImageView) llNoComment.findViewById(R.id.iv_no_data_tip);
        tvNoComment = (TextView) llNoComment.findViewById(R.id.tv_no_data_tip);
    }

    public final void showErrorState(boolean hasError, String errorText, int imgId) {
        if (hasError) {
            llNoDataTip.setVisibility(View.VISIBLE);
            // The error page and the scroll view are never both visible, and the click handlers
            // use the scroll view's visibility to tell which one is showing.
            scrollView.setVisibility(View.GONE);
            tvNoDataTip.setText(errorText);
            ivNoDataTip.setImageResource(imgId);
        } else {
            llNoDataTip.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public final void showGuideIfReady() {
        recycleCourseList.post(() -> {
            // Runs after the list's next layout; a list that was emptied or a destroyed screen
            // skips the guide.
            if (courseAdapter.getDataCount() > 0 && !isDestroyed) {
                // Targets the first visible row, so getChildAt(0) must exist; the data-count check
                // is what makes that likely.
                courseLayout = recycleCourseList.getChildAt(0).findViewById(R.id.ll_course);
                showGuide();
            }
        });
    }

    public final void showGuide() {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.mipmap.v_guide_knowledge_detail);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // The guide image is placed below the first course row, shifted 60 dp right and half the
        // row height plus 10 dp down, with a 10 dp margin around the highlighted rectangle.
        guideView = GuideView.Builder.newInstance(activity)
                .setTargetView(courseLayout)//指定目标控件
                .setCustomGuideView(imageView)//引导图
                .setDirection(GuideView.Direction.BOTTOM)//引导图显示在目标控件的下方
                .setShape(GuideView.MyShape.RECTANGULAR)//目标控件形状:矩形
                .setOffset(DensityUtil.dpToPx(activity, 60.0f), courseLayout.getHeight()/2+ DensityUtil.dpToPx(activity,10.0f))
                .setRadius(20)//矩形圆角半径
                .setMargins(-DensityUtil.dpToPx(activity, 10.0f), -DensityUtil.dpToPx(activity, 10.0f), DensityUtil.dpToPx(activity, 10.0f), DensityUtil.dpToPx(activity, 10.0f))//边距
                .setBgColor(getResources().getColor(R.color.guide_bg_color))//引导图背景色
                .setOnGuideClickListener(() -> {
                    guideView.hide();
                }).build();
        guideView.show();
        // Stores the flag as soon as the guide is shown, so later list loads in showSubCourseList
        // schedule no guide, whether or not the user taps it away.
        NetworkUtils.put(activity, "knowledge_detail_guide_flag", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the screen is not visible; onResume builds a new timer from the
        // current time.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Starts this screen for one knowledge id; isOpen is not set here, so it defaults to false.
     */
    public static void start(Context context, String kid) {
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeDetailActivity.class);
        intent.putExtra("kid", kid);
        context.startActivity(intent);
    }
}
