/*
 * Shows a pager of teacher lists, one tab per subject, under a banner carousel, together with the
 * user's total study minutes and a recharge button. When the tab becomes visible, onVisibleChanged
 * asks QuestionPresenter for data unless it is already loaded and the grade is unchanged. Results
 * return through showSubjects, which builds one TeacherListFragment per subject, and through
 * showBanners. lastDegree is snapshotted at the end of each visibility change so that
 * degreeChanged can detect a later grade switch. The profile behind the study minutes comes from
 * the MainContentFragment found in onCreate.
 */
package app.lesson.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.copy.activity.SchemeActivity;
import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.compoment.BannerGlideImageLoader;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.RatioLinearLayout;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.course.adapter.TabPagerAdapter;
import app.edu.main.fragment.TeacherListFragment;
import app.ui.callback.HomeView;
import app.presenter.QuestionPresenter;
import app.edu.data.user.UserManager;

import java.util.ArrayList;
import java.util.Vector;

public class AnswerTabFragment extends BaseFragment2<QuestionPresenter> implements HomeView, View.OnClickListener, OnBannerListener {

    /**
     * Last visibility seen by onVisibleChanged; setupTabs hands it to the first subject page,
     * because the pages can be built after the tab is already showing.
     */
    public boolean visibleToUser;
    public TabViewPagerIndicator tabIndicator;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Set by setupTabs and cleared when a load is skipped offline; while it is true, showing the
     * tab only resumes the carousel instead of reloading.
     */
    public boolean dataLoaded = false;

    public FontMediumTextView allTimeText;
    //年级修改后需要刷新教师列表
    public String lastDegree;

    //记录选中过的页面下标
    public SparseArray<Integer> fragmentIndexes = new SparseArray<Integer>();

    /**
     * Set in onCreate and read for the cached profile; it stays null when no fragment carries the
     * tag.
     */
    public MainContentFragment mainFragment;

