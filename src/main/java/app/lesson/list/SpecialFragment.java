/*
 * Shows a paged list of SpecialListInfo items under a pull-down header, loading the first page
 * when the fragment first becomes visible and further pages as the list scrolls to its end. A
 * header refresh posts loadData after a delay. loadData fixes mode and page and runs the presenter
 * call through ThreadUtils.execute, and then showSpecialList or showError updates page, hasMore,
 * loadingMore and the specialList the adapter draws. loaded records that a page has arrived, so
 * later visibility changes do not refresh again. Tapping a row, or its done button, opens
 * SpecialDetailActivity for that item.
 */
package app.lesson.list;

import android.os.Bundle;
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

import com.renvenia.copy.R;
import com.renvenia.copy.activity.SpecialDetailActivity;
import com.renvenia.model.entity.SpecialListInfo;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;

import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.SpecialListAdapter;
import app.presenter.SpecialPresenter;
import app.ui.callback.SpecialListView;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

public class SpecialFragment extends BaseFragment2<SpecialPresenter> implements SpecialListView, View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    public View contentLayout;
    public BaseHeaderView header;
    public BaseFooterView footer;

    public RecyclerView recyclerView;
    public SpecialListAdapter adapter;
    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;
    /**
     * Set only by showSpecialList; while false, each time the fragment becomes visible it starts a
     * refresh or shows the offline tip.
     */
    public boolean loaded = false;

    public int page = 1; //分页使用
    public int pageSize = 10;
    /**
     * 1 when the last accepted page held exactly pageSize (10) items, which lets the scroll
     * listener ask for another.
     */
    public int hasMore = 0;
    public boolean loadingMore = false;
    public String mode = "load_all";
    /**
     * Every loadData call passes start(), and every list result and error passes answered(); the
     * callback given here reloads from page one.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));

    public ArrayList<SpecialListInfo> specialList = new ArrayList<SpecialListInfo>();
    public View loadMoreView;
    public ProgressBar progressBar;
    public TextView loadText;

    @Override
    public SpecialPresenter createPresenter() {  //返回具体的Presenter
        return new SpecialPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainContentFragment mainContentFragment = (MainContentFragment) getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept by the fragment, so the layout is inflated once and the same view is
        // returned on later calls.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frg_main_page_special, container, false);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {   //隐藏时
        // A show or hide through the fragment manager goes into onVisibleChanged, which runs the
        // first-load check on a show.
        onVisibleChanged(!hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated. If onVisibleChanged runs from there, it reads
        // header and the no-data views and finds them assigned.
        initViews(view);
        initRecycler();
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initViews(View view) {
        // Built first because initRecycler passes loadMoreView to the adapter.
        initLoadMoreFooter();
        contentLayout = view.findViewById(R.id.root);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        // A pull on the header reaches onRefresh on this fragment.
        header.setOnRefreshListener(this);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        TextView tv = (TextView) footer.findViewById(R.id.text);
        footer.setOnLoadListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        initNoDataView(view);

        // Fires at the list end; hasMore and loadingMore keep it from asking past the last page or
        // twice at once.
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore == 1 && !loadingMore) {
                    loadMore();
                }
            }

        });
    }

    public final void initLoadMoreFooter() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.progressBar);
        loadText = (TextView) loadMoreView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialListAdapter(activity, loadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    public SpecialListAdapter.SpecialItemListener itemListener = new SpecialListAdapter.SpecialItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            SpecialListInfo info = specialList.get(position);
            SpecialDetailActivity.start(activity, info.teacherInfo.tid, info.id);
        }

        // The done button opens the same detail screen as a row tap, with the teacher's tid and
        // the item id.
        @Override
        public void onDoneClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            SpecialListInfo info = specialList.get(position);
            SpecialDetailActivity.start(activity, info.teacherInfo.tid, info.id);
        }
    };

    public final void initNoDataView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data_tip);
        // The tip reacts only when offline, by toasting and showing the no-network image again; an
        // online tap does nothing.
        noDataLayout.setOnClickListener(view1 -> {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                showNoData(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
                return;
            }
        });
    }

    @Override
    public void onReloadDone() {
        this.activity.dismissLoading();
    }

    @Override
    public void showError(String message) {
        // When answered() is true, the error is dropped; otherwise the header stops, load-more is
        // released and the activity shows the message.
        if (pageRequests.answered()) return;
        header.stopRefresh();
        loadingMore = false;
        this.activity.showError(message);
    }

    public final void showNoData(boolean isShow, String content, int res) {
        if (isShow) {
            // The content layout and the tip are toggled opposite each other, so exactly one of
            // them is visible.
            contentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(content);
            noDataImage.setImageResource(res);
        } else {
            noDataLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadMore() {
        loadingMore = true;
        loadData("load_more");
    }

    @Override
    public void showSpecialList(ArrayList<SpecialListInfo> list) {
        if (pageRequests.answered()) return;
        header.stopRefresh();
        // For load_all the old items are cleared before the new page is appended; load_more keeps
        // them.
        if (mode.equals("load_all")) specialList.clear();
        page++;
        hasMore = 0;
        // With pageSize 10, a page of 10 sets hasMore to 1 and a page of 4 leaves it 0.
        if (list.size() == pageSize) {
            hasMore = 1;
        }
        specialList.addAll(list);
        updateLoadMoreView(hasMore, specialList);
        adapter.setItems(specialList);
        loadingMore = false;
        // From here on, onVisibleChanged no longer starts a refresh when the fragment is shown
        // again.
        loaded = true;
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if(isVisible) {
            // The tip is hidden first each time; if nothing has loaded yet, it is shown again for
            // offline, or the header refresh starts.
            showNoData(false, "", R.mipmap.err_no_net);
            if (!loaded) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoData(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
                } else {
                    header.startRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isClickAllowed()) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_no_data_tip:
                break;
        }
    }

    public void startRefresh() {
        // Does nothing while header is still null, before initViews has run.
        if (header != null) header.startRefresh();
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // When offline, the header spinner is stopped at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (header != null) header.stopRefresh();
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // The load is posted on the header view to run 600 ms later, and it always reloads from
        // page one.
        headerView.postDelayed(() -> loadData("load_all"), 600);
    }

    public void loadData(String mode) {
        if (!pageRequests.start(mode.equals("load_all"))) return;
        // mode and page are written here, before the hand-off, not when the runnable runs.
        SpecialFragment.this.mode = mode;
        if (mode.equals("load_all")) {
            page = 1;
        }
        // Copied now, so the background call asks for this request's page even if the field
        // changes first.
        final int requestPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This tests the parameter, not the field, so only load_more waits 500 ms before
                // calling the presenter.
                if (!mode.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadSpecialList(requestPage, pageSize);
            }
        });
    }

    public final void updateLoadMoreView(int hasMore, ArrayList list) {
        // More than 8 items show the footer text, and hasMore then chooses between the spinner
        // with "加载中..." and "没有更多了". With 8 items or fewer and hasMore 1, the spinner shows but
        // the text stays hidden.
        if (list.size() > 8) {
            progressBar.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            loadText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            progressBar.setVisibility(View.VISIBLE);
            loadText.setText("加载中...");
        } else {
            progressBar.setVisibility(View.GONE);
            loadText.setText("没有更多了");
        }
    }

    @Override
    public void onLoadMore(BaseFooterView footerView) {
        // The footer's load callback only stops the footer after 100 ms; pages are fetched through
        // the scroll listener's loadMore, not here.
        footerView.postDelayed(() -> {
            footerView.stopLoad();
        }, 100);
    }

}
