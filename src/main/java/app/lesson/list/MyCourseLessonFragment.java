/*
 * Shows the user's booked lessons as a paged list with pull-to-refresh and scroll-triggered
 * paging, and lets each row enter a voice room, cancel, replay or comment. loadData records the
 * mode and page, then passes the presenter call to ThreadUtils.execute. Results come back through
 * showMyAppointments or showError, which update page, hasMore, loadingMore and the shared
 * apointmentList that the adapter draws. Row clicks store selectedApointment, which
 * showAppointmentToken and onRequestPermissionsResult read once the token or the microphone answer
 * arrives. onResume reloads when static flags on BaseAppApplication are set, and clears them so
 * each setting causes one reload.
 */
package app.lesson.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.renvenia.unit.netease.activity.CommentTeacherActivity;

import app.edu.common.base.BaseFragment;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.AppointmentAdapter;
import app.ui.callback.AppointmentCourseView;
import app.presenter.MyCoursePresenter;
import app.edu.widget.recycler.RecyclerScrollListener;

import java.util.ArrayList;

public class MyCourseLessonFragment extends BaseFragment<MyCoursePresenter> implements AppointmentCourseView {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public View footerView;
    public ProgressBar progressBar;
    public TextView loadText;
    public LinearLayout noDataLayout;
    public ImageView noDataImage;
    public TextView noDataText;
    public AppointmentAdapter adapter;

    public int page = 1; //分页使用
    public int pageSize = 20;
    /**
     * 1 when the last accepted page was full (pageSize items), so reaching the list end may fetch
     * another page; 0 otherwise.
     */
    public int hasMore = 0;
    /**
     * Set by loadMore and cleared by showMyAppointments or showError, so the scroll listener does
     * not start a second load-more while one is pending.
     */
    public boolean loadingMore = false;
    /**
     * Either "load_all" or "load_more"; showMyAppointments reads it to decide whether the new page
     * replaces the list or extends it.
     */
    public String mode = "load_all";
    /**
     * Every loadData call goes through start() and every page result through answered(); the
     * callback given here reloads from page one.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));
    /**
     * The single list handed to the adapter; row clicks index into it by adapter position.
     */
    public ArrayList<MyApointmentInfo> apointmentList = new ArrayList<MyApointmentInfo>();

