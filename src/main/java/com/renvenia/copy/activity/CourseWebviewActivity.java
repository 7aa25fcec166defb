/*
 * Shows the videos of one course, identified by the "_kid" intent extra, as a paged main list and
 * as a side-panel menu for jumping to an item. onCreate builds the views and calls
 * loadData("load_all"), which asks the presenter for one page on a worker thread. The page comes
 * back through showVideoList, which replaces or extends videoList depending on loadType and hands
 * that same list to both adapters. Scrolling to the bottom of the main list calls loadMore when
 * hasMore and isLoadingMore allow it. The back key closes, in order of priority, fullscreen video,
 * then the side panel, then the screen.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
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
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.pojo.SharePojo;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.PageRequests;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.core.course.adapter.CourseAdapter;
import app.course.adapter.CourseMenuAdapter;
import app.core.course.dialog.BottomDialog;
import app.presenter.CourseCataloguePresenter;
import app.reply.SnapToStartScroller;
import app.ui.callback.VideoListView;
import app.core.track.report.TrackUtils;
import app.edu.widget.recycler.RecyclerScrollListener;
import app.core.ui.panel.RightPanel;

import java.util.ArrayList;

/**
 * 课程目录
 */
public class CourseWebviewActivity extends BaseActivity2<CourseCataloguePresenter> implements VideoListView, View.OnClickListener{

	/**
	 * Found in initViews and bound in initCourseView, so initViews must run first.
	 */
	public RecyclerView courseRecycler;

	public CourseAdapter courseAdapter;

	/**
	 * Side-panel adapter; it receives the same videoList as courseAdapter, so positions match
	 * between the two lists.
	 */
	public CourseMenuAdapter listAdapter;

	/**
	 * pageIndex is the next page to ask for. It goes back to 1 on "load_all" and rises by one
	 * after each non-null result. pageSize is both the request size and the full-page test that
	 * sets hasMore.
	 */
	public int pageIndex = 1, pageSize = 50;

	/**
	 * Passed into the CourseAdapter constructor, so initFooterView must run before initCourseView.
	 */
	public View footerView;

	public ProgressBar footerProgressBar;

	public TextView footerLoadText;

	/**
	 * Sent to the presenter, to the detail screen and into the share link.
	 */
	public String kid;

	/**
	 * 1 when the last page came back full, else 0; the scroll listener only loads more on 1.
	 */
	public int hasMore=0;

	public SwipeRefreshLayout refreshLayout;

	/**
	 * Set by loadMore and cleared when its result arrives in showVideoList, so repeated bottom
	 * scrolls don't start overlapping loads.
	 */
	public boolean isLoadingMore = false;

	public BottomDialog bottomDialog;

	/**
	 * Written in loadData and read in showVideoList; one page is asked at a time. "load_all" makes
	 * the next result replace the list; any other value appends to it.
	 */
	public String loadType="load_all";
	/**
	 * Its callback reloads from page one; loadData and showVideoList consult it before acting.
	 */
	public final PageRequests pageRequests = new PageRequests(() -> loadData("load_all"));

	/**
	 * Its shown state decides whether back closes the panel or the screen.
	 */
	public RightPanel rightPanel;

	public RecyclerView listRecycler;

	public LinearLayout noDataLayout;

	public FrameLayout fullscreenContainer;

	public LinearLayoutManager courseLayoutManager;

