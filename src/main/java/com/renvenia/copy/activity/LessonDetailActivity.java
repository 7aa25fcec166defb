/*
 * Shows a lesson's detail page, with a header, price and buy bar, and one episode-list page per
 * tab in a ViewPager. onCreate reads the launch extras, builds the views, then asks
 * LessonDetailPresenter for data. The presenter answers through showLessonDetail or showError.
 * showLessonDetail fills the header and purchase fields, then initPager builds one
 * LessonListFragment per tab. The lists tabs, fragments and pageLoaded share indexes, and a true
 * flag in pageLoaded means that page's lock state must be pushed to its fragment the next time it
 * is selected.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.model.entity.LessonArgs;
import com.renvenia.model.entity.LessonDetailEntity;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.view.LessonViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.course.common.AppServices;
import app.course.adapter.TabPagerAdapter;
import app.lesson.list.LessonListFragment;
import app.core.lesson.presenter.LessonDetailPresenter;
import app.ui.callback.LessonDetailView;
import app.edu.data.user.UserManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 课程详情页
 */
public class LessonDetailActivity extends BaseActivity2<LessonDetailPresenter>
		implements LessonDetailView, View.OnClickListener {

	/**
	 * Lesson id from the "mId" extra; it is sent to the presenter, the pay screen and
	 * lessonArgs.bookId.
	 */
	public String lessonId;
	public String titleName;
	public String headCover;
	public String versionName;
	public String lessonTotal;
	public String lessonPrice;
	public String lessonDesc;
	/**
	 * Id of the tab holding the current episode; set by fillInfo and then by selectTab, and
	 * initPager opens on the page whose tab id matches it.
	 */
	public String selectedTabId;
	public String currentVid; // 当前播放集数对应的vid
	/**
	 * One LessonListFragment per tab, in the same order as tabs, so an index picks the same entry
	 * in tabs, fragments and pageLoaded.
	 */
	public Vector<Fragment> fragments = new Vector<>();
	/**
	 * currentPage follows the pager's visible page, while selectedIndex follows the tab last
	 * chosen through selectTab; the two can differ.
	 */
	public int currentPage = 0;
	public int selectedIndex;
	public Vector<LessonDetailEntity.ItemTabsEntity> tabs = new Vector<>();
	/**
	 * A true entry marks a page whose fragment still needs updateLockState; onPageSelected applies
	 * the update and resets the entry to false.
	 */
	public Vector<Boolean> pageLoaded = new Vector<>();
	public boolean bought;
	public boolean locked;
	public boolean needResult;
	public LessonArgs lessonArgs; // 传递给集合页的描述类
	public TabPagerAdapter pagerAdapter;
	public SharePojo shareInfo;

	// 控件
	public View mainLayout;
	public LinearLayout noDataLayout;
	public ImageView noDataImage;
	public TextView noDataText;
	public ImageView shareView;
	public TextView lessonNameView; // 标题
	public TextView subTitleView; // 副标题
	public TextView totalView; // 总集数
	public LessonViewPagerIndicator indicator; // 标签栏
	public ViewPager pager; // 集合切换页
	public View bottomInfoLayout; // 购买信息区
	public TextView priceView; // 当前价格
	public TextView originPriceView; // 原价
	public TextView curLessonView; // 最近播放
	public TextView buyButton; // 购买按钮

	/**
	 * The extra keys written here must match the ones onCreate reads; the activity is started for
	 * a result with request code 8193.
	 */
	public static void start(
			Activity act, String title, String courseId, String headCover) {
		Intent intent = new Intent();
		intent.setClass(act, LessonDetailActivity.class);
		intent.putExtra("mId", courseId);
		intent.putExtra("mHeadCover", headCover);
		intent.putExtra("mTitleName", title);
		act.startActivityForResult(intent, 8193);
	}

	/**
	 * Sets result 4098 only when needResult is true; that is the same code onActivityResult
	 * answers by marking the lesson bought.
	 */
	public final void finishWithResult() {
		if (needResult) {
			setResult(4098, new Intent());
		}
		finish();
	}

	@Override
	public LessonDetailPresenter createPresenter() {
		return new LessonDetailPresenter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initViews because it puts titleName into the title view and loads
		// headCover.
		if (getIntent() != null) {
			lessonId = getIntent().getStringExtra("mId");
			titleName = getIntent().getStringExtra("mTitleName");
			headCover = getIntent().getStringExtra("mHeadCover");
		}
		setContentView(R.layout.act_detail_lesson);
		// Views must exist before loadData, since its offline branch writes into the no-data
		// layout.
		initViews();
		loadData();
	}

	public void loadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
			showNoDataState(true, getResources().getString(R.string.err_no_net),
					R.mipmap.err_no_net);
			return;
		}
		// The result comes back later through showLessonDetail or showError.
		presenter.loadLessonDetail(lessonId);
	}

	/**
	 * 绑定点击事件
	 */
	public final void bindClickListeners() {
		lessonNameView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/**
	 * 初始化无数据页
	 */
	public final void initNoDataView() {
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);
		noDataImage = (ImageView) findViewById(R.id.iv_no_data_tip);
		noDataText = (TextView) findViewById(R.id.tv_no_data_tip);
		// Tapping the empty or error view retries the load, or shows the offline state again if
		// there is still no network.
		noDataLayout.setOnClickListener(view -> {
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtils.showToastRes(activity, R.string.net_error);
				showNoDataState(true, getResources().getString(R.string.err_no_net),
						R.mipmap.err_no_net);
				return;
			}
			presenter.loadLessonDetail(lessonId);
		});
	}

	/**
	 * 初始化集合部分
	 */
	public final void initPager() {
		fragments.clear();
		Vector<String> titles = new Vector<>();
		for (int i = 0; i < tabs.size(); i++) {
			// Tab title is section, two spaces, then name; section "1" with name "Intro" gives "1
			// Intro".
			titles.add(tabs.get(i).section + "  " + tabs.get(i).name);
		}
		// The tab bar is hidden when there is exactly one tab.
		indicator.setVisibility(titles.size() == 1 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < titles.size(); i++) {
			// The tab matching selectedTabId becomes both current and selected; if none matches,
			// currentPage keeps its previous value, which starts at 0.
			if (!TextUtils.isEmpty(selectedTabId) && selectedTabId.equals(tabs.get(i).id)) {
				currentPage = i;
				selectedIndex = i;
			}
			LessonListFragment fragment = LessonListFragment.newInstance(i, tabs.get(i).id, lessonArgs);
			fragments.add(fragment);
			pageLoaded.add(false);
		}
		// The adapter is created once and reused when the pager is rebuilt.
		if (pagerAdapter == null) {
			pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		}
		pagerAdapter.setFragments(fragments);
		pagerAdapter.setTitles(titles);
		pagerAdapter.setDestroyEnabled(false);
		pager.setAdapter(pagerAdapter);
		// The indicator gets the screen width less 30dp.
		indicator.setViewPager(
				pager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 30));
		pagerAdapter.notifyDataSetChanged();
		// Jumps to the matched tab after the adapter holds its fragments.
		pager.setCurrentItem(currentPage);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				currentPage = i;
				// Only flagged pages are updated, and the flag is cleared so later visits to the
				// same page skip the update.
				if (pageLoaded.get(i)) {
					((LessonListFragment) fragments.get(currentPage)).updateLockState(bought, locked);
					pageLoaded.set(i, false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	public final void initViews() {
		initNoDataView();
		mainLayout = findViewById(R.id.layout_main);
		ImageView headBgView = (ImageView) findViewById(R.id.iv_head_bg);
		shareView = (ImageView) findViewById(R.id.iv_share);
		lessonNameView = (TextView) findViewById(R.id.tv_lesson_name);
		subTitleView = (TextView) findViewById(R.id.tv_lesson_sub_title);
		totalView = (TextView) findViewById(R.id.tv_lesson_total);
		bottomInfoLayout = findViewById(R.id.layout_bottom_info);
		priceView = (TextView) findViewById(R.id.tv_lesson_price);
		originPriceView = (TextView) findViewById(R.id.tv_lesson_origin_price);
		buyButton = (TextView) findViewById(R.id.btn_buy_lesson);
		indicator = (LessonViewPagerIndicator) findViewById(R.id.lesson_detail_indicator);
		pager = (ViewPager) findViewById(R.id.lesson_detail_pager);
		curLessonView = (TextView) findViewById(R.id.tv_lesson_cur);
		lessonNameView.setText(titleName);
		bindClickListeners();
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.showToastRes(activity, R.string.net_error);
			showNoDataState(true, getResources().getString(R.string.err_no_net),
					R.mipmap.err_no_net);
		}
		if (!TextUtils.isEmpty(headCover)) {
			AppServices.getInstance().getImageLoader().displayImage(activity, headCover, headBgView, 0, 0);
		}
	}

	public final void setPayDesc(String desc) {
		curLessonView.setText(desc);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On 4098 the lesson counts as bought and unlocked, and the buy bar is hidden. Every page
		// is flagged, the visible one is updated right away and unflagged, and the rest update
		// when the user moves to them.
		if (resultCode == 4098) {
			bought = true;
			locked = true;
			bottomInfoLayout.setVisibility(View.GONE);
			for (int i = 0; i < pageLoaded.size(); i++) {
				pageLoaded.set(i, true);
			}
			((LessonListFragment) fragments.get(currentPage)).updateLockState(bought, locked);
			pageLoaded.set(currentPage, false);
		} else if (resultCode == 4100) {
			MyNewCourseActivity.start(activity, "type_apointment");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		// 防止重复点击
		if (!NetworkUtils.isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_back:
				finishWithResult();
				break;
			case R.id.tv_lesson_name:
				// Ignored while the no-data view replaces the main layout, because the pager may
				// have no fragments yet.
				if (mainLayout.getVisibility() != View.VISIBLE) {
					return;
				}
				((LessonListFragment) pagerAdapter.getItem(currentPage)).scrollToTop();
				break;
			case R.id.btn_buy_lesson:
				if (mainLayout.getVisibility() != View.VISIBLE) {
					return;
				}
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtils.showToastRes(this, R.string.net_error);
					return;
				}
				// 判断是否绑定手机号
				if (!UserManager.getInstance().isPhoneBound()) {
					DialogBindPhoneActivity.start(this);
					return;
				}
				PayLessonActivity.start(activity, lessonId,
						titleName, lessonDesc, versionName, lessonTotal, lessonPrice);
				break;
			case R.id.iv_share:
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtils.showToastRes(this, R.string.net_error);
					return;
				}
				String defaultUrl = "https://www.courses.example/h5/fromnet/share/knowledge/index.html?kid=" + lessonId;
				// shareInfo is the server-provided value when showLessonDetail received one.
				// Otherwise it is built here once with fixed text and kept, so the analytics event
				// fires only on that first build.
				if (shareInfo == null) {
					MobclickAgent.onEvent(this, "EDU_Share_button_qingke");
					shareInfo = new SharePojo();
					shareInfo.setShareId("");
					shareInfo.setShareTitle("来家教辅导1对1享清华教研精品课");
					shareInfo.setShareUrl("https://www.courses.example/h5/fromapp/qingke/CourseListShare/index.html");
					shareInfo.setShareDes("同步课程全科学，在家就像在课堂！");
					shareInfo.setShareDesForWeibo("1s钟搞定难点，谁还不是别人家的孩子啦！");
				}
				ShareActivity.start(activity, shareInfo);
				break;
			default:
				break;
		}
	}

	@Override
	public void showLessonDetail(LessonDetailEntity entity) {
		// A missing entity, or one with no tabs, shows the empty state and builds no pager.
		if (entity == null || entity.tabsList == null || entity.tabsList.isEmpty()) {
			showNoDataState(true, "暂无内容", R.mipmap.err_no_data_konwledge_detail);
			return;
		}
		// A fresh LessonArgs is needed before fillInfo writes into it and before initPager passes
		// it to every fragment.
		lessonArgs = new LessonArgs();
		// entity.info is read without a null check.
		fillInfo(entity.info);
		setPayDesc(entity.info.paydesc);
		if (entity.share != null) {
			shareInfo = entity.share;
		}
		showNoDataState(false, "", 0);
		tabs.clear();
		tabs.addAll(entity.tabsList);
		initPager();
	}

	/**
	 * 切换错误状态
	 */
	public final void showNoDataState(boolean showNoData, String text, int res) {
		if (showNoData) {
			noDataLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			noDataText.setText(text);
			noDataImage.setImageResource(res);
		} else {
			noDataLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选中一个tab
	 */
	public void selectTab(int index, String vid) {
		// When the chosen tab differs from the stored one, or none is stored, the previously
		// selected page is flagged for a refresh. For example, with selectedIndex 0 and a pick on
		// tab 2, pageLoaded[0] becomes true, fragment 2 updates now, and selectedIndex becomes 2.
		if (TextUtils.isEmpty(selectedTabId) || !tabs.get(index).id.equals(selectedTabId)) {
			pageLoaded.set(selectedIndex, true);
		}
		((LessonListFragment) fragments.get(index)).updateLockState(bought, locked);
		currentVid = vid;
		selectedIndex = index;
		selectedTabId = tabs.get(index).id;
	}

	@SuppressLint({"SetTextI18n", "DefaultLocale"})
	public final void fillInfo(LessonDetailEntity.Info info) {
		// Empty values fall back to "0" episodes and a "0.0" price; a total of "12" is shown with
		// the 节 suffix as "12节".
		lessonTotal = TextUtils.isEmpty(info.total) ? "0" : info.total;
		versionName = info.versionName;
		lessonPrice = TextUtils.isEmpty(info.price) ? "0.0" : info.price;
		currentVid = info.curVid;
		selectedTabId = info.tabId;
		// Only the exact string "1" counts as true; null, empty or "0" all give false.
		bought = !TextUtils.isEmpty(info.isBuy) && info.isBuy.equals("1");
		locked = !TextUtils.isEmpty(info.lock) && info.lock.equals("1");
		// The subtitle falls back to the lesson title when there is no description.
		subTitleView.setText(TextUtils.isEmpty(info.desc) ? titleName : info.desc);
		lessonDesc = TextUtils.isEmpty(info.desc) ? "" : info.desc;
		totalView.setText(lessonTotal + "节");
		priceView.setText(getResources().getString(R.string.rmb) + lessonPrice);
		if (TextUtils.isEmpty(info.priceOrigin)) {
			originPriceView.setVisibility(View.GONE);
		} else {
			originPriceView.setVisibility(View.VISIBLE);
			originPriceView.setText(getResources().getString(R.string.rmb) + info.priceOrigin);
		}
		// setFlags replaces the paint flags, so the strike-through is set whether or not the
		// original price is shown.
		originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		originPriceView.getPaint().setAntiAlias(true);
		// The buy bar shows only while the lesson is not bought.
		bottomInfoLayout.setVisibility(bought ? View.GONE : View.VISIBLE);
		// lessonArgs copies the purchase state and lesson fields so each list fragment gets them
		// at creation.
		lessonArgs.isOpenLock = locked;
		lessonArgs.isBought = bought;
		lessonArgs.bookId = lessonId;
		lessonArgs.title = titleName;
		lessonArgs.desc = lessonDesc;
		lessonArgs.total = lessonTotal;
		lessonArgs.versionName = versionName;
		lessonArgs.price = lessonPrice;
	}

	@Override
	public void showError(String error) {
		// The error text appears in the no-data view, so tapping it retries the load.
		showNoDataState(true, error, R.mipmap.err_no_data_konwledge_detail);
	}

	@Override
	public void hideLoading() {
		dismissLoading();
	}
}
