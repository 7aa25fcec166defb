/*
 * Shows the replies under one first-level comment, pages through them and posts new replies.
 * onCreate reads the comment id, the main comment and a purchase status from the Intent, then
 * builds the views and starts the header refresh. loadComments asks the presenter for a page on a
 * worker thread, and the presenter answers in showKnowledgeComments, which merges the page into
 * comments and hands the list to the adapter. The fields page, hasMoreData, loadingMore and
 * loadType are shared by loadComments, loadMore, the scroll listener and showKnowledgeComments.
 * The send button, or a tap on a row, decides through replying and replyToUid which kind of
 * comment sendComment posts.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.core.module.adapter.CommentAdapter;
import app.ui.callback.KnowledgeCommentView;
import lib.edu.course.presenter.KnowledgeCommentPresenter;
import app.edu.data.user.UserManager;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

/**
 * 二级评论列表界面
 */

public class SubCommentActivity extends BaseActivity2<KnowledgeCommentPresenter> implements KnowledgeCommentView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    //加载更多的View
    public View footerView;
    //加载更多的菊花图、文案
    public ProgressBar loadingProgress;
    public TextView loadingText;
    //无数据提示
    public LinearLayout llNoData;
    //一级评论id
    public String commentId;


    public CommentAdapter adapter;


    public BaseHeaderView header;
    public BaseFooterView footer;
    public TextView footerText;
    public TextView sendButton;
    public EditText commentEditText;
    public RecyclerView recyclerView;

    // 当前页码
    public int page = 1;
    // 是否还有更多数据
    public int hasMoreData = 0;
    public int pageSize = 20;
    public boolean loadingMore = false;
    public String loadType = "load_all";     // 加载类型：load_all 或 load_more
    /**
     * loadComments passes its requests through start, and showKnowledgeComments drops a response
     * when answered returns true. It is given a runnable that performs a full reload.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadComments("load_all"));
    public boolean replying;              // 是否在回复某人
    public String replyToUid;             // 回复的uid
    /**
     * Comes from the Intent and is inserted at index 0 on every full load.
     */
    public KnowledgeCommentListInfo mainComment;
    public ArrayList<KnowledgeCommentListInfo> comments = new ArrayList<>();
    /**
     * Filled in initViews and subtracted from the root height in observeKeyboard.
     */
    public int statusBarHeight;
    public boolean keyboardShown = false;

    /**
     * getStringExtra can replace this default with null. initListeners treats null and empty the
     * same as "0".
     */
    public String buyStatus = "0";//购买状态 0:未购买，2:已过期

    @Override
    public KnowledgeCommentPresenter createPresenter() {
        return new KnowledgeCommentPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones written in start.
            commentId = intent.getStringExtra("WeFirstCommentItemId");
            mainComment = (KnowledgeCommentListInfo) intent.getSerializableExtra("WeMainCommentItem");
            buyStatus = intent.getStringExtra("buyStatus");
        }

        setContentView(R.layout.activity_sub_comment);
        initViews();
        initRecyclerView();
        // This activity is set as the header's refresh listener in initListeners, and onRefresh is
        // where the first full load is issued.
        header.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViews() {
        initFooterView();
        initNoDataView();
        // The status bar height is subtracted in the keyboard check.
        statusBarHeight = DensityUtil.getStatusBarHeight(this);

        // The first view scrolls, and the second is the view to keep visible above the keyboard.
        observeKeyboard(findViewById(R.id.relative_layout), findViewById(R.id.detail_view));
        header = (BaseHeaderView) findViewById(R.id.header);
        footer = (BaseFooterView) findViewById(R.id.footer);
        // footerText lives inside the header/footer widget, not in footerView, and updateFooter
        // writes the end-of-list text to it.
        footerText = (TextView) footer.findViewById(R.id.text);
        commentEditText = (EditText) findViewById(R.id.edt_comment_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_sub_comment);
        sendButton = (TextView) findViewById(R.id.tv_send_comment);
        initListeners();
    }

    public final void initListeners() {

        // When the status is missing or "0" (not bought), or "2" (expired), TYPE_NULL keeps the
        // soft keyboard from opening on tap, and a tap shows the matching toast instead.
        if(TextUtils.isEmpty(buyStatus)||buyStatus.equals("0")||buyStatus.equals("2")){
            commentEditText.clearFocus();
            commentEditText.setInputType(InputType.TYPE_NULL);
            commentEditText.setOnClickListener(v ->{
                if(TextUtils.isEmpty(buyStatus)||buyStatus.equals("0")){
                    ToastUtils.showShortToastText(activity, "您未购买过课程，暂不能评论");
                }else {
                    if(buyStatus.equals("2")){
                        ToastUtils.showShortToastText(activity, "您购买的课程已过期，咱不能评论");
                    }
                }
            });
        }

        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        // 滑到底部时加载更多评论
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {

            @Override
            public void onLoadMore() {
                // loadingMore blocks a second load while one is running. It is set in loadMore and
                // cleared when a page or a failure arrives.
                if (hasMoreData == 1 && !loadingMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });


        // The checks run in order (network, empty text, then more than 100 characters after
        // trimming), and each failure returns before anything is sent.
        sendButton.setOnClickListener(v -> {
            String commentContent = commentEditText.getText().toString().trim();

            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            if (TextUtils.isEmpty(commentContent)) {
                ToastUtils.showShortToastText(activity, "请输入你要评论的内容");
                return;
            }
            if (commentContent.length() > 100) {
                ToastUtils.showShortToastText(activity, "评论最多100字哦～");
                return;
            }

            // A reply to another user is sent as type "2" with their uid. Otherwise type "1" goes
            // with an empty uid.
            if (replying) {
                presenter.sendComment(commentId, commentContent, "2", replyToUid);
            } else {
                presenter.sendComment(commentId, commentContent, "1", "");
            }

            // Reply state is cleared after every send, so the next send is type "1" unless a row
            // is tapped again.
            replyToUid = "";
            replying = false;
            //清空评论框
            commentEditText.setText("");
            hideKeyboard();
        });

        //添加输入内容监听
        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Send is enabled only while the trimmed text is non-empty, and its colour follows
                // that state.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#FF7642FC"));

                    // Drops one trimmed character per pass. setText fires this watcher again, so
                    // the text shrinks until it reaches 100. Example: pasting 102 characters gives
                    // 101, then 100, with two toasts. Leading and trailing spaces are also
                    // removed.
                    if(editable.toString().trim().length()>100){
                        ToastUtils.showShortToastText(activity, "评论最多100字哦～");
                        commentEditText.setText(editable.toString().trim().substring(0,editable.toString().trim().length()-1));
                        commentEditText.setSelection(commentEditText.getText().length());
                    }
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(Color.parseColor("#FFB6BDCD"));
                }
            }
        });

    }


    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // 固定大小，提高性能
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // The adapter is given footerView, whose progress bar and text updateFooter toggles.
        adapter = new CommentAdapter(this, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * pos indexes comments, where row 0 is mainComment after a full load.
     */
    public CommentAdapter.OnItemClickListener itemClickListener = new CommentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // isClickAllowed drops rapid repeat taps.
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // Tapping another user's row enters reply mode and names them in the hint. Tapping
            // your own row leaves plain comment mode.
            if (!comments.get(pos).user_info.uid.equalsIgnoreCase(UserManager.getInstance().getUserInfo().uid)) {
                replying = true;
                replyToUid = comments.get(pos).user_info.uid;
                commentEditText.setHint("回复：" + comments.get(pos).user_info.name);

            } else {
                commentEditText.setHint("请评论");
                replying = false;

            }
            // Focus is requested and the soft keyboard shown explicitly, so the input box is ready
            // right after the tap.
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentEditText, 0);
        }
    };

    @Override
    public void onRefresh(BaseHeaderView view) {

        // The full load starts 600 ms after the pull, not at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadComments("load_all");
            }
        }, 600);
    }

    @Override
    public void onLoadMore(BaseFooterView view) {
        // This only stops the footer's own indicator after 100 ms. Paging runs through the
        // RecyclerView scroll listener.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.stopLoad();
            }
        }, 100);
    }


    public final void initFooterView() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = footerView.findViewById(R.id.progressBar);
        loadingText = footerView.findViewById(R.id.tv_load);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 加载无数据提示
     */
    public final void initNoDataView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        ImageView ivTip = (ImageView) findViewById(R.id.iv_no_data_tip);
        ivTip.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tvTip = (TextView) findViewById(R.id.tv_no_data_tip);
        tvTip.setText("暂未加载出评论列表，请刷新");

    }

    /**
     * 有数据时，隐藏无数据提示
     */
    public final void hideNoDataView(ArrayList data) {
        // Only hides the tip. A null or empty list leaves its visibility unchanged.
        if (data != null && data.size() > 0) {
            llNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> datas) {
        // When answered reports true, the result is dropped and the header keeps refreshing.
        if (pageRequests.answered()) return;

        header.stopRefresh();
        // A null result is taken as a failure: the list and page stay as they were, and
        // loadingMore is released so a later scroll can retry.
        if (datas == null) {
            hideNoDataView(comments);
            loadingMore = false;
            return;
        }

        if (loadType.equals("load_all")) {
            comments.clear();
        }

        // page advances after each accepted page. Example: a full load requests page 1, and
        // afterwards page is 2, which the next load-more requests.
        page++;
        hasMoreData = 0;
        // With pageSize 20, a page of 20 items sets hasMoreData to 1, and a page of 19 leaves it
        // at 0.
        if (datas.size() == pageSize)
            hasMoreData = 1;
        comments.addAll(datas);
        // The first-level comment is put at index 0 of a full load, so it always heads the list
        // once and item click positions count it as row 0.
        if (loadType.equals("load_all")) {
            comments.add(0, mainComment);
        }
        hideNoDataView(comments);
        updateFooter(hasMoreData, comments);
        adapter.setData(comments);
        loadingMore = false;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onRequestEnd() {
        dismissLoading();
    }

    @Override
    public void hideLoading() {
        // When the presenter calls this, the whole list is reloaded from page 1.
        loadComments("load_all");
    }

    /**
     * 通过类名启动Activity（传递Serializable的值）
     */
    public static void start(Context context, String firstCommentId, KnowledgeCommentListInfo mainComment, String buyStatus) {
        Intent intent = new Intent();
        intent.setClass(context, SubCommentActivity.class);
        intent.putExtra("WeFirstCommentItemId", firstCommentId);
        intent.putExtra("WeMainCommentItem", mainComment);
        intent.putExtra("buyStatus", buyStatus);
        context.startActivity(intent);
    }


    public void hideKeyboard() {
        // Does nothing when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }


    public void loadComments(String action) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            header.stopRefresh();
            return;
        }
        if (!pageRequests.start(action.equals("load_all"))) return;
        // The request runs on a worker thread. A full load resets page to 1, and load-more waits
        // 500 ms first.
        loadType = action;
        if (action.equals("load_all")) {
            page = 1;
        }
        // The page number is copied before the task is queued, so the worker sends the value that
        // was current at call time.
        final int loadPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!action.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.getSubComments(commentId, loadPage, pageSize, UserManager.getInstance().getUserInfo().uid);
            }
        });
    }

    public final void updateFooter(int hasMoreData, ArrayList data) {
        // More than 5 items shows both footer views, but the hasMoreData branch below then
        // overrides them. Example: with 8 items and hasMoreData 0, both end up hidden. With 3
        // items and hasMoreData 1, the progress bar shows but the text stays hidden.
        if (data.size() > 5) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        //显示加载更多提示
        if (hasMoreData == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            // The end-of-list text goes to footerText, not to loadingText.
            footerText.setText("人家也是有底线的~");

        }
    }


    /**
     * 监听键盘弹出，弹出时滑到指定view
     *
     * @param needToScrollView 滑到指定view
     */
    public final void observeKeyboard(final View root, final View needToScrollView) {
        root.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final Rect mRect = new Rect();
                        root.getWindowVisibleDisplayFrame(mRect);
                        // Something covering more than 100 px at the bottom is treated as the
                        // keyboard. Example: root 2000, statusBarHeight 80, visible bottom 1200 gives
                        // 720 > 100.
                        if (root.getHeight() - statusBarHeight - mRect.bottom > 100) {
                            // keyboardShown makes the scroll happen once each time the keyboard
                            // opens, not on every layout pass.
                            if (!keyboardShown) {
                                int[] location = new int[2];
                                needToScrollView.getLocationInWindow(location);
                                // The distance by which the target's bottom lies below the visible
                                // area. Example: target top 1500, height 100, visible bottom 1200
                                // gives a scroll of 400, which lifts the target just above the
                                // keyboard.
                                int scrollHeight = (location[1] + needToScrollView.getHeight()) - mRect.bottom;

                                root.scrollTo(0, scrollHeight);
                                keyboardShown = true;
                            }
                        } else if (root.getVisibility() == View.VISIBLE) {
                            if (keyboardShown) {
                                keyboardShown = false;
                            }
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }


    public final void loadMore() {
        // Offline, the footer shows the failure text and loadingMore stays false, so a later
        // scroll can try again.
        if (!NetworkUtils.isNetworkAvailable()) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        MobclickAgent.onEvent(activity, "EDU_HPage_up_LHC");
        // Set before loadComments, so onLoadMore refuses further loads until showKnowledgeComments
        // clears it.
        loadingMore = true;
        loadComments("load_more");
    }

}
