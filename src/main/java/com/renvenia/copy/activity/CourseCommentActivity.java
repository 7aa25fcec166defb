/*
 * Shows a video's comment list and lets the user post a comment or reply to one. Comments are
 * fetched off the UI thread through the presenter, which answers in showVideoComments; there the
 * list is either replaced (load_all) or appended to (load_more), the next page number is advanced
 * and the load-more footer is updated. Swipe-to-refresh, the initial load and hideLoading all
 * reload from page one, while scrolling to the end asks for the next page only while hasMore is 1
 * and no load is running. Keyboard open and close events move the input bar up and down, and
 * closing the keyboard also clears the reply target.
 */
package com.renvenia.copy.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.CourseCommentAdapter;
import app.edu.course.presenter.CommentPresenter;
import app.ui.callback.VideoCommentView;
import app.edu.widget.keyboard.SoftKeyboardHelper;
import app.edu.widget.recycler.RecyclerScrollListener;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoCommentListInfo;
import com.renvenia.unit.utils.SoftKeyboardState;

import java.util.ArrayList;

/**
 * 评论
 */
public class CourseCommentActivity extends BaseActivity2<CommentPresenter> implements VideoCommentView, View.OnClickListener {
    public LinearLayout bottomLayout;
    public EditText editText;
    public TextView sendView;
    public int keyboardHeight = 0;//键盘高度
    public boolean keyboardOpen;//是否弹出键盘
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View footerView;
    public ProgressBar footerProgressBar;
    public TextView footerLoadText;
    public String videoId;
    //recycler数据
    public int page = 1;    //下次请求的页码
    /**
     * Also the threshold for hasMore: a page returned with exactly this many items is taken to
     * mean more may follow.
     */
    public int pageSize = 10; //返回结果数目
    public int hasMore = 0; //还有数据
    public boolean loading = false; //是否处于加载过程
    public String loadType = "load_all";
    /**
     * Built with a callback that reloads from page one; start gates each loadComments call and
     * answered gates each showVideoComments result.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadComments("load_all"));
    public ArrayList<VideoCommentListInfo> comments = new ArrayList<>();
    public CourseCommentAdapter commentAdapter;
    public String replyParentId = "";
    public String replyToUserId = "";
    public String replyToName = "";
    public LinearLayout noDataLayout;

    /**
     * Remembers the reply target; sendComment sends a reply instead of a top-level comment only
     * while replyParentId is non-empty.
     */
    public CourseCommentAdapter.CommentReplyListener replyClickListener = new CourseCommentAdapter.CommentReplyListener() {
        @Override
        public void onReplyClick(View view, String parentId, String type, String toUserId, String toName) {
            // A user who is not logged in gets no feedback here; the reply target stays unchanged.
            if (!NetworkUtils.isLoggedIn()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }

            // Kept until hideBottomLayout resets the ids, so the next send from the input box goes
            // to this comment.
            replyParentId = parentId;
            replyToUserId = toUserId;
            replyToName = toName;
            //显示输入框
            NetworkUtils.showKeyboard(editText);
            editText.setHint("回复 " + toName + "：");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("EXTRA_KID");
        videoId = getIntent().getStringExtra("EXTRA_VID");

        setContentView(R.layout.act_course_comment);
        setTitleText(R.id.tv_title, "评论");
        setBackButton(R.id.iv_back);

        initViews();
        initKeyboardListener();
        initRecyclerView();

        // Shows the spinner before the first fetch; showVideoComments turns it off when the
        // presenter answers.
        swipeRefreshLayout.setRefreshing(true);
        loadComments("load_all");
    }

    public final void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_comment_bottom);
        editText = (EditText) findViewById(R.id.edit_text);
        editText.setOnEditorActionListener(new EditorActionListener());

        sendView = (TextView) findViewById(R.id.comment_send);
        sendView.setOnClickListener(this);

