package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.ReplayMessageInfo;

import app.core.common.base.BaseActivity;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.MessageAdapter;
import app.course.adapter.ReplyMessageAdapter;
import edu.app.data.repository.MessageRepository;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

/**
 * @描述 我的消息列表界面
 */

public class MessageSystemActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public View footerView;
    public TextView footerText;
    public ProgressBar loadingBar;
    public LinearLayout emptyView;

    /**
     * The next page to request: reset to 1 on load_all and advanced after each delivered page.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * 1 only when the last page came back full, which is what allows another load_more.
     */
    public int hasMore = 0;
    /**
     * Set while a load_more runs so the scroll listener does not start a second one.
     */
    public boolean loadingMore = false;
    /**
     * Read after delivery to decide whether the page replaces or extends the list.
     */
    public String loadType = "load_all";
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));

    public String title = "";
    public MessageAdapter systemAdapter;
    public ReplyMessageAdapter replyAdapter;

    public ArrayList<MessageInfo> systemMessages = new ArrayList<>();
    public ArrayList<ReplayMessageInfo> replyMessages = new ArrayList<>();


    /**
     * systemTitle picks both the adapter and the repository call; only 课程结算通知, 系统消息 or 答疑评论 make
     * anything load.
     */
    public static void start(Context cxt, String systemTitle) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TITLE", systemTitle);
        intent.setClass(cxt, MessageSystemActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_system);
        title = getIntent().getStringExtra("EXTRA_TITLE");
        setTitleText(R.id.tv_title, title);
        setBackButton(R.id.iv_back);
        // initViews must run first: it creates footerView and finds recyclerView, both used by
        // initRecyclerView.
        initViews();
        initRecyclerView();
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    public final void initFooter() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        footerText = (TextView) footerView.findViewById(R.id.tv_load);
        loadingBar.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public final void initEmptyView() {
        emptyView = (LinearLayout) this.findViewById(R.id.ll_no_data_tip);
        ImageView ivNoData = (ImageView) this.findViewById(R.id.iv_no_data_tip);
        ivNoData.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tvNodata = (TextView) this.findViewById(R.id.tv_no_data_tip);
        tvNodata.setText("没有消息记录");
    }

    /**
     * Only one adapter is created, replyAdapter for 答疑评论 and systemAdapter otherwise; the 8466 and
     * 8467 handlers rely on the matching one.
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (title.equals("答疑评论")) {
            replyAdapter = new ReplyMessageAdapter(activity, footerView);
            recyclerView.setAdapter(replyAdapter);
            replyAdapter.setListener(replyItemListener);
        } else {
            systemAdapter = new MessageAdapter(activity, footerView);
            recyclerView.setAdapter(systemAdapter);
            systemAdapter.setListener(systemItemListener);
        }
    }

    public final void initViews() {
        initFooter();
        initEmptyView();
        recyclerView = (RecyclerView) this.findViewById(R.id.recycle_message);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_yellow_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("load_all");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page only when the previous one was full and no load_more is
                // in flight.
                if (hasMore == 1 && !loadingMore) {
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
    }

    public final void loadMore() {
        loadingMore = true;
        loadData("load_more");
    }

    /**
     * Sets the request type and page here, then starts each fetch from a worker thread on another;
     * load_more waits 500 ms before fetching.
     */
    public void loadData(final String type) {
        if (!pageRequests.start(type.equals("load_all"))) return;
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        final int fetchPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                if (title.equals("课程结算通知")) {
                    fetchCourseNotices(fetchPage, pageSize);
                } else if (title.equals("系统消息")) {
                    fetchSystemNotices(fetchPage, pageSize);
                } else if (title.equals("答疑评论")) {
                    fetchReplyComments(fetchPage, pageSize);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    public final void fetchSystemNotices(final int page, final int pageSize) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MessageInfo> messages = MessageRepository.getSystemMessages(page, pageSize);
                // On a null result the unread count stays; it is cleared only after a page arrives.
                if (messages == null) {
                    runOnUiThread(MessageSystemActivity.this::stopLoading);
                    return;
                }
                MessageRepository.clearSystemUnread();
                sendHandlerMessage(8466, messages);
            }

        });
    }

    public final void fetchCourseNotices(final int page, final int pageSize) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MessageInfo> messages = MessageRepository.getCourseMessages(page, pageSize);
                if (messages == null) {
                    runOnUiThread(MessageSystemActivity.this::stopLoading);
                    return;
                }
                MessageRepository.clearCourseUnread();
                // Course and system notices share 8466 since both yield MessageInfo lists; replies
                // use 8467.
                sendHandlerMessage(8466, messages);
            }

        });
    }

    public final void fetchReplyComments(final int page, final int pageSize) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ReplayMessageInfo> messages = MessageRepository.getReplyMessages(page, pageSize);
                if (messages == null) {
                    runOnUiThread(MessageSystemActivity.this::stopLoading);
                    return;
                }
                MessageRepository.clearReplyUnread();
                sendHandlerMessage(8467, messages);
            }

        });
    }

    public final void stopLoading() {
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtils.showToastRes(activity, R.string.net_error);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8466:
                onMessagesLoaded((ArrayList<MessageInfo>) msg.obj);
                break;
            case 8467:
                onReplyLoaded((ArrayList<ReplayMessageInfo>) msg.obj);
                break;
            // Marks the reply at that position as answered and redraws just that row.
            case 8468:
                int position = (int) msg.obj;
                replyMessages.get(position).reply = 1;
                replyAdapter.refreshItem(position);
                break;
            case 8469:
                String errorStr = (String) msg.obj;
                ToastUtils.showShortToastText(MessageSystemActivity.this, errorStr);
                break;
        }
    }

    public final void onMessagesLoaded(ArrayList<MessageInfo> messages) {
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);
        if (systemMessages == null) {
            updateEmptyState(systemMessages);
            return;
        }
        // load_all replaces the list; load_more appends to it.
        if (loadType.equals("load_all")) systemMessages.clear();
        page = page + 1;
        hasMore = 0;
        // A full page means more may follow: 10 of 10 sets hasMore to 1, 7 of 10 ends paging.
        if (messages.size() == pageSize) hasMore = 1;
        systemMessages.addAll(messages);
        updateEmptyState(systemMessages);
        updateFooter(hasMore, systemMessages);
        systemAdapter.setItems(systemMessages);
        // Cleared last, after the adapter holds the new items.
        loadingMore = false;
    }

    public final void onReplyLoaded(ArrayList<ReplayMessageInfo> messages) {
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);
        if (replyMessages == null) {
            updateEmptyState(replyMessages);
            return;
        }
        if (loadType.equals("load_all")) replyMessages.clear();
        page = page + 1;
        hasMore = 0;
        if (messages.size() == pageSize) hasMore = 1;
        replyMessages.addAll(messages);
        updateEmptyState(replyMessages);
        updateFooter(hasMore, replyMessages);
        replyAdapter.setMessages(replyMessages);
        loadingMore = false;
    }

    /**
     * Shows the no-data tip for a null or empty list.
     */
    public final void updateEmptyState(ArrayList items) {
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * More than 8 items shows the footer, then hasMore sets the bar and text; 12 items with
     * hasMore 0 show only 没有更多了, while at 8 or fewer the text stays hidden.
     */
    public final void updateFooter(int hasMore, ArrayList items) {
        if (items.size() > 8) {
            loadingBar.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
        } else {
            loadingBar.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    public MessageAdapter.MessageListener systemItemListener = new MessageAdapter.MessageListener() {
        @Override
        public void onItemClick(View view, int position) {

        }
    };

    public ReplyMessageAdapter.OnReplyClickListener replyItemListener = new ReplyMessageAdapter.OnReplyClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes replyMessages, the list last handed to the adapter.
            ReplayMessageInfo messageInfo = replyMessages.get(position);
            TeacherDetailActivity.startTeacherDetailActivityWithComment(MessageSystemActivity.this, messageInfo.tid, messageInfo.sourceId);
        }
    };

}
