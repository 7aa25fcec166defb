/*
 * Lists a paged history for one kinship id and type passed in the launching intent, with a loading
 * footer and an empty-state view. loadData sets the mode and page on a worker thread and asks the
 * presenter for a page. The presenter answers through showKinShipDetail, which replaces the list
 * (load_all) or appends to it (load_more), advances pageIndex and uses the page size to decide
 * whether more pages exist. Scrolling to the end requests another page only while hasMore is 1 and
 * no load is running. Pull-to-refresh is wired up but disabled, so the first load comes from
 * onCreate.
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
import com.renvenia.model.entity.KinShipDetailInfo;

import app.base.BaseActivity2;
import app.util.ThreadUtils;
import app.core.module.adapter.KinShipDetailAdapter;
import app.core.module.presenter.KinShipDetailPresenter;
import app.ui.callback.KinShipDetailView;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

/**
 * 历史详情
 */
public class KinShipDetailActivity extends BaseActivity2<KinShipDetailPresenter> implements KinShipDetailView, View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView tipText;
    public View footerView;
    public TextView loadMoreText;
    public ProgressBar progressBar;

    /**
     * pageIndex is the next page to request and starts at 1. hasMore is 1 when the last reply was
     * a full page, otherwise 0.
     */
    public int pageIndex = 1, pageSize = 10, hasMore = 0;
    public boolean loading = false;
    /**
     * Mode of the latest request. showKinShipDetail reads it to choose between replacing and
     * appending.
     */
    public String loadMode = "load_all";
    public String kinshipId, kinshipType;

    public ArrayList<KinShipDetailInfo.DetailList> details = new ArrayList<>();
    public KinShipDetailAdapter adapter;

    @Override
    public KinShipDetailPresenter createPresenter() {
        return new KinShipDetailPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kinshipId = getIntent().getStringExtra("kinship_id");
        kinshipType = getIntent().getStringExtra("kinship_type");
        setContentView(R.layout.act_kinship_detail);
        setBackButton(R.id.iv_back);
        setTitleText(R.id.tv_title, "");
        initViews();
        initList();
        // Shows the spinner for the first load. showKinShipDetail turns it off on every reply.
        refreshLayout.setRefreshing(true);

        loadData("load_all");
    }

    public final void initFooter() {
        // The footer is inflated without a parent, so layout params are set here to make it full
        // width and wrap its height.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    public final void initEmptyView() {
        LinearLayout llNoData = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        ImageView ivNoData = (ImageView) findViewById(R.id.iv_no_data_tip);
        ivNoData.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tvNoData = (TextView) findViewById(R.id.tv_no_data_tip);
        tvNoData.setText("没有历史记录");
    }

    public final void initViews() {
        initFooter();
        initEmptyView();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_detail);
        tipText = (TextView) findViewById(R.id.tv_kinship_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("load_all");
            }
        });
        // The pull gesture is disabled, so the refresh listener above only fires if the gesture is
        // enabled again.
        refreshLayout.setEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // Together these checks stop duplicate requests: nothing is requested after a
                // short page, and nothing while a load is pending.
                if (hasMore == 1) {
                    if (!loading) {
                        requestLoadMore();
                    }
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

    public final void initList() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // footerView must already exist from initViews, because the adapter receives it here.
        adapter = new KinShipDetailAdapter(activity, footerView, kinshipType);
        recyclerView.setAdapter(adapter);
    }

    public final void requestLoadMore() {
        loading = true;
        loadData("load_more");
    }

    public void loadData(final String mode) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadMode = mode;
                // A full reload restarts at page 1. A load-more keeps the already advanced
                // pageIndex and waits 500 ms before requesting.
                if (mode.equals("load_all")) {
                    pageIndex = 1;
                } else {
                    SystemClock.sleep(500);
                }
                presenter.loadDetail(kinshipId, kinshipType, pageIndex, pageSize);
            }
        });
    }

    @Override
    public void showKinShipDetail(KinShipDetailInfo info) {
        refreshLayout.setRefreshing(false);
        // A null reply changes nothing except releasing loading, so a later scroll can retry.
        if (info == null || info.list == null) {
            loading = false;
            return;
        }
        if (loadMode.equals("load_all")) {
            details.clear();
        }
        // Example with pageSize 10: a reply of 10 rows sets hasMore to 1 and pageIndex to 2, while
        // a reply of 7 sets hasMore to 0 and stops load-more. When the last page has exactly 10
        // rows, one more request is made and returns fewer.
        pageIndex += 1;
        hasMore = 0;
        if (info.list.size() == pageSize) {
            hasMore = 1;
        }
        details.addAll(info.list);
        // This tip reflects only the latest page being empty, even on a load_more. It formats the
        // name from info.info into a string resource chosen by kinshipType. The no-data view below
        // checks the whole accumulated list instead.
        if (info.list.size() == 0) {
            tipText.setVisibility(View.VISIBLE);
            if (kinshipType.equals("help")) {
                tipText.setText(getResources().getString(R.string.kinship_no_tip_help, info.info.reta_name));
            } else {
                tipText.setText(getResources().getString(R.string.kinship_no_tip, info.info.reta_name));
            }
        } else {
            tipText.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_no_data_tip).setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
        updateFooter(hasMore, details);
        adapter.setDetailList(details, info.info);
        loading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (details != null) {
            details.clear();
            details = null;
        }
    }

    public final void updateFooter(int hasMore, ArrayList<KinShipDetailInfo.DetailList> list) {
        // The footer is shown only once more than 8 rows are loaded, so a short list has no
        // footer. hasMore then only toggles the progress bar.
        if (list.size() > 8) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreText.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            loadMoreText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                break;
        }
    }

    /**
     * Both extras are read in onCreate. kinshipType must be non-null, because showKinShipDetail
     * calls equals on it when a page comes back empty.
     */
    public static void start(Context context, String kinshipId, String kinshipType) {
        Intent intent = new Intent();
        intent.putExtra("kinship_id", kinshipId);
        intent.putExtra("kinship_type", kinshipType);
        intent.setClass(context, KinShipDetailActivity.class);
        context.startActivity(intent);
    }

}
