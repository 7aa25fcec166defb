/*
 * Lists the user's membership-card purchases page by page in a RecyclerView, with pull-to-refresh
 * and scroll-triggered loading. loadData records the load type, resets page to 1 for a full load
 * and asks VipPurchasePresenter for that page on a worker thread. The presenter replies through
 * showVipPurchase, which replaces or extends purchaseList, advances page and sets hasMoreFlag from
 * whether a full page came back. loadingMore and hasMoreFlag gate the scroll listener so one
 * load-more runs at a time, pageRequests decides whether a request starts and whether a reply is
 * dropped, and the footer and no-data views mirror that state.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import com.renvenia.model.entity.VipPurchaseInfo;
import com.umeng.analytics.MobclickAgent;

import core.edu.module.adapter.VipPurchaseAdapter;
import core.edu.module.presenter.VipPurchasePresenter;
import app.ui.callback.VipPurchaseView;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.base.BaseActivity2;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

/**
 * 会员卡购买明细
 */
public class VipPurchaseDetailActivity extends BaseActivity2<VipPurchasePresenter> implements VipPurchaseView, View.OnClickListener {
    /**
     * Next page to request; set to 1 when a full load starts and incremented after each non-empty
     * reply.
     */
    public int page = 1;
    /**
     * Rows asked for per page; a reply of exactly this size is taken to mean another page may
     * follow.
     */
    public int pageSize = 20;
    /**
     * 1 while another page may exist and 0 once a short or empty page arrives; the scroll listener
     * loads more only on 1.
     */
    public int hasMoreFlag = 0;

    /**
     * True from loadMore until a reply lands, so repeated scroll callbacks don't start overlapping
     * loads.
     */
    public boolean loadingMore = false;
    /**
     * Type of the latest started request; showVipPurchase reads it to choose between replacing and
     * appending.
     */
    public String loadType = "load_all";
    /**
     * loadData starts nothing this refuses, and showVipPurchase drops any reply it reports as
     * answered; the callback it holds starts a full reload.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));
    /**
     * Rows accumulated across pages; the adapter is handed this same list.
     */
    public ArrayList<VipPurchaseInfo> purchaseList = new ArrayList<>();

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public VipPurchaseAdapter adapter;
    public View footerView;
    public ProgressBar loadProgress;
    public TextView loadText;

    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_Account_LHC");
        setContentView(R.layout.act_vip_purchase_detail);
        setTitleText(R.id.tv_title, "购买明细");
        setBackButton(R.id.iv_back);

        initViews();
        // initViews must come first because it creates footerView and recyclerView, which
        // initRecyclerView uses.
        initRecyclerView();