        initFooterView();
        initEmptyView();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_comment);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadComments("load_all");
        });

        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onLoadMore() {
                // The loading flag keeps repeated end-of-list events from starting a second
                // load-more before the first result arrives.
                if (hasMore == 1 && !loading) {
                    loadMoreComments();
                }
            }
        });
    }

    public final void initEmptyView() {
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        ImageView iv_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        iv_tip.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tv_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_tip.setText("没有历史记录");
    }

    public final void loadMoreComments() {
        // Set before the request starts; showVideoComments clears it on every path after the
        // answered check.
        loading = true;
        loadComments("load_more");
    }

    public final void initFooterView() {
        // Inflated with no parent, so the layout params are set by hand to make the footer span
        // the full width.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        footerLoadText = (TextView) footerView.findViewById(R.id.tv_load);
        footerProgressBar.setVisibility(View.GONE);
        footerLoadText.setVisibility(View.GONE);
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, rows updated through the adapter redraw in place rather than
        // cross-fading.
        simpleItemAnimator.setSupportsChangeAnimations(false);

        commentAdapter = new CourseCommentAdapter(activity, footerView);
        recyclerView.setAdapter(commentAdapter);
        // The adapter reports reply taps to replyClickListener, which sets the reply target used
        // by sendComment.
        commentAdapter.setClickListener(replyClickListener);
    }

    public final void initKeyboardListener() {
        SoftKeyboardHelper.register(this, new SoftKeyboardHelper.OnSoftKeyboardListener() {
            @Override
            public void onHeightChanged(int height) {
                // Only positive heights are stored, so a zero report keeps the last real keyboard
                // height for the next showBottomLayout.
                if (height > 0) {
                    keyboardHeight = height;
                }
            }

            @Override
            public void onStateChanged(SoftKeyboardState state) {
                // Opening lifts the input bar by keyboardHeight; hiding drops it back and clears
                // the reply target.
                if (state == SoftKeyboardState.STATE_OPEN) {
                    keyboardOpen = true;
                    showBottomLayout();
                } else if (state == SoftKeyboardState.STATE_HIDE) {
                    keyboardOpen = false;
                    hideBottomLayout();//隐藏布局
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    public final void sendComment() {
        String content = editText.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and ignored, leaving the text and the keyboard
        // as they are.
        if (!TextUtils.isEmpty(content)) {
            editText.setText("");
            // An empty replyParentId means a top-level comment on videoId; otherwise a reply to
            // the stored parent.
            if (TextUtils.isEmpty(replyParentId)) {
                presenter.sendComment(videoId, content);
            } else {
                presenter.replyComment(replyParentId, content, replyToUserId, replyToName);
            }
            // Once the keyboard listener reports STATE_HIDE, hideBottomLayout clears the reply
            // target for the next message.
            NetworkUtils.hideKeyboard(editText);
        }
    }

    /**
     * 当隐藏键盘时
     */
    public final void hideBottomLayout() {
        //隐藏布局
        animateBottomMargin(bottomLayout, 0);
        // replyToName is not reset here; it is overwritten on the next reply tap.
        replyParentId = "";
        replyToUserId = "";
        editText.setHint("请输入文字");
    }

    /**
     * 当显示键盘时
     */
    public final void showBottomLayout() {
        animateBottomMargin(bottomLayout, keyboardHeight);
    }

    /**
     * bottomLayout底部边距的动画
     */
    public final void animateBottomMargin(final View target, int bottomMargin) {
        // Always counts up from 0, so hiding (target 0) jumps straight to no margin, and showing
        // with keyboardHeight 600 slides the margin from 0 to 600 over 150 ms.
        final ValueAnimator animator = ValueAnimator.ofInt(0, bottomMargin);
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animator.getAnimatedValue();
                // The cast requires the target's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                params.bottomMargin = height;
                target.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * 加载评论
     */
    public void loadComments(final String loadType) {
        if (!pageRequests.start(loadType.equals("load_all"))) return;
        // The fetch runs off the UI thread; load_all restarts at page 1, while load_more waits
        // 500 ms before fetching the current page.
        // Stored so showVideoComments knows whether to replace the list or append to it.
        CourseCommentActivity.this.loadType = loadType;
        // A full reload restarts at page 1; load_more keeps the page number that the last result
        // advanced to.
        if (loadType.equals("load_all")) {
            page = 1;
        }
        // Captured here so the background task fetches the page chosen now, even if page changes
        // before it runs.
        final int loadPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!loadType.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.fetchComments(videoId, loadPage, pageSize);
            }
        });
    }

    /**
     * 重新加载全部评论
     */
    @Override
    public void hideLoading() {
        // When the presenter calls hideLoading, the whole list is fetched again from page one.
        loadComments("load_all");
    }

    @Override
    public void showVideoComments(ArrayList<VideoCommentListInfo> result) {
        // Returns with no UI change when pageRequests.answered() is true.
        if (pageRequests.answered()) return;
        swipeRefreshLayout.setRefreshing(false);
        // A null result stops the spinner and allows the next load-more; page, hasMore and the
        // list stay as they were.
        if (result == null) {
            loading = false;
            return;
        }
        // For load_all the old items are cleared before the new page is added; load_more appends.
        if (loadType.equals("load_all")) {
            comments.clear();
        }

        // Example: a first load returning 10 items gives page 2 and hasMore 1; a following load
        // returning 4 gives page 3 and hasMore 0.
        page += 1;
        hasMore = 0;
        if (result.size() == pageSize) {
            hasMore = 1;
        }

        comments.addAll(result);
        // The empty-state tip shows only when the list holds no items after the merge.
        noDataLayout.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        updateFooterState(hasMore, comments);
        commentAdapter.setComments(comments);
        loading = false;
    }

    /**
     * 设置加载更多的状态
     */
    public final void updateFooterState(int hasMore, ArrayList array) {
        // Footer views show only once more than 8 comments are listed; a short list hides both.
        if (array.size() > 8) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerLoadText.setVisibility(View.VISIBLE);
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerLoadText.setVisibility(View.GONE);
        }
        // Applied after the size check: with 10 comments and hasMore 1 the footer shows a spinner
        // and "加载中..."; with 5 comments and hasMore 0 both stay hidden even though the text
        // changes.
        if (hasMore == 1) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerLoadText.setText("加载中...");
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerLoadText.setText("没有更多了");
        }
    }

    public static void start(Context context, String kid, String vid) {
        Intent intent = new Intent();
        intent.setClass(context, CourseCommentActivity.class);
        intent.putExtra("EXTRA_KID", kid);
        intent.putExtra("EXTRA_VID", vid);
        context.startActivity(intent);
    }

    @Override
    public CommentPresenter createPresenter() {
        return new CommentPresenter(this);
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    sendComment();
                    break;
                default:
                    break;
            }
            // Returns true for every action id, so the editor action is consumed even when it is
            // not send.
            return true;
        }
    }
}