    /**
     * Attaches an empty arguments Bundle, so getArguments() returns non-null for this fragment.
     */
    public static MyCourseLessonFragment newInstance() {
        MyCourseLessonFragment fragment = new MyCourseLessonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_course_lesson, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRecycler();
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // the first page is requested directly.
        swipeRefreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    public final void initViews(View view) {
        // The footer is built here, before initRecycler, because initRecycler hands footerView to
        // the adapter.
        initLoadMoreFooter();
        initNoDataView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_course);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_yellow_color));
        swipeRefreshLayout.setOnRefreshListener(() -> loadData("load_all"));

        // onLoadMore fires at the list end; the hasMore and loadingMore checks stop it from asking
        // past the last page or twice at once.
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore == 1 && !loadingMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is reset after it is read, so one setting elsewhere causes exactly one reload
        // here.
        if (BaseAppApplication.should_load_apointment_list) {
            loadData("load_all");
            BaseAppApplication.should_load_apointment_list = false;
        }
        if (BaseAppApplication.should_load_comment_message_info) {
            BaseAppApplication.should_load_comment_message_info = false;
            loadData("load_all");
            // After a comment, the list is reloaded from page one and DialogSendFreeMinuteActivity
            // opens with "comment".
            DialogSendFreeMinuteActivity.start(activity, "comment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != apointmentList) {
            apointmentList.clear();
            apointmentList = null;
        }
    }

    @Override
    public void showMyAppointments(ArrayList<MyApointmentInfo> apointmentArrayList) {
        // When pageRequests.answered() returns true, the result is dropped without touching any
        // view.
        if (pageRequests.answered()) return;
        swipeRefreshLayout.setRefreshing(false);
        // The empty tip is hidden first and shown again further down only if the list ends up
        // empty.
        showNoData(false, "暂未购买课程", R.mipmap.err_no_data_course);
        // A null or empty page with nothing already listed shows the empty tip and returns before
        // page and hasMore change. With earlier items it falls through as an empty page.
        if (null == apointmentArrayList || apointmentArrayList.isEmpty()) {
            if (apointmentList.isEmpty()) {
                showNoData(true, "暂未购买课程", R.mipmap.err_no_data_course);
                return;
            }
            apointmentArrayList = new ArrayList<>();
        }
        // For load_all the old rows are dropped before the new page is appended; for load_more
        // they are kept.
        if (mode.equals("load_all")) apointmentList.clear();
        // page advances after each accepted result, so the next load_more asks for the following
        // page.
        page++;
        hasMore = 0;
        // A page exactly pageSize long means more may follow: 20 items set hasMore to 1, 13 items
        // leave it 0. A last page of exactly 20 still sets 1; the next request then returns empty
        // and falls through with hasMore 0.
        if (apointmentArrayList.size() == pageSize) {
            hasMore = 1;
        }
        apointmentList.addAll(apointmentArrayList);
        updateLoadMoreView(hasMore, apointmentList);
        adapter.setAppointments(apointmentList);
        if (apointmentList.isEmpty()) showNoData(true, "暂未购买课程", R.mipmap.err_no_data_course);
        loadingMore = false;
    }

    @Override
    public void showNewCourses(ArrayList<CourseNewInfo> list) {}

    @Override
    public void showLiveCourses(ArrayList<MyCourseLiveInfo> list) {}

    @Override
    public void onAppointmentDone() {
        // Confirms with a toast, then reloads from page one so every row shows its updated state.
        ToastUtils.showShortToastText(activity, "操作成功");
        loadData("load_all");
    }

    @Override
    public void showAppointmentToken(ApointmentTokenInfo token) {
        // The token belongs to the row picked in onEnterClick; with no row picked it is ignored.
        if (null != selectedApointment) {
            ApointmentRoomActivity.start(activity, selectedApointment, token);
        }
    }

    @Override
    public void showError(String message) {
        // also the row actions' failures, which stay shown
        pageRequests.answered();
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtils.showShortToastText(activity, message);
    }

    @Override
    public void onEmpty() {}

    public final void initLoadMoreFooter() {
        // Inflated with no parent, so explicit params give it full width and content height.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadText = (TextView) footerView.findViewById(R.id.tv_load);
        // Both start hidden; updateLoadMoreView sets them once a page arrives.
        progressBar.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new AppointmentAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnAppointmentClickListener(itemListener);
    }

    public AppointmentAdapter.OnAppointmentClickListener itemListener = new AppointmentAdapter.OnAppointmentClickListener() {
        @Override
        public void onEnterClick(View view, int position) {
            // A false from isClickAllowed drops the tap.
            if (!NetworkUtils.isClickAllowed()) return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // Kept in a field because the token comes back later through showAppointmentToken, and
            // on API 23 and up only after the permission answer.
            selectedApointment = apointmentList.get(position);
            final int ver = Build.VERSION.SDK_INT;
            if (ver < Build.VERSION_CODES.M) {
                // Below API 23 no runtime request exists, so the recording check is made here and
                // the token is fetched only if it passes.
                boolean isAudioRecordAllowed = NetworkUtils.isAudioRecordAllowed(activity);
                LogUtils.debug("当前权限：" + isAudioRecordAllowed);
                if (isAudioRecordAllowed) {
                    presenter.getAppointmentToken(selectedApointment.id);
                } else {
                    Toast.makeText(activity, "与老师语音交流需要打开录音权限哦~", Toast.LENGTH_SHORT).show();
                }
            } else {
                // From API 23, the microphone permission is requested at run time; the answer
                // comes to onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 24);
            }
        }

        @Override
        public void onCancelClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) return;
            MyApointmentInfo apointmentInfo = apointmentList.get(position);
            // No network check here; the presenter gets the activity and the row id, and a success
            // reaches onAppointmentDone.
            presenter.cancelAppointment(activity, apointmentInfo.id);
        }

        @Override
        public void onReplayClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            MyApointmentInfo apointmentInfo = apointmentList.get(position);
            // A replay needs both uuid and roomtoken; if either is empty the tap does nothing.
            // audioUrl is passed on as it is.
            if (!TextUtils.isEmpty(apointmentInfo.uuid) && !TextUtils.isEmpty(apointmentInfo.roomtoken)) {
                ReplayPageActivity.start(activity, apointmentInfo.uuid, apointmentInfo.roomtoken, apointmentInfo.audioUrl);
            }
        }

        @Override
        public void onCommentClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            MyApointmentInfo apointmentInfo = apointmentList.get(position);
            // Rows with status "-1" go to operateAppointment; every other status opens the teacher
            // comment screen for that row id.
            if (apointmentInfo.status.equals("-1")) {
                presenter.operateAppointment(activity, apointmentInfo.id);
            } else {
                CommentTeacherActivity.start(activity, apointmentInfo.id, 0, "", "subcourse");
            }
        }
    };

    public final void loadMore() {
        // loadingMore is set before loadData, so the scroll listener cannot queue another page
        // while this one loads.
        loadingMore = true;
        loadData("load_more");
    }

    @Override
    public MyCoursePresenter createPresenter() {  //返回具体的Presenter
        return new MyCoursePresenter(this);
    }

    public void loadData(String mode) {
        // When pageRequests.start refuses, the method returns before mode or page change.
        if (!pageRequests.start(mode.equals("load_all"))) return;
        // mode and page are set here, before the hand-off, not when the runnable runs.
        MyCourseLessonFragment.this.mode = mode;
        if (mode.equals("load_all")) {
            page = 1;
        }
        // The page is copied now, so the background call asks for this request's page even if the
        // field changes before it runs.
        final int requestPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This tests the parameter, not the field, so only a load_more call waits 500 ms
                // before asking the presenter.
                if (!mode.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadMyAppointments(requestPage, pageSize);
            }
        });
    }

    public final void initNoDataView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data_tip);
    }

    public final void showNoData(boolean isShow, String content, int res) {
        if (isShow) {
            noDataLayout.setVisibility(View.VISIBLE);
            this.noDataText.setText(content);
            noDataImage.setImageResource(res);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    public final void updateLoadMoreView(int hasMore, ArrayList list) {
        // The footer text shows only with more than 8 rows; hasMore then chooses spinner and text.
        // 20 rows with hasMore 1 show the spinner and "加载中..."; 5 rows with hasMore 0 hide both.
        // With 8 or fewer rows and hasMore 1, the spinner shows but the text stays hidden.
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

    // ============课程操作区域=============
    public MyApointmentInfo selectedApointment = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 24 matches the request code used in onEnterClick; the token is fetched only when the
        // first result is granted and a row is still selected.
        if (requestCode == 24) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null != selectedApointment) presenter.getAppointmentToken(selectedApointment.id);
            } else {
                Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
