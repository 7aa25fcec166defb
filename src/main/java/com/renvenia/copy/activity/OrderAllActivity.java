/*
 * Shows the user's orders in a paged list with pull-to-refresh, loading of further pages on
 * scroll, and pay-for-me and delete actions on each row. loadOrders records the load type and
 * page, then asks the presenter on a background thread. Replies come back through showOrderList or
 * showError, which stop the spinner and clear loadingMore. page, hasMore, loadingMore and loadType
 * are shared by these paths: showOrderList moves page on and sets hasMore from whether a full page
 * came back. The scroll listener only loads more while hasMore is 1 and no load-more is running.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.copy.R;
import com.renvenia.model.entity.OrderListInfo;
import com.renvenia.model.entity.PayOtherInfo;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.MyOrderAdapter;
import app.ui.callback.OrderListView;
import core.education.main.presenter.OrderPresenter;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

public class OrderAllActivity extends BaseActivity2<OrderPresenter> implements OrderListView, View.OnClickListener {

    // 加载更多
    public int page = 1;
    /**
     * pageSize is both the page length requested and the test for more data: a reply of exactly 20
     * rows sets hasMore to 1.
     */
    public int pageSize = 20;
    /**
     * 1 means the last reply was a full page, so another page may exist; 0 means none. The scroll
     * listener and updateFooter both read it.
     */
    public int hasMore = 0;
    /**
     * loadMore sets this and every list or error reply clears it, so scrolling cannot start a
     * second load-more while one is pending.
     */
    public boolean loadingMore = false;
    /**
     * Type of the latest request. showOrderList reads it to decide whether a reply replaces the
     * rows ("load_all") or is appended to them.
     */
    public String loadType = "load_all";
    /**
     * Gates each loadOrders call through start() and each reply through answered(). showOrderList
     * drops a reply when answered() returns true. The lambda passed in requests a full reload.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadOrders("load_all"));

    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    // footerView
    public View footerView;
    public ProgressBar footerProgress;
    public TextView footerText;

    // 无数据
    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;

    /**
     * Backing list for the adapter; showOrderList clears or grows it and passes it to the adapter
     * after each handled reply.
     */
    public ArrayList<OrderListInfo> orders = new ArrayList<>();
    public MyOrderAdapter adapter;
    public MyOrderAdapter.OrderClickListener itemListener = new MyOrderAdapter.OrderClickListener() {
        @Override
        public void onPayClick(View v, int pos) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }

            OrderListInfo info = orders.get(pos);
            PayOtherInfo pay = new PayOtherInfo(info.shareUrl, 1);
            pay.price = info.price;
            pay.title = info.title;
            PayOtherActivity.start(OrderAllActivity.this, pay);
        }

        @Override
        public void onDeleteClick(View v, int pos) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }

            OrderListInfo info = orders.get(pos);
            presenter.deleteOrder(OrderAllActivity.this, info.oid);
        }
    };

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OrderAllActivity.class);
        context.startActivity(intent);
    }

    /**
     * 刷新footer
     */
    public final void updateFooter(int hasMore, ArrayList list) {
        // The footer is shown only once the list holds more than 8 rows, so a short list ends with
        // no footer. hasMore then chooses between a spinner with "加载中..." and the text "没有更多了"
        // with no spinner. Example: 25 rows with hasMore 0 show only the end text, and 5 rows with
        // hasMore 0 show nothing.
        if (list.size() > 8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    public final void initFooter() {
        // Inflated with no parent, so the layout params from the XML are dropped; full width is
        // set explicitly below. Both parts start hidden until updateFooter runs.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
        footerText = (TextView) footerView.findViewById(R.id.tv_load);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);

    }

    public final void initNoDataView() {
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) findViewById(R.id.tv_no_data_tip);
    }

    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(mLayoutManager);
        // 设置条目动画并关闭其变化动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter takes the footer built in initFooter, so the footer must exist first.
        // onCreate ensures this by calling initViews before initRecycler.
        adapter = new MyOrderAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(itemListener);
    }

    public final void initViews() {
        initFooter();
        initNoDataView();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_yellow_color));

        // 下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadOrders("load_all"));

        // 上拉加载
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more fires only when the last reply was a full page and no load-more is
                // already pending.
                if (hasMore == 1) {
                    if (!loadingMore)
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

    /**
     * 加载更多（上拉加载）
     */
    public final void loadMore() {
        // The flag is set before the request, so further scroll events during the 500 ms delay are
        // ignored.
        loadingMore = true;
        loadOrders("load_more");
    }

    public final void showNoData(boolean show, String tip, int resId) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(tip);
            noDataImage.setImageResource(resId);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_order);
        setTitleText(R.id.tv_title, "我的订单");
        setBackButton(R.id.iv_back);
        initViews();
        initRecycler();

        // setRefreshing does not call the refresh listener, so the spinner is turned on by hand
        // and the first full load is started directly.
        refreshLayout.setRefreshing(true);
        loadOrders("load_all");
    }

    @Override
    public void showOrderList(ArrayList<OrderListInfo> list) {
        // When answered() is true, this reply is dropped and the rows and spinner are left
        // untouched.
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);
        showNoData(false, "暂未订单信息", R.mipmap.err_no_data_course);
        // Rows are handled when a list came and it has any or the screen already holds some. With
        // no list the rows shown stay, and only an empty screen shows the empty view.
        if (list != null && (!list.isEmpty() || !orders.isEmpty())) {
            if (loadType.equals("load_all"))
                orders.clear();
            // page moves on after each handled reply, so the next load-more asks for the following
            // page. Example: a full reload fetches page 1 and gets 20 rows, leaving page 2 and
            // hasMore 1. A load-more then fetches page 2 and gets 7 rows, leaving page 3 and
            // hasMore 0.
            page++;
            hasMore = 0;
            if (list.size() == pageSize) {
                hasMore = 1;
            }
            orders.addAll(list);
            updateFooter(hasMore, orders);
            adapter.setOrders(orders);
            loadingMore = false;
        } else {
            loadingMore = false;
            // This branch runs for a null list, or for an empty list while no rows are held. The
            // empty view appears only when orders is empty.
            showNoData(orders.isEmpty(), "暂未订单信息", R.mipmap.err_no_data_course);
        }
    }

    @Override
    public void showError(String text) {
        // also a failed delete, which stays shown
        pageRequests.answered();
        // Stops the spinner and frees load-more, so the next scroll can try again.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        super.showError(text);
    }

    @Override
    public void hideLoading() {
        // hideLoading is used here as the cue for a full reload: it turns the spinner on and
        // fetches from page 1 again.
        refreshLayout.setRefreshing(true);
        loadOrders("load_all");
    }

    public void loadOrders(String type) {
        // start() is told whether this is a full reload. When it returns false nothing is sent,
        // and loadType and page keep their values.
        if (!pageRequests.start(type.equals("load_all"))) return;
        // loadType and page are written here on the main thread; the request runs off it.
        // A full reload starts over at page 1. A load-more waits 500 ms and keeps the current page.
        loadType = type;
        if (type.equals("load_all"))
            page = 1;
        // Copied into a final local so the background task sends the page as it was at call time,
        // even if a reply changes page in the meantime.
        final int fetchPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all"))
                    SystemClock.sleep(500);

                // Runs on the ThreadUtils worker; the result returns through showOrderList or
                // showError.
                presenter.loadOrderList(fetchPage, pageSize);
            }
        });
    }
}
