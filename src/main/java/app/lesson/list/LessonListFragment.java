/*
 * Shows a paged list of a course's lessons in a RecyclerView with pull-to-refresh and
 * scroll-triggered paging, and opens a lesson's video or the purchase flow when a row is tapped.
 * onViewCreated builds the views and starts a header refresh, whose onRefresh calls loadData after
 * 600 ms; loadData hands presenter.loadSectionLessons for the current page to ThreadUtils.execute.
 * The presenter answers through showSectionLesson or showError, which replace or append adapter
 * rows, advance page and update the footer and empty-state views. The page, refreshing and
 * isLoadingMore fields are shared by these steps, and pageRequests gates each request and each
 * answer. Several methods cast the host activity to LessonDetailActivity, so the fragment must be
 * attached to one.
 */
package app.lesson.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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

import com.renvenia.copy.R;
import com.renvenia.copy.activity.LessonDetailActivity;
import com.renvenia.copy.activity.PayLessonActivity;
import com.renvenia.model.entity.LessonArgs;
import com.renvenia.model.entity.SectionLessonEntity;
import com.renvenia.model.entity.VideoPlayInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewPlayerActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;

import app.main.core.callback.ApiCallback;
import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.LessonListAdapter;
import app.presenter.LessonListPresenter;
import app.ui.callback.SectionLessonView;
import app.main.data.api.CourseApi;
import app.edu.data.user.UserManager;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

/**
 * Implements SectionLessonView so the presenter can deliver results, and the header and footer
 * listener interfaces so the pull layout calls onRefresh and onLoadMore here.
 */