        // loadData does not show the spinner itself, so it is turned on here for the first load;
        // showVipPurchase turns it off.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (purchaseList != null) {
            purchaseList.clear();
            purchaseList = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 4098) {
            loadData("load_all");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the empty-state image or its text retries a full load.
            case R.id.iv_no_data_tip:
            case R.id.tv_no_data_tip:
                loadData("load_all");
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VipPurchaseDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public VipPurchasePresenter createPresenter() {
        return new VipPurchasePresenter(this);
    }

    /************************************************** UI逻辑相关 * ***************************************************/

    /**
     * 初始化加载跟多底部视图
     */
    public final void initFooter() {
        // Inflated without a parent, so explicit layout params are set to give it full width; the
        // adapter receives this view in initRecyclerView.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadText = (TextView) footerView.findViewById(R.id.tv_load);

        // Both footer children stay hidden until updateFooter first runs.
        loadProgress.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    /**
     * 初始化无数据view
     */
    public final void initNoDataView() {
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) findViewById(R.id.tv_no_data_tip);

        noDataImage.setOnClickListener(this);
        noDataText.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        initFooter();
        initNoDataView();

        // 购买列表
        recyclerView = (RecyclerView) findViewById(R.id.recycle_vip_purchase);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));

        // 下拉刷新和加载更多监听
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));

        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override public void onLoadMore() {
                // Loads more only when the last reply was a full page and no load-more is still
                // pending.
                if (hasMoreFlag == 1 && !loadingMore) {
                    loadMore();
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Traced through SpacingDecoration in this vertical list: a 30 px gap above every row,
        // another 30 px below the last row, and no side inset.
        recyclerView.addItemDecoration(new SpacingDecoration(0, 30));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 设置适配
        adapter = new VipPurchaseAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * adapter点击事件回调
     */
    public VipPurchaseAdapter.OnItemClickListener itemClickListener = new VipPurchaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Throttled or offline taps stop here; a tap that passes both checks does nothing
            // further.
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
        }
    };

    /**
     * 加载跟多
     */
    public final void loadMore() {
        // Set before loadData so the scroll listener stays blocked while the request is in flight;
        // showVipPurchase clears it.
        loadingMore = true;
        loadData("load_more");
    }

    /**
     * 加载数据回调，刷新完成
     */
    @Override
    public void showVipPurchase(ArrayList<VipPurchaseInfo> vipPurchases) {
        // A reply that pageRequests reports as answered is ignored, leaving the list, flags and
        // spinner untouched.
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);

        // after a load-more the rows shown stay; an empty page ends the paging, a failed one may
        // be asked again
        if (null == vipPurchases || vipPurchases.isEmpty()) {
            loadingMore = false;
            // A null reply keeps hasMoreFlag and page as they were, so after a previous full page
            // the next scroll asks for the same page again.
            if (null != vipPurchases) {
                hasMoreFlag = 0;
                updateFooter(hasMoreFlag, purchaseList);
            }
            // The empty view appears after a full load or when no rows are held; for example, an
            // empty reply to a load-more with 40 rows shown keeps the list visible.
            showNoData(purchaseList.isEmpty() || loadType.equals("load_all"), "暂未购买会员卡", R.mipmap.err_no_data_course);
            return;
        }
        showNoData(false, "暂未购买会员卡", R.mipmap.err_no_data_course);

        // A full load replaces the rows, while a load-more appends after them.
        if (loadType.equals("load_all")) {
            purchaseList.clear();
        }

        // For example, a first reply of 20 rows makes page 2 and hasMoreFlag 1; a later reply of 7
        // rows makes page 3 and hasMoreFlag 0.
        page++;
        hasMoreFlag = 0;
        if (vipPurchases.size() == pageSize) {
            hasMoreFlag = 1;
        }

        // 服务返回成功
        purchaseList.addAll(vipPurchases);

        // updateFooter reads the merged list size, so it runs after addAll.
        updateFooter(hasMoreFlag, purchaseList);
        adapter.setData(purchaseList);

        loadingMore = false;
    }

    /************************************************** 逻辑相关 * ***************************************************/
    /**
     * 加载会员卡购买数据
     */
    public void loadData(final String type) {
        // A refused request changes nothing here, and loadType and page keep their values.
        if (!pageRequests.start(type.equals("load_all"))) return;
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        // Copied before the worker runs, so the page sent is the one chosen here even if page
        // changes in the meantime.
        final int fetchPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    // A load-more waits 500 ms on the worker thread before the request, while a
                    // full load is sent at once.
                    SystemClock.sleep(500);
                }

                // The presenter's answer comes back through showVipPurchase.
                presenter.loadPurchases(fetchPage, pageSize);
            }
        });
    }

    /**
     * 显示有数据或者没有数据
     */
    public final void showNoData(boolean show, String text, int resId) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(text);
            noDataImage.setImageResource(resId);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部加载更多的状态
     */
    public final void updateFooter(int hasMore, ArrayList list) {
        // The footer text shows only when more than 8 rows are held, and hasMore then chooses the
        // progress bar and the wording. For example, 5 rows with hasMore 0 hide both; 12 rows with
        // hasMore 0 show only "没有更多了"; 5 rows with hasMore 1 show the progress bar while the text
        // stays hidden.
        if (list.size() > 8) {
            loadProgress.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            loadProgress.setVisibility(View.VISIBLE);
            loadText.setText("加载中...");
        } else {
            loadProgress.setVisibility(View.GONE);
            loadText.setText("没有更多了");
        }
    }

    /**
     * Adds fixed pixel gaps around list items; it works only with a LinearLayoutManager, because
     * getItemOffsets casts to one.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int horizontalSpace, verticalSpace;

        public SpacingDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager ll = (LinearLayoutManager) parent.getLayoutManager();
            int orientation = ll.getOrientation();
            // 垂直 且 水平居中显示
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Only the last adapter position gets the trailing gap, so the list ends with
                // space after its last item as well as before each item.
                if (parent.getChildAdapterPosition(view) == ll.getItemCount() - 1) {
                    outRect.bottom = verticalSpace;
                }
                outRect.top = verticalSpace;
                outRect.right = outRect.left = horizontalSpace;
            } else {
                // Horizontal lists mirror this: a left gap on every item, a right gap on the last
                // one, and the vertical gap above and below each.
                if (parent.getChildAdapterPosition(view) == ll.getItemCount() - 1) {
                    outRect.right = horizontalSpace;
                }
                outRect.bottom = outRect.top = verticalSpace;
                outRect.left = horizontalSpace;
            }
        }
    }
}
