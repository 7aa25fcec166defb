/*
 * Shows a paged list of live lessons with pull-to-refresh and scroll-triggered paging, and opens
 * the detail screen for a tapped lesson. onViewCreated builds the views and starts a header
 * refresh; onRefresh, onResume when the application flag is set, and loadMore all call loadData,
 * which records requestKey and page and hands presenter.loadLiveLessons to ThreadUtils.execute.
 * The presenter answers through showLiveLessons or showError, which rebuild or extend the
 * fragment's own lessons list, pass it to the adapter and update hasMore, page and the footer.
 * pageRequests gates each request and each answer.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.LiveLessonsDetailActivity;
import com.renvenia.model.entity.LiveLessonsListInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.umeng.analytics.MobclickAgent;

import app.edu.common.base.BaseFragment;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.LiveLessonAdapter;
import app.presenter.LiveLessonListPresenter;
import app.ui.callback.LiveLessonsListView;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

public class LiveLessonListFragment extends BaseFragment<LiveLessonListPresenter>
        implements LiveLessonsListView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    /**
     * Next page to request; reset to 1 by a full reload and advanced by one after each non-null
     * response.
     */
    public int page = 1;
    /**
     * Sent with every request; a response with exactly this many items sets hasMore.
     */
    public int pageSize = 10;
    /**
     * 1 when the last response was a full page, else 0; the scroll listener loads more only at 1.
     */
    public int hasMore = 0;
    public View loadMoreView;
    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;
    public RecyclerView recyclerView;
    public LiveLessonAdapter adapter;
    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public TextView footerText;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    /**
     * Set by loadMore and cleared by showLiveLessons or showError, so a second load-more does not
     * start while one is pending.
     */
    public boolean loading = false;
    /**
     * Load type of the latest accepted request; "load_all" makes showLiveLessons clear lessons
     * before adding.
     */
    public String requestKey = "load_all";
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));
    /**
     * All loaded rows; click positions index into it, and it is passed whole to the adapter after
     * each response.
     */
    public ArrayList<LiveLessonsListInfo.LessonList> lessons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("key")) {
            args.getString("key");
        }
        if (args != null && args.containsKey("sid")) {
            args.getString("sid");
        }
        if (args != null && args.containsKey("which")) {
            args.getInt("which");
        }
    }

    /**
     * position indexes lessons directly, so it must match the adapter's rows; a lesson without
     * teacher_info shows a toast instead of opening LiveLessonsDetailActivity with its id.
     */
    public LiveLessonAdapter.OnItemClickListener itemClickListener = (holder, position) -> {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        if (lessons.get(position).teacher_info == null) {
            ToastUtils.showShortToastText(activity, "教师信息有误，暂时不能进行操~！");
            return;
        }
        LiveLessonsDetailActivity.start(activity, lessons.get(position).id);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_select_knowledge, container, false);
    }

    /**
     * The application-wide flag is cleared before reloading, so one set flag causes one full
     * reload on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseAppApplication.should_load_live_list_info) {
            BaseAppApplication.should_load_live_list_info = false;
            loadData("load_all");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRecyclerView();
        headerView.startRefresh();
    }

    public final void initViews(View view) {
        initFooter();
        initNoDataView(view);
        headerView = view.findViewById(R.id.header);
        headerView.setOnRefreshListener(this);
        footerView = view.findViewById(R.id.footer);
        footerText = footerView.findViewById(R.id.text);
        footerView.setOnLoadListener(this);
        recyclerView = view.findViewById(R.id.recycle_teachers);
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {

            @Override
            public void onLoadMore() {
                if (hasMore == 1 && !loading) {
                    loadMore();
                }
            }

        });
    }

    public final void initFooter() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = loadMoreView.findViewById(R.id.progressBar);
        loadingText = loadMoreView.findViewById(R.id.tv_load);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new LiveLessonAdapter(activity, loadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void showToast(String tip) {
        activity.showToast(tip);
    }

    @Override
    public void hideLoading() {
        activity.dismissLoading();
    }

    /**
     * Ignored when pageRequests reports the request answered; the empty state appears only when no
     * lessons are loaded, so a failed later page keeps the list.
     */
    @Override
    public void showError(String error) {
        if (pageRequests.answered()) return;
        showToast(error);
        loading = false;
        if (lessons.isEmpty()) {
            showEmptyState(true, error, R.mipmap.err_no_data_konwledge_detail);
        }
        if (headerView != null) {
            headerView.stopRefresh();
        }
    }

    @Override
    public LiveLessonListPresenter createPresenter() {
        return new LiveLessonListPresenter(this);
    }

    /**
     * Ignored when answered. A full reload clears lessons first, even when data is null, so a null
     * answer to a reload shows the empty state.
     */
    @Override
    public void showLiveLessons(LiveLessonsListInfo data) {
        if (pageRequests.answered()) return;
        headerView.stopRefresh();
        if (requestKey.equals("load_all")) {
            lessons.clear();
        }
        if (data == null) {
            if (lessons.isEmpty()) {
                showEmptyState(true, "暂无内容", R.mipmap.err_no_data_konwledge_detail);
            } else {
                updateFooterState(0, lessons);
            }
            loading = false;
            return;
        }
        showEmptyState(false, "", R.mipmap.err_no_data_konwledge_detail);
        // Example: a reload returning 10 items makes page 2 and hasMore 1; a later page of 4 items
        // leaves hasMore 0 and the footer in its end state.
        this.page = page + 1;
        this.hasMore = 0;
        // a full page means more items may follow
        if (data.list != null && (data.list.size() == pageSize)) {
            this.hasMore = 1;
        }
        if (data.list != null) {
            lessons.addAll(data.list);
        }
        updateFooterState(hasMore, lessons);
        adapter.setLessons(lessons);
        loading = false;
    }

    /**
     * The footer's own pull-to-load is stopped after 100 ms; paging comes from the scroll
     * listener.
     */
    @Override
    public void onLoadMore(BaseFooterView minifyView) {
        minifyView.postDelayed(() -> minifyView.stopLoad(), 100);
    }

    /**
     * The parameter shadows the field, hence this.headerView for stopping the refresh offline;
     * otherwise a full reload is posted 600 ms later.
     */
    @Override
    public void onRefresh(BaseHeaderView headerView) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (this.headerView != null) {
                this.headerView.stopRefresh();
            }
            if (lessons.isEmpty()) {
                showEmptyState(true, getResources().getString(R.string.err_no_net),
                        R.mipmap.err_no_net);
            }
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        headerView.postDelayed(() -> loadData("load_all"), 600);
    }

    /**
     * More than 5 rows shows both widgets and writes the end text into footerText, 5 or fewer
     * hides them; state 1 then shows the spinner and loading text, any other state hides both.
     * Example: 12 rows with state 0 writes the end text and hides spinner and text.
     */
    public final void updateFooterState(int state, ArrayList<LiveLessonsListInfo.LessonList> lessonEntities) {
        if (lessonEntities.size() > 5) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            footerText.setText("人家也是有底线的~");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (state == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Offline it shows a failure text and leaves loading unchanged; otherwise it logs an analytics
     * event with MobclickAgent before requesting.
     */
    public final void loadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        MobclickAgent.onEvent(activity, "EDU_HPage_up_LHC");
        loading = true;
        loadData("load_more");
    }

    /**
     * Each early return stops the header refresh; for any type but "load_all" the worker sleeps
     * 500 ms before calling the presenter.
     */
    public void loadData(final String loadType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            headerView.stopRefresh();
            return;
        }
        if (!pageRequests.start(loadType.equals("load_all"))) return;
        // requestKey and page are set here, before the hand-off, and showLiveLessons reads
        // requestKey to choose between replace and append.
        requestKey = loadType;
        if (requestKey.equals("load_all")) {
            page = 1;
        }
        // Captured so the worker requests the page current at hand-off.
        final int requestPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!loadType.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadLiveLessons(requestPage, pageSize);
            }
        });
    }

    /**
     * Retries the current page straight from the click listener, bypassing loadData, so requestKey
     * keeps its last value and decides whether the answer replaces or appends.
     */
    public final void initNoDataView(View layout) {
        noDataLayout = layout.findViewById(R.id.ll_no_data_tip);
        noDataImage = layout.findViewById(R.id.iv_no_data_tip);
        noDataText = layout.findViewById(R.id.tv_no_data_tip);
        noDataLayout.setOnClickListener(view -> {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                showEmptyState(true, getResources().getString(R.string.err_no_net),
                        R.mipmap.err_no_net);
                return;
            }
            if (pageRequests.start(false)) presenter.loadLiveLessons(page, pageSize);
        });
    }

    /**
     * The empty-state view and the list are never visible together; des and resource are applied
     * only when showing.
     */
    public final void showEmptyState(boolean show, String des, int resource) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noDataText.setText(des);
            noDataImage.setImageResource(resource);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