public class LessonListFragment extends BaseFragment2<LessonListPresenter> implements SectionLessonView,
        BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    /**
     * True from loadData until showSectionLesson or showError clears it; while it is set the
     * scroll listener does not start loadMore.
     */
    public boolean refreshing;
    /**
     * Requests are sent only when start returns true, and both result callbacks return early when
     * answered() is true; the constructor is given a runnable that runs a full reload.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));
    /**
     * Set by loadMore and by showSectionLesson when the adapter count is still within
     * data.page.total; the scroll listener asks for the next page only while it is true.
     */
    public boolean isLoadingMore;
    public View loadMoreView;
    /**
     * Next page to request; loadData resets it to 1 for a full reload and showSectionLesson
     * increments it after a page that leaves more to load.
     */
    public int page = 1;
    /**
     * Parcelled under "info"; supplies bookId for every request, the purchase details for
     * PayLessonActivity and the starting isBought and isOpenLock.
     */
    public LessonArgs lessonArgs;
    public String courseId;
    public RecyclerView recyclerView;
    public LessonListAdapter adapter;
    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public TextView footerText;
    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    /**
     * Decides on tap between playing a lesson and the purchase or phone-binding flow, and is
     * passed to the adapter as setShowLockMark.
     */
    public boolean isBought;
    /**
     * Together with isBought, a lesson whose lock is "1" is refused with a toast instead of being
     * played.
     */
    public boolean isOpenLock;
    /**
     * vid last sent to loadPlayInfo; hideLoading passes it to the activity's selectTab and to the
     * adapter.
     */
    public String videoId;
    /**
     * Tab index from the "which" argument, handed to selectTab.
     */
    public int lessonType;
    /**
     * Checks run in order: click throttling, network, then a missing lessonArgs or NO_POSITION, so
     * getLesson is never called with NO_POSITION.
     */
    public LessonListAdapter.OnItemClickListener itemClickListener = (holder, position) -> {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(getContext(), R.string.net_error);
            return;
        }
        if (lessonArgs == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        SectionLessonEntity.LessonEntity lessonEntity = adapter.getLesson(position);
        // Example: bought with isOpenLock true and lock "1" shows the toast; lock "0" fetches play
        // info; not bought opens PayLessonActivity when UserManager reports a bound phone,
        // otherwise the bind-phone dialog.
        if (isBought) {
            if (isOpenLock && lessonEntity.lock.equals("1")) {
                showToast("暂时还未解锁，请等待！");
            } else {
                loadPlayInfo(lessonEntity.vid);
            }
        } else {
            if (UserManager.getInstance().isPhoneBound()) {
                PayLessonActivity.start(activity, lessonArgs.bookId, lessonArgs.title, lessonArgs
                        .desc, lessonArgs.versionName, lessonArgs.total, lessonArgs.price);
            } else {
                DialogBindPhoneActivity.start(activity);
            }
        }
    };

    /**
     * Closes the activity's loading indicator; hideLoading below does tab selection instead.
     */
    @Override
    public void hideLoading2() {
        activity.dismissLoading();
    }

    @Override
    public void showWarning(final String msg) {
    }

    /**
     * Needs initRecyclerView to have run, since it casts the layout manager to the
     * LinearLayoutManager set there; the offset call puts the first row flush with the top edge.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }
    /**
     * Reads back the keys written by newInstance; each is checked with containsKey, so a missing
     * one leaves its field at 0 or null, and without "info" isBought and isOpenLock stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("which")) {
            lessonType = args.getInt("which");
        }
        if (args != null && args.containsKey("id")) {
            courseId = args.getString("id");
        }
        if (args != null && args.containsKey("info")) {
            lessonArgs = args.getParcelable("info");
        }
        if (lessonArgs != null) {
            isBought = lessonArgs.isBought;
            isOpenLock = lessonArgs.isOpenLock;
        }
    }

    /**
     * Inflates only while rootView is null; later calls return the same view tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_lesson_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews creates loadMoreView and recyclerView, which initRecyclerView
        // hands to the adapter, and startRefresh runs last, once the refresh listener is set.
        initViews(view);
        initRecyclerView();
        headerView.startRefresh();
    }

    @Override
    public void showToast(String tip) {
        activity.showToast(tip);
    }

    /**
     * Sets needResult on the host LessonDetailActivity, selects tab lessonType there with videoId,
     * and highlights that vid in the adapter.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void hideLoading() {
        ((LessonDetailActivity) activity).needResult = true;
        ((LessonDetailActivity) activity).selectTab(lessonType, videoId);
        adapter.setSelectedVid(videoId);
    }

    /**
     * Stores the arguments under the keys onCreate reads back.
     */
    public static LessonListFragment newInstance(int lessonType, String id, LessonArgs info) {
        LessonListFragment fragment = new LessonListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("which", lessonType);
        bundle.putString("id", id);
        bundle.putParcelable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initFooter runs first because initRecyclerView later hands loadMoreView to the adapter; the
     * scroll listener asks for more only while isLoadingMore is set and no request is refreshing.
     */
    public final void initViews(View view) {
        initFooter();
        initNoDataView(view);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        headerView.setOnRefreshListener(this);
        footerView = view.findViewById(R.id.footer);
        footerText = footerView.findViewById(R.id.text);
        footerView.setOnLoadListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_lesson_list);
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {

            @Override
            public void onLoadMore() {
                if (isLoadingMore && !refreshing) {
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
     * The load-more row is inflated without a parent, so it gets explicit MATCH_PARENT layout
     * params; its spinner and text start hidden until updateFooterState shows them.
     */
    public final void initFooter() {
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer,
                null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = loadMoreView.findViewById(R.id.progressBar);
        loadingText = loadMoreView.findViewById(R.id.tv_load);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new LessonListAdapter(activity, loadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Drops the error when pageRequests reports the request answered; otherwise clears refreshing
     * and shows the error as a toast, and in the empty-state view only when no lessons are loaded,
     * so a failed later page keeps the list visible.
     */
    @Override
    public void showError(String error) {
        if (pageRequests.answered()) return;
        showToast(error);
        refreshing = false;
        if (adapter.getLessons().isEmpty()) {
            showEmptyState(true, error, R.mipmap.err_no_data_konwledge_detail);
        }
        if (headerView != null) {
            headerView.stopRefresh();
        }
    }

    /**
     * Ignored when pageRequests reports the request answered; otherwise the header refresh stops
     * and refreshing is cleared before the rows are applied.
     */
    @Override
    public void showSectionLesson(final SectionLessonEntity data) {
        if (pageRequests.answered()) return;
        if (headerView != null) {
            headerView.stopRefresh();
        }
        refreshing = false;
        if (data != null && data.list != null && !data.list.isEmpty()) {
            adapter.setLockEnabled(isOpenLock);
            adapter.setShowLockMark(isBought);
            showEmptyState(false, "", 0);
            // Page 1 replaces all rows and may scroll to the adapter's current position; any later
            // page appends.
            if (page == 1) {
                adapter.setLessons(data.list);
                // Positions 0 and 1 are skipped here, and scrollToPosition itself also returns for
                // anything below 1.
                if (adapter.getCurPosition() > 1) {
                    scrollToPosition(adapter.getCurPosition());
                }
            } else {
                adapter.appendLessons(data.list);
            }
            adapter.setSelectedVid(((LessonDetailActivity) activity).currentVid);
            // Example: with total 25 and 20 items in the adapter, 20 <= 25, so page advances and
            // loading more stays enabled; with 26 items it stops and the footer shows its end
            // text.
            if (adapter.getItemCount() <= data.page.total) {
                page++;
                isLoadingMore = true;
                updateFooterState(true, data.list);
            } else {
                isLoadingMore = false;
                updateFooterState(false, data.list);
            }
        } else {
            // An empty or missing list keeps existing rows: the empty-state view appears only when
            // nothing was loaded, otherwise the footer switches to its end state.
            if (adapter.isEmpty()) {
                showEmptyState(true, "暂无内容", R.mipmap.err_no_data_konwledge_detail);
            } else {
                updateFooterState(false, (ArrayList) adapter.getLessons());
            }
        }
    }

    /**
     * Lets the host change the purchase and lock flags after the list exists; the adapter must
     * already be created, and rows are rebound only when it has data.
     */
    public void updateLockState(boolean isBought, boolean showLock) {
        this.isBought = isBought;
        this.isOpenLock = showLock;
        adapter.setLockEnabled(isOpenLock);
        adapter.setShowLockMark(this.isBought);
        adapter.setSelectedVid(((LessonDetailActivity) activity).currentVid);
        if (!adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the adapter positions of the first and last attached children: a target outside them
     * smooth-scrolls to the position, a visible one scrolls by its child's top. Example: firstPos
     * 3, position 5, child 2 has top 240, so the list scrolls by 240 and that row lands at the top
     * edge.
     */
    public void scrollToPosition(final int position) {
        if (position < 1) {
            return;
        }
        int firstPos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int lastPos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() -
                1));
        // 目标位置在可见列表上方
        if (position < firstPos) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPos) {// 目标位置在可见列表之间
            int visiblePos = position - firstPos;
            if (visiblePos >= 0 && visiblePos < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(visiblePos).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 目标位置在可见列表下方
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public LessonListPresenter createPresenter() {
        return new LessonListPresenter(this);
    }

    /**
     * The footer's own pull-to-load does not page; it is stopped after 100 ms, and paging comes
     * from the scroll listener instead.
     */
    @Override
    public void onLoadMore(BaseFooterView minifyView) {
        minifyView.postDelayed(minifyView::stopLoad, 100);
    }

    /**
     * Offline, the refresh stops and, when nothing is loaded, the no-network empty state is shown;
     * otherwise a full reload is posted on the header view 600 ms later.
     */
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (headerView != null) {
                headerView.stopRefresh();
            }
            if (adapter.getLessons().isEmpty()) {
                showEmptyState(true, getResources().getString(R.string.err_no_net),
                        R.mipmap.err_no_net);
            }
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        baseHeaderView.postDelayed(() -> loadData("load_all"), 600);
    }

    /**
     * More than 8 entries shows both footer widgets, 8 or fewer hides them; canLoadMore then shows
     * the spinner with the loading text, or hides both and writes the end text into footerText.
     * Example: 5 entries with canLoadMore true leaves the spinner visible but the text hidden.
     */
    public final void updateFooterState(boolean canLoadMore, ArrayList<SectionLessonEntity
            .LessonEntity> lessonEntities) {
        if (lessonEntities.size() > 8) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (canLoadMore) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            footerText.setText("人家也是有底线的~");
        }
    }

    /**
     * Offline, the footer shows a failure text in place of the spinner, no request starts and
     * isLoadingMore keeps its value.
     */
    public final void loadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        isLoadingMore = true;
        loadData("load_more");
    }

    /**
     * Each early return stops the header refresh so the pull indicator does not keep spinning;
     * headerView must already exist.
     */
    public void loadData(final String loadType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            headerView.stopRefresh();
            return;
        }
        if (lessonArgs == null || TextUtils.isEmpty(lessonArgs.bookId)) {
            ToastUtils.showToastRes(activity, R.string.data_error);
            headerView.stopRefresh();
            return;
        }
        // start receives true only for a full reload; a false result means pageRequests refused
        // this request and no field changes.
        if (!pageRequests.start(loadType.equals("load_all"))) return;
        // "load_all" resets page to 1, and refreshing is set here, before the hand-off, and cleared
        // again in showSectionLesson or showError. The worker waits 500 ms for any other loadType.
        if (loadType.equals("load_all")) {
            page = 1;
        }
        refreshing = true;
        // Copied into a final local so the worker asks for the page current at hand-off, even if
        // page changes before it runs.
        final int requestPage = page;
        ThreadUtils.execute(() -> {
            if (!loadType.equals("load_all")) {
                SystemClock.sleep(500);
            }
            presenter.loadSectionLessons(lessonArgs.bookId, courseId, requestPage);
        });
    }

    /**
     * Records vid before the request. Failures post their toast through runOnUiThread; on success
     * an "h5" type opens the web player and any other type the native player, then the play record
     * is saved through the presenter. A null result does nothing.
     */
    public final void loadPlayInfo(String vid) {
        videoId = vid;
        CourseApi.getVideoPlayInfo(vid, new ApiCallback() {
            @Override
            public void onFailure() {
                activity.runOnUiThread(() -> showToast("获取视频播放信息失败"));
            }

            @Override
            public void onError(final String msg) {
                activity.runOnUiThread(() -> showToast("获取视频播放信息失败 ：" + msg));
            }

            @Override
            public void onSuccess(Object result) {
                VideoPlayInfo playInfo = (VideoPlayInfo) result;
                if (playInfo == null) {
                    return;
                }
                if ("h5".equals(playInfo.type)) {
                    WebViewPlayerActivity.start(activity, playInfo.url);
                } else {
                    VideoPlayerActivity.start(activity, playInfo.url, playInfo
                            .title, playInfo.cover);
                }
                presenter.savePlayRecord(lessonArgs.bookId, courseId, vid);
            }
        });
    }


    /**
     * Tapping the empty-state view retries the current page: offline it re-shows the no-network
     * state, without a bookId it refuses, and otherwise it calls the presenter straight from the
     * click listener, without loadData's page reset or delay.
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
            if (lessonArgs == null || TextUtils.isEmpty(lessonArgs.bookId)) {
                ToastUtils.showToastRes(activity, R.string.data_error);
                return;
            }
            if (pageRequests.start(false)) presenter.loadSectionLessons(lessonArgs.bookId, courseId, page);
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
