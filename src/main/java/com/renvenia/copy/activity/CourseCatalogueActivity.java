/*
 * Shows a course's videos, loaded page by page through CourseCataloguePresenter, in two
 * RecyclerViews. One is the main catalogue list; the other is a menu inside a sliding right panel
 * that scrolls the main list to the picked entry. loadData checks PageRequests, records the
 * request type and calls the presenter on a background thread. showVideoList then merges the page
 * into the shared videos list, advances page and hasMore, updates the empty tip and footer, and
 * gives that list to both adapters. A "load_all" request restarts at page one, while scrolling to
 * the bottom asks for "load_more" only while hasMore is 1 and no load is pending. Video players
 * are released when the playing row scrolls away or the activity pauses.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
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

import cn.jzvd.Jzvd;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.pojo.SharePojo;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.course.adapter.CourseCatalogueAdapter;
import app.course.adapter.CourseMenuAdapter;
import app.course.purchase.VideoActionDialog;
import app.presenter.CourseCataloguePresenter;
import app.ui.callback.VideoListView;
import app.reply.SnapToStartScroller;
import app.edu.widget.recycler.RecyclerScrollListener;
import app.core.ui.panel.RightPanel;

import java.util.ArrayList;

public class CourseCatalogueActivity extends BaseActivity2<CourseCataloguePresenter> implements VideoListView, View.OnClickListener {
    public RecyclerView courseRecycler;
    public RecyclerView listRecycler;
    public LinearLayoutManager courseLayoutManager;
    public CourseMenuAdapter listAdapter;
    public RightPanel rightListPanel;
    public CourseCatalogueAdapter catalogueAdapter;

    public LinearLayout noDataLayout;

    public ProgressBar footerProgress;
    public TextView footerText;
    public View footerView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Read from the "_kid" extra written by start; it is used in the list request, the detail
     * screen and the share link.
     */
    public String courseId;

    /**
     * The next page to request. A load_all resets it to 1, and each non-null result advances it by
     * one.
     */
    public int page = 1;
    /**
     * A page holding exactly this many items marks more as available.
     */
    public int pageSize = 50;
    public VideoActionDialog videoManager;
    /**
     * Either 1 or 0, and only the value 1 lets bottom scrolling start a load-more.
     */
    public int hasMore = 0;

    /**
     * Set before a load-more request and cleared when its result arrives; it keeps repeated
     * bottom-scroll events from stacking requests.
     */
    public boolean loading = false;
    /**
     * Written in loadData before the request and read when the result is shown; as one page is
     * asked at a time, it names the request whose result arrives.
     */
    public String loadType = "load_all";
    /**
     * The lambda handed to PageRequests reloads from page one whenever it is invoked.
     */
    public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));
    /**
     * A single list shared by both adapters; click positions from either adapter index into it.
     */
    public ArrayList<VideoListInfo> videos = new ArrayList<>();

    @Override
    public CourseCataloguePresenter createPresenter() {
        return new CourseCataloguePresenter(CourseCatalogueActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getStringExtra("_kid");
        videoManager = new VideoActionDialog();

        setContentView(R.layout.act_course_catalogue);

        setTitleText(R.id.tv_title, "课程目录");

        findViewById(R.id.iv_back).setOnClickListener(v -> handleBack());

        // Must run before the two recycler setups, because it finds both RecyclerViews and builds
        // footerView, which the catalogue adapter takes.
        initViews();
        //初始化课程课程目录recycler
        initCourseRecycler();
        //初始化列表RecyclerView
        initListRecycler();
        //下拉刷新
        refreshLayout.setRefreshing(true);
        // The spinner is turned on just before the first load, and showVideoList turns it off.
        loadData("load_all");

        // Any action completed in the video dialog reloads the whole list from page one.
        videoManager.setListener(new VideoActionDialog.OnVideoDialogListener() {
            @Override
            public void onActionDone(String vid, int position) {
                loadData("load_all");
            }
        });

    }

    public CourseCatalogueAdapter.CatalogueClickListener catalogueListener = new CourseCatalogueAdapter.CatalogueClickListener() {
        @Override
        public void onCommentClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // The adapter position is used directly as an index into videos, so adapter order must
            // match list order.
            VideoListInfo videoListInfo = videos.get(position);
            videoManager.setVideo(videoListInfo.vid, position);
            videoManager.show(getSupportFragmentManager(), "dialog");
        }

        @Override
        public void onBuyClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // Opens the course detail for the whole course, whatever row was tapped.
            KnowledgeDetailActivity.start(activity, courseId);
        }

        @Override
        public void onShareClick(View view, int position) {
            if (!NetworkUtils.isClickAllowed()) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            String url = "https://share.example/h5/fromnet/share/courseCatalogue/index.html?kid=" + courseId;
            SharePojo sharePojo = new SharePojo();
            sharePojo.setShareId("");
            sharePojo.setShareTitle("家教辅导1对1免费作业答疑");
            sharePojo.setShareUrl(url);
            sharePojo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
            sharePojo.setShareDesForWeibo("家教辅导1对1一分钟搞定难点，谁还不是别人家的孩子啦！");
            ShareActivity.start(activity, sharePojo);
        }
    };

    public CourseMenuAdapter.MenuClickListener listListener = new CourseMenuAdapter.MenuClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Closes the panel, marks the selection and scrolls the main list. The same index
            // works in both lists because both adapters hold the same videos.
            rightListPanel.setShown(false);
            listAdapter.setSelectedPosition(position);
            smoothScrollToPosition(position);
        }
    };

    /**
     * 初始化需要的视图
     */
    public final void initViews() {
        initFooter();
        initNoDataTip();
        LinearLayout llRightList = findViewById(R.id.ll_right_list);
        View viewBG = findViewById(R.id.view_bg);
        rightListPanel = new RightPanel(llRightList, viewBG);
        findViewById(R.id.iv_course_list).setOnClickListener(this);

        //获取RecyclerView实例
        courseRecycler = findViewById(R.id.recycle_course);
        listRecycler = findViewById(R.id.recycle_list);
        //刷新
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        // Pull-to-refresh always restarts from page one.
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));

        courseRecycler.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // hasMore comes from the last page's size, and loading blocks a second request
                // while one is pending.
                if (hasMore == 1 && !loading) {
                    CourseCatalogueActivity.this.onLoadMore();
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {

            }
        });

        courseRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //释放掉屏幕的视频播放
                Jzvd jzvd = view.findViewById(R.id.video_player);
                // Releases only when the detached row's player holds the current player's URL. A
                // fullscreen player is left running as its row leaves.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    Jzvd jzvdPlayer = Jzvd.CURRENT_JZVD;
                    if (jzvdPlayer != null) {
                        try {
                            if (jzvdPlayer.screen != Jzvd.SCREEN_FULLSCREEN) {
                                Jzvd.releaseAllVideos();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });
    }

    public final void initFooter() {
        // Inflated without a parent, so the layout params are set on the next line.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerProgress = footerView.findViewById(R.id.progressBar);
        footerText = footerView.findViewById(R.id.tv_load);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public final void initNoDataTip() {
        noDataLayout = findViewById(R.id.ll_no_data_tip);
        ImageView errorImage = findViewById(R.id.iv_no_data_tip);
        errorImage.setImageResource(R.mipmap.err_no_data_course);
        TextView tvTip = findViewById(R.id.tv_no_data_tip);
        tvTip.setText("暂无内容~");
    }

    /**
     * 初始化需要RecyclerView
     */
    public final void initListRecycler() {
        listRecycler.setHasFixedSize(true);

        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listRecycler.setLayoutManager(layoutManager);
        // 创建并设置Adapter
        listRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) listRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        listAdapter = new CourseMenuAdapter(activity);
        listRecycler.setAdapter(listAdapter);

        listAdapter.setClickListener(listListener);
    }

    /**
     * 初始化需要RecyclerView
     */
    public final void initCourseRecycler() {
        courseRecycler.setHasFixedSize(true);
        // 创建一个线性布局管理器
        courseLayoutManager = new LinearLayoutManager(activity);
        courseRecycler.setLayoutManager(courseLayoutManager);

        // 创建并设置Adapter
        courseRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) courseRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        catalogueAdapter = new CourseCatalogueAdapter(activity, footerView);
        courseRecycler.setAdapter(catalogueAdapter);

        catalogueAdapter.setClickListener(catalogueListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops every player.
        Jzvd.releaseAllVideos();
    }

    public final void onLoadMore() {
        // Cleared again in showVideoList, including when the result is null.
        loading = true;
        loadData("load_more");
    }

    public final void handleBack() {
        if (rightListPanel.isShown()) {
            rightListPanel.setShown(false);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fullscreen video takes the back key first.
            if (Jzvd.backPress()) {
                return true;
            }
            // With no video taking the key, back closes an open panel or else finishes the screen.
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            case R.id.iv_course_list://课程目录
                rightListPanel.setShown(!rightListPanel.isShown());
                break;
        }
    }

    public static void start(Context context, String kid) {
        Intent intent = new Intent();
        intent.putExtra("_kid", kid);
        intent.setClass(context, CourseCatalogueActivity.class);
        context.startActivity(intent);
    }

    public void loadData(String type) {
        // When PageRequests refuses, nothing changes, not even loadType. The boolean marks a full
        // reload.
        if (!pageRequests.start(type.equals("load_all"))) return;
        loadType = type;

        if (type.equals("load_all")) {
            page = 1;
        }
        // Captures the page number now, so the background task requests the value current at call
        // time.
        final int loadPage = page;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    // A load-more waits 500 ms on the background thread before requesting; a full
                    // reload requests at once.
                    SystemClock.sleep(500);
                }
                presenter.loadVideoList(courseId, loadPage, pageSize);
            }
        });
    }

    @Override
    public void showVideoList(ArrayList<VideoListInfo> videoListInfos) {
        // An early return here leaves the spinner and the loading flag as they were.
        if (pageRequests.answered()) return;
        refreshLayout.setRefreshing(false);

        // A null result keeps the current items, refreshes the empty-state tip and allows the next
        // load-more.
        if (videoListInfos == null) {
            updateNoDataTip(videos);
            loading = false;
            return;
        }

        if (loadType.equals("load_all")) {
            // A full reload replaces the list, while a load-more appends to it.
            videos.clear();
        }

        // For example, a load_all returning 50 items makes page 2 and hasMore 1. A later page of
        // 30 items makes page 3 and hasMore 0, which stops load-more. An empty page also gives
        // hasMore 0.
        page = page + 1;
        hasMore = 0;
        if (videoListInfos.size() == pageSize) {
            hasMore = 1;
        }

        videos.addAll(videoListInfos);
        updateNoDataTip(videos);
        updateFooter(hasMore, videos);

        //课程目录显示
        catalogueAdapter.setVideos(videos);
        // Both adapters receive the same list object.
        listAdapter.setVideos(videos);
        loading = false;

    }

    /**
     * 设置无数据时状态
     */
    public final void updateNoDataTip(ArrayList arrayList) {
        // A null or empty list shows the no-data tip.
        if (arrayList != null && arrayList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void smoothScrollToPosition(int positon) {
        // Scrolls the main list so that the target row snaps to the start.
        SnapToStartScroller linearSmoothScroller = new SnapToStartScroller(this);
        linearSmoothScroller.setTargetPosition(positon);
        courseLayoutManager.startSmoothScroll(linearSmoothScroller);
    }

    public final void updateFooter(int hasMore, ArrayList arrayList) {
        // List size first sets both views' visibility, then hasMore overrides only the progress
        // bar and the text. For example, 120 items with hasMore 0 show the text alone reading
        // "没有更多了". 50 items with hasMore 1 show the progress bar, while the text stays hidden.
        if (arrayList.size() > 118) {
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
}