    public Banner banner;
    public RatioLinearLayout bannerContainer;
    public ArrayList<BannerInfo> banners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and later calls return the same kept root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_page_answer, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        initBanner(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only configures the carousel; nothing is shown until startBanner hands it images.
     */
    public final void initBanner(View root) {
        bannerContainer = root.findViewById(R.id.ratio_linearlayout);
        banner = (Banner) root.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerGlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes banners, which showBanners sets to the same list whose covers went to
        // the carousel, so positions line up; a banner without a uri does nothing when clicked.
        BannerInfo bannerInfo = banners.get(position);
        if (banner != null && bannerInfo != null && !TextUtils.isEmpty(bannerInfo.uri)) {
            SchemeActivity.openUri(activity, bannerInfo.uri);
        }
    }

    public final void initViews(View root) {

        tabIndicator = root.findViewById(R.id.top_indicator);
        viewPager = root.findViewById(R.id.teacher_pager);
        allTimeText = root.findViewById(R.id.tv_all_time);
        root.findViewById(R.id.ll_go_to_recharge).setOnClickListener(this);
    }

    @Override
    public QuestionPresenter createPresenter() {
        return new QuestionPresenter(this);
    }

    @Override
    public void showBanners(ArrayList<BannerInfo> bannerInfos) {
        // A null or empty result hides the banner area and keeps the earlier banners list.
        if (bannerInfos == null || bannerInfos.isEmpty()) {
            bannerContainer.setVisibility(View.GONE);
        }else {
            bannerContainer.setVisibility(View.VISIBLE);
            banners = bannerInfos;
            ArrayList<String> images = new ArrayList<>();
            for (BannerInfo bannerInfo : bannerInfos) {
                images.add(bannerInfo.cover);
            }
            startBanner(images);
        }
    }

    public final void startBanner(ArrayList<String> images) {
        banner.setImages(images);
        banner.start();
    }

    @Override
    public void showError(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showSubjects(ArrayList<SubjectInfo> subjects) {
        setupTabs(subjects);
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    public ArrayList<SubjectInfo> subjects = new ArrayList<>();

    /**
     * Each subject yields one tab title and one TeacherListFragment at the same index, built from
     * its sid, so tab i always belongs to subjects.get(i).
     */
    public final void setupTabs(ArrayList<SubjectInfo> subjects) {

        this.subjects.clear();
        this.subjects.addAll(subjects);
        Vector<Fragment> pages = new Vector<>();
        Vector<String> titles = new Vector<String>();
        for (int index = 0; index < subjects.size(); index++) {
            titles.add(subjects.get(index).name);
        }
        for (int index = 0; index < titles.size(); index++) {
            pages.add(TeacherListFragment.newInstance(subjects.get(index).sid, "", "", "", "answer"));
        }
        // A new adapter is made on every call, so a reload replaces all subject pages.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(pages);
        pagerAdapter.setTitles(titles);
        pagerAdapter.setDestroyEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        ((TeacherListFragment) pagerAdapter.getItem(0)).onVisibleChanged(visibleToUser);
        // Subtracting zero dp gives the indicator the full screen width.
        tabIndicator.setViewPager(viewPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 0.0F));
        // Page 0 is recorded up front so refreshTeacherLists reaches it even if the user never
        // switches tabs.
        fragmentIndexes.put(0, 0);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int pos) {
                // Key and value are both the page index, so reselecting a page overwrites its
                // entry and each visited page appears once; every selection also sends an
                // analytics event.
                fragmentIndexes.put(pos, pos);
                MobclickAgent.onEvent(activity, "EDU_HPage_tab_LHC");
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        dataLoaded = true;
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        visibleToUser = isVisible;
        if (pagerAdapter != null) {
            ((TeacherListFragment) pagerAdapter.getItem(0)).onVisibleChanged(isVisible);
        }
        if (isVisible) {
            // The minutes are refreshed from the profile cached on mainFragment each time the tab
            // appears.
            if (mainFragment != null && mainFragment.getProfile() != null) {
                showStudyTime(mainFragment.getProfile());
            }
            // While dataLoaded is false, degreeChanged is not called, so lastDegree is only
            // refreshed at the end; once data is loaded, a grade change reloads subjects and
            // banners.
            if (!dataLoaded || degreeChanged()) {
                if(!NetworkUtils.isNetworkAvailable()){
                    // Returning here skips the degree snapshot below. A degree change has already
                    // been taken by degreeChanged(), so dataLoaded is cleared and the load is
                    // retried on the next show.
                    dataLoaded = false;
                    return;
                }
                // Results come back through this fragment's HomeView callbacks.
                this.presenter.loadAnswers();
                this.presenter.loadBanners();
            }else {
                banner.startAutoPlay();
            }
        }else {
            // Hiding the tab stops the carousel; a later show without a reload resumes it in the
            // branch above.
            banner.stopAutoPlay();
        }
        // Taken on every show and hide, so the next degreeChanged compares against the grade at
        // the last visibility change.
        lastDegree = UserManager.getInstance().getUserInfo().degree;
    }

    /**
     * Returns true only when a non-empty snapshot differs from the user's current degree, and it
     * stores the new value so that one change is reported once. For example, lastDegree "3" and
     * user degree "4" give true and set lastDegree to "4"; an immediate second call gives false.
     */
    public final boolean degreeChanged () {
        if (!TextUtils.isEmpty(lastDegree)&&!lastDegree.equals(UserManager.getInstance().getUserInfo().degree)) {
            lastDegree = UserManager.getInstance().getUserInfo().degree;
            return true;
        }
        return false;
    }


    /**
     * Called by MainPageFragment after a grade change while the first home tab is current; pushes
     * lastDegree to every subject page the user has opened. Any exception, such as one from a null
     * pagerAdapter before setupTabs has run, ends the loop quietly.
     */
    public void refreshTeacherLists() {
        try {
            for (int index = 0; index < fragmentIndexes.size(); index++) {
                ((TeacherListFragment) pagerAdapter.getItem(fragmentIndexes.valueAt(index))).updateDegree(lastDegree);
            }
        }catch (Exception e){

        }
    }

    /**
     * Called here on show and by MainPageFragment.updateProfile; does nothing before the views are
     * bound or when the profile has no consume data.
     */
    public void showStudyTime(ProfileInfo profile) {
        if (profile != null && profile.consume != null && allTimeText != null) {
            // Whole minutes of free and charge together: free 150 and charge 90 give 240 / 60 = 4.
            allTimeText.setText(String.valueOf((profile.consume.free + profile.consume.charge) / 60));
        }
    }

    /**
     * The framework passes true when the fragment becomes hidden, so the flag is inverted before
     * use.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        onVisibleChanged(!isVisible);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when isClickAllowed says no, and are refused with a toast when offline.
        if(!NetworkUtils.isClickAllowed()){
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        if(v.getId() == R.id.ll_go_to_recharge){
            // Recharging needs a bound phone; otherwise the bind-phone dialog opens instead.
            if (!UserManager.getInstance().isPhoneBound()) {
                DialogBindPhoneActivity.start(activity);
                return;
            }
            ReChargeActivity.start(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is searched two parents up, the same manager MainPageFragment searches one
        // parent up from itself. onCreate runs before onViewCreated, so the reference is already
        // set when the views are built.
        mainFragment = (MainContentFragment) getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

}
