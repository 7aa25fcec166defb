/*
 * Shows a paged history of lesson appointments in a pull-to-refresh list, and opens a replay page
 * when an entry is tapped. loadData records the load type and page, then calls the presenter on a
 * ThreadUtils worker. The answer comes back through showAppointmentHistory or showError. A full
 * reload replaces lessons and restarts at page 1, while a load-more appends the next page. The
 * scroll listener asks for more only while hasMore is 1 and no load-more is in flight.
 * pageRequests decides whether a request may start and whether an answer is handled.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.unit.activity.ReplayPageActivity;

import app.edu.lesson.adapter.LessonAdapter;
import app.edu.lesson.presenter.LessonPresenter;
import app.ui.callback.HistoryView;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;

import app.edu.common.base.BaseFragment;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

public class CourseLessonFragment extends BaseFragment<LessonPresenter>  implements HistoryView {

    /**
     * Next page to request: reset to 1 on a full reload and raised by one after each non-empty
     * answer.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * 1 when the last non-empty answer filled a whole page, else 0. The scroll listener loads more
     * only on 1.
     */
    public int hasMore = 0;
    /**
     * Set by loadMore and cleared when a non-empty answer or an error arrives, so a second scroll
     * event does not start another page.
     */
    public boolean loading = false;
    /**
     * Either "load_all" or "load_more", the type of the last request that started.
     * showAppointmentHistory reads it to choose between replacing and appending.
     */
    public String loadType = "load_all";
    /**
     * Its callback reloads the whole list from page 1.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));

    /**
     * Every entry loaded so far, in display order. Item clicks index into it by adapter position.
     */
    public ArrayList<ApointmentHistoryInfo> lessons = new ArrayList<>();

    public RecyclerView lessonList;
    public LessonAdapter adapter;
    public TextView loadMoreText;
    public ProgressBar loadingBar;
    public View footerView;
    public SwipeRefreshLayout refreshLayout;

    public ImageView noDataImage;
    public TextView noDataText;
    public LinearLayout noDataLayout;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static CourseLessonFragment newInstance() {
        CourseLessonFragment fragment = new CourseLessonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public LessonPresenter createPresenter() {
        return new LessonPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_course_lesson, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lessons != null) {
            lessons.clear();
            lessons = null;
        }
    }
    /**
     * initViews must run before initRecycler, because initRecycler uses lessonList and footerView,
     * which initViews sets. The spinner is shown before the first full load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRecycler();
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void showAppointmentHistory(ArrayList<ApointmentHistoryInfo> list) {
        // The answer is ignored when pageRequests reports it as already answered.
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);
        // The empty-state tip is hidden first and shown again below only when the answer is empty.
        showNoData(false, "暂未约课记录", R.mipmap.err_no_data_course);
        // A null or empty result leaves lessons, page and hasMore unchanged. It shows the
        // empty-state tip on a full reload or when nothing is listed; after a load-more it marks
        // the end of the list.
        if (list == null || list.isEmpty()) {
            if (lessons.isEmpty() || loadType.equals("load_all")) {
                showNoData(true, "暂未约课记录", R.mipmap.err_no_data_course);
            } else {
                updateFooter(0, lessons);
            }
            return;
        }
        // A full reload drops the old rows before the new page is appended.
        if (loadType.equals("load_all")) {
            lessons.clear();
        }
        // Example: a full reload requests page 1 and gets 10 rows, so page becomes 2 and hasMore
        // becomes 1. A load-more then gets 4 rows, so page becomes 3 and hasMore becomes 0.
        page = page + 1;
        hasMore = 0;
        // a full page means there may be more to load
        if (list.size() == pageSize) {
            hasMore = 1;
        }
        lessons.addAll(list);
        updateFooter(hasMore, lessons);
        // The adapter is given the same lessons list on every answer.
        adapter.setData(lessons);
        loading = false;
    }

    @Override
    public void showHistoryList(ArrayList<HistoryListInfo> list) {

    }

    @Override
    public void showError(String msg) {
        // Same gate as for a successful answer: a request already counted as answered shows no
        // error.
        if (pageRequests.answered()) return;
        showLoadError();
        ToastUtils.showShortToastText(activity, msg);
    }

    @Override
    public void showLoadError() {
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    /**
     * initFooter runs first, so footerView exists before initRecycler builds the adapter.
     * Pull-to-refresh always reloads from page 1.
     */
    public final void initViews(View view) {
        initFooter();
        initNoDataViews(view);
        lessonList = view.findViewById(R.id.recycle_course);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_yellow_color));
        refreshLayout.setOnRefreshListener(()->{
            loadData("load_all");
        });
        lessonList.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onLoadMore() {
                if (hasMore == 1 && !loading) {
                    loadMore();
                }
            }
        });
    }

    public final void initFooter() {
        // The footer is inflated without a parent, so it gets explicit full-width layout params.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = footerView.findViewById(R.id.progressBar);
        loadMoreText = footerView.findViewById(R.id.tv_load);
        loadingBar.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    public final void initRecycler() {
        lessonList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        lessonList.setLayoutManager(layoutManager);
        // Change animations are turned off, so rows that are updated in place are not cross-faded.
        lessonList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) lessonList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The footer view is handed to the adapter, so updateFooter changes what the list shows at
        // its end.
        adapter = new LessonAdapter(activity, footerView);
        lessonList.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    public final void loadMore() {
        // loading is set before the request so the scroll listener does not start a second
        // load-more meanwhile.
        loading = true;
        loadData("load_more");
    }



    public final void initNoDataViews(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data_tip);
    }

    /**
     * loadType and page are set here, before the hand-off to a ThreadUtils worker, so "load_all"
     * always requests page 1 and "load_more" requests the current page.
     */
    public void loadData(String type) {
        // true marks a full reload. If pageRequests refuses the start, neither loadType nor page
        // changes.
        if (!pageRequests.start(type.equals("load_all"))) return;
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        // The page is copied now, so the worker requests the page as it was at call time, even if
        // page changes before the worker runs.
        final int requestPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    // short pause before requesting the next page
                    SystemClock.sleep(500);
                }
                // Runs on the worker thread; the presenter replies through showAppointmentHistory
                // or showError.
                presenter.loadLessons(requestPage, pageSize);
            }
        });
    }

    public LessonAdapter.OnItemClickListener itemClickListener = new LessonAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Taps are throttled and need a network; a tap that passes both opens the replay for
            // the lesson at that position.
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            ApointmentHistoryInfo info = lessons.get(position);
            ReplayPageActivity.start(activity, info.uuid, info.roomtoken, info.audioUrl);
        }
    };

    /**
     * With isShow false the text and image are left as they were; only the layout is hidden.
     */
    public final void showNoData(boolean isShow, String noDataTipShow, int noDataTipImages) {
        if (isShow) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(noDataTipShow);
            noDataImage.setImageResource(noDataTipImages);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The hasMore parameter shadows the field. With more than 8 rows both footer views are shown,
     * otherwise both are hidden. Then the progress bar follows hasMore, and the text switches
     * between the loading message and the end-of-list message. Example: 5 rows with hasMore 0 hide
     * both views; 9 rows with hasMore 0 show only the end-of-list text.
     */
    public final void updateFooter(int hasMore, ArrayList list) {
        if (list.size() > 8) {
            loadingBar.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            loadMoreText.setText("加载中...");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadMoreText.setText("没有更多了");
        }
    }
}