	/**
	 * Inflated with no parent, so explicit width and height params are set; both footer parts stay
	 * hidden until updateFooter runs.
	 */
	public final void initFooterView() {
		footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer,null);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		footerLoadText = (TextView) footerView.findViewById(R.id.tv_load);
		footerProgressBar.setVisibility(View.GONE);
		footerLoadText.setVisibility(View.GONE);
	}

	public final void initNoDataView() {
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
		ImageView noDataIcon = (ImageView) findViewById(R.id.iv_no_data_tip);
		noDataIcon.setImageResource(R.mipmap.err_no_data_course);
		TextView noDataSummary = (TextView) findViewById(R.id.tv_no_data_tip);
		noDataSummary.setText("暂无内容~");
	}

	public final void initListView(){

		listRecycler.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		listRecycler.setLayoutManager(layoutManager);
		// Change animations are turned off so refreshing rows through setVideos doesn't cross-fade
		// them.
		listRecycler.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) listRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

		listAdapter = new CourseMenuAdapter(activity);
		listRecycler.setAdapter(listAdapter);
		listAdapter.setClickListener(listItemListener);
	}

	public final void initCourseView(){
		courseRecycler.setHasFixedSize(true);
		courseLayoutManager = new LinearLayoutManager(activity);
		courseRecycler.setLayoutManager(courseLayoutManager);
		courseRecycler.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) courseRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

		courseAdapter = new CourseAdapter(activity,footerView,fullscreenContainer);
		courseRecycler.setAdapter(courseAdapter);
		courseAdapter.setItemListener(courseItemListener);
	}

	/**
	 * fullscreenContainer and courseRecycler are looked up here, and initCourseView needs both.
	 */
	public final void initViews(){
		initFooterView();
		initNoDataView();

		fullscreenContainer = (FrameLayout) findViewById(R.id.fl_full_video);
		LinearLayout rightlayout = (LinearLayout) findViewById(R.id.ll_right_list);
		View bgview = findViewById(R.id.view_bg);
		rightPanel = new RightPanel(rightlayout, bgview);

		ImageView courseList = (ImageView)findViewById(R.id.iv_course_list);
		courseList.setOnClickListener(this);

		courseRecycler = (RecyclerView) findViewById(R.id.recycle_course);
		listRecycler = (RecyclerView) findViewById(R.id.recycle_list);

		refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
		refreshLayout.setOnRefreshListener(() -> loadData("load_all"));

		courseRecycler.addOnScrollListener(new RecyclerScrollListener() {
			@Override
			public void onLoadMore() {
				// Loads only when the last page was full and no page load is already running.
				if(hasMore==1){
					if(!isLoadingMore) loadMore();//当前不在刷新状态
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

	public final void loadMore(){
		isLoadingMore = true;
		loadData("load_more");
	}

	/**
	 * An open side panel takes priority over leaving the screen.
	 */
	public final void handleBack(){
		if(rightPanel.isShown()){
			rightPanel.setShown(false);
		}else this.finish();
	}

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.iv_course_list){
			rightPanel.setShown(!rightPanel.isShown());
		}

	}

	/**
	 * kid must be read before loadData, and the views must be set up before the first result
	 * reaches showVideoList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		kid = getIntent().getStringExtra("_kid");
		bottomDialog = new BottomDialog();

		setContentView(R.layout.act_course_catalogue);
		setTitleText(R.id.tv_title, "课程目录");

		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(view -> handleBack());

		initViews();
		initCourseView();
		initListView();

		// The spinner is cleared in showVideoList when the first result arrives.
		refreshLayout.setRefreshing(true);
		loadData("load_all");

		bottomDialog.setOnVideoSelectListener(new BottomDialog.OnVideoSelectListener() {
			@Override
			public void onVideoSelect(String vid, int position) {
				// Tells the main list which video the dialog picked so the adapter can mark it as
				// playing.
				courseAdapter.setPlayingVideo(vid,position);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(videoList!=null){
			videoList.clear();
			videoList = null;
		}

		if(courseAdapter!=null){
			// Each WebView held by the adapter is torn down before the list is dropped.
			for(int i=0;i<courseAdapter.webViews.size();i++){
				clearWebView(courseAdapter.webViews.get(i));
			}
			courseAdapter.webViews.clear();
			courseAdapter.webViews = null;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a video is fullscreen, back only leaves fullscreen. In both branches the key
			// never reaches super.
			if(courseAdapter!=null&& courseAdapter.fullscreenView !=null){
				courseAdapter.exitFullscreen();
				return false;
			}else{
				handleBack();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The single list that both adapters and the click listeners index by position.
	 */
	public ArrayList<VideoListInfo> videoList = new ArrayList<>();
	/**
	 * 课程目录
	 */
	@Override
	public void showVideoList(final ArrayList<VideoListInfo> videos) {
		// The result is dropped when pageRequests reports it as already answered.
		if(pageRequests.answered()) return;
		refreshLayout.setRefreshing(false);

		// A failed or empty response keeps the current items; the tip shows only if that list is
		// empty.
		if(videos==null)
		{
			updateEmptyView(videoList);
			isLoadingMore = false;
		}
		else
		{
			if(loadType.equals("load_all")) videoList.clear();

			// Example: a page of 50 items sets hasMore to 1 and pageIndex to 2, while a page of 37
			// leaves hasMore at 0.
			pageIndex++;
			hasMore=0;
			if(videos.size()==pageSize) hasMore=1;

			videoList.addAll(videos);
			updateEmptyView(videoList);
			updateFooter(hasMore,videoList);
			courseAdapter.setVideos(videoList);
			listAdapter.setVideos(videoList);
			isLoadingMore = false;

			// Only this page's videos are scanned, so items from earlier pages aren't reported
			// again. A video is reported when it is bought or is an audition.
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					for (VideoListInfo videoInfo : videos) {
						if(videoInfo.is_buy.equals("1") || videoInfo.audition.equals("1"))
						{
							TrackUtils.report(videoInfo.vid, "start");
						}
					}
				}
			});
		}
	}

	@Override
	public CourseCataloguePresenter createPresenter() {
		return new CourseCataloguePresenter(this);
	}


	public void clearWebView(WebView mWebView) {
		// Exceptions are swallowed so that one failing WebView doesn't stop the loop in onDestroy.
		if(mWebView!=null){
			try{
				mWebView.clearCache(true);
				mWebView.removeAllViews(); 
				mWebView.destroy();
			}catch (Exception e){

			}

		}
	}



	/**
	 * A null list counts as empty and shows the tip.
	 */
	public final void updateEmptyView(ArrayList videoList) {
		if (videoList != null && videoList.size() > 0)
			noDataLayout.setVisibility(View.GONE);
		else
			noDataLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Each handler first checks the click allowance and then the network, and returns early if
	 * either check fails.
	 */
	public CourseAdapter.CourseItemListener courseItemListener = new CourseAdapter.CourseItemListener() {
		@Override
		public void onPlayClick(View v, int position) {
			if (!NetworkUtils.isClickAllowed()) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtils.showToastRes(activity, R.string.net_error);
				return;
			}

			// The position is an index into videoList, which the adapter shows in the same order.
			VideoListInfo videoInfo = videoList.get(position);
			bottomDialog.setSelectedVideo(videoInfo.vid,position);
			bottomDialog.show(getSupportFragmentManager(), "dialog");
		}

		@Override
		public void onDetailClick(View v, int position) {
			if (!NetworkUtils.isClickAllowed()) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtils.showToastRes(activity, R.string.net_error);
				return;
			}

			// Opens the detail for the whole course by kid; position isn't used.
			KnowledgeDetailActivity.start(activity, kid);
		}

		@Override
		public void onShareClick(View v, int position) {
			if (!NetworkUtils.isClickAllowed()) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtils.showToastRes(activity, R.string.net_error);
				return;
			}

			// The shared link carries only kid, so every item shares the same page.
			String shareUrl = "https://www.tutor-share.example/h5/fromnet/share/courseCatalogue/index.html?kid=" + kid;

			SharePojo shareInfo = new SharePojo();
			shareInfo.setShareId("");
			shareInfo.setShareTitle("家教辅导1对1免费作业答疑");
			shareInfo.setShareUrl(shareUrl);
			shareInfo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
			shareInfo.setShareDesForWeibo("家教辅导1对11s钟搞定难点，谁还不是别人家的孩子啦！");
			ShareActivity.start(activity, shareInfo);
		}
	};

	public CourseMenuAdapter.MenuClickListener listItemListener = new CourseMenuAdapter.MenuClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// Hides the panel, highlights the pick and then scrolls the main list to the same
			// position.
			rightPanel.setShown(false);
			listAdapter.setSelectedPosition(position);
			scrollToPosition(position);
		}
	};

	/**
	 * Smooth scroll to the picked item, using SnapToStartScroller as the scroller. courseLayoutManager
	 * exists only after initCourseView.
	 */
	public final void scrollToPosition(int position){
		SnapToStartScroller scroller = new SnapToStartScroller(this);
		scroller.setTargetPosition(position);
		courseLayoutManager.startSmoothScroll(scroller);
	}

	/**
	 * The request runs off the UI thread. "load_all" resets pageIndex to 1. Any other tag waits
	 * 500 ms before the request.
	 */
	public void loadData(final String tag){
		// A full reload passes true. When start returns false, nothing below runs and loadType
		// stays as it was.
		if(!pageRequests.start(tag.equals("load_all"))) return;
		loadType=tag;
		if(tag.equals("load_all")){
			pageIndex=1;
		}
		// The page is copied now, before the worker thread runs, so that later resets or
		// increments of pageIndex can't change this request.
		final int loadPage=pageIndex;
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				if(!tag.equals("load_all")) SystemClock.sleep(500);
				presenter.loadVideoList(kid, loadPage, pageSize);
			}
		});
	}

	/**
	 * kid travels as the "_kid" extra, which onCreate reads back.
	 */
	public static void start(Context context, String kid) {
		Intent intent = new Intent();
		intent.putExtra("_kid", kid);
		intent.setClass(context, CourseWebviewActivity.class);
		context.startActivity(intent);
	}


	public final void updateFooter(int hasMoreData,ArrayList videoList) {

		// Example: with 50 items and hasMore 1, both parts are hidden here, and the block below
		// then shows the progress bar with the loading text. That text view stays hidden until the
		// list holds more than 118 items.
		if(videoList.size()>118){
			footerProgressBar.setVisibility(View.VISIBLE);
			footerLoadText.setVisibility(View.VISIBLE);
		}else{
			footerProgressBar.setVisibility(View.GONE);
			footerLoadText.setVisibility(View.GONE);
		}

		if (hasMoreData == 1) {
			footerProgressBar.setVisibility(View.VISIBLE);
			footerLoadText.setText("加载中...");
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerLoadText.setText("没有更多了");
		}

	}

}
