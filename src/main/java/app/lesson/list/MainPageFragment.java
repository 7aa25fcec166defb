/*
 * Hosts the home screen, which has a grade picker, an unread-message badge, a call button and a
 * four-tab pager. It creates the tab fragments itself and keeps them, so it can push profile data
 * and refreshes into them. Choosing a grade in the dialog calls MainPagePresenter.changeDegree,
 * and the showTip callback then closes the dialog and refreshes the current tab. On each show,
 * data cached on MainContentFragment updates the badge and study minutes. A grade changed
 * elsewhere, found by comparing the user's degree with the degree snapshot, triggers the same
 * refresh.
 */
package app.lesson.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.MessageInfoActivity;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.unit.view.TabViewPagerTopTitleIndicator;

import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.course.adapter.TabPagerAdapter;
import app.ui.callback.WarningView;
import app.presenter.MainPagePresenter;
import app.edu.data.user.UserManager;
import app.edu.ui.constant.DegreeNames;
import app.widget.ActionDialog;

import java.util.Vector;

public class MainPageFragment extends BaseFragment2<MainPagePresenter> implements WarningView, View.OnClickListener {


    public TextView gradeText, messageText;
    public FrameLayout messageBg;
    public ActionDialog gradeDialog;
    /**
     * The grade shown in the header, kept as the user's 1-based degree string; written by
     * showGrade and degreeChanged.
     */
    public String degree;
    /**
     * Both are keyed by grade index 0 to 8, which is the degree minus one; gradeIds holds the row
     * ids, and gradeViews holds the rows that bindGradeItems binds from the dialog.
     */
    public SparseArray<LinearLayout> gradeViews = new SparseArray<LinearLayout>();
    public SparseArray<Integer> gradeIds = new SparseArray<Integer>();

    /**
     * Kept from setupPager so updateProfile and refreshCurrentPage can reach the tabs directly.
     */
    public AnswerTabFragment answerFragment;
    public AppointmentTabFragment appointmentFragment;
    public SpecialFragment specialFragment;
    public HomeClassFragment lightFragment;

    public MainContentFragment mainFragment;

    public TabViewPagerTopTitleIndicator tabIndicator;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Updated by the page listener in setupPager; refreshCurrentPage uses it to pick the one tab
     * to refresh.
     */
    public int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because setupPager uses the viewPager and tabIndicator it
        // binds; the tab fragments do not exist yet during initViews, so its updateProfile call
        // reaches no tab.
        initViews(view);
        setupPager();
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initViews(View view) {
        gradeText = view.findViewById(R.id.tv_grade);
        gradeText.setOnClickListener(this);
        view.findViewById(R.id.fl_main_message).setOnClickListener(this);
        view.findViewById(R.id.iv_call_phone).setOnClickListener(this);
        messageBg = view.findViewById(R.id.fl_msg_bg);
        messageText = view.findViewById(R.id.tv_main_message);

        // Also takes the first degree snapshot that degreeChanged compares against.
        showGrade();

        // mainFragment was set in onCreate, which runs before the view is created.
        if (mainFragment != null && mainFragment.getProfile() != null) {
            updateProfile(mainFragment.getProfile());
        }
        tabIndicator = (TabViewPagerTopTitleIndicator) view.findViewById(R.id.top_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    /**
     * Titles and pages are added in the same order: index 0 is AnswerTabFragment, 1
     * AppointmentTabFragment, 2 SpecialFragment and 3 HomeClassFragment, the indices that
     * refreshCurrentPage and showSpecialCourse rely on.
     */
    public final void setupPager() {
        Vector<Fragment> pages = new Vector<>();
        Vector<String> titles = new Vector<String>();
        titles.add("答疑");
        titles.add("约课");
        titles.add("专题课");
        titles.add("轻课");

        answerFragment = new AnswerTabFragment();
        appointmentFragment = new AppointmentTabFragment();
        specialFragment = new SpecialFragment();
        lightFragment = new HomeClassFragment();
        pages.add(answerFragment);
        pages.add(appointmentFragment);
        pages.add(specialFragment);
        pages.add(lightFragment);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(pages);
        pagerAdapter.setTitles(titles);
        pagerAdapter.setDestroyEnabled(false);
        // ViewPager keeps two pages on each side of the current one alive, so with four tabs at
        // most one page is outside that window at a time.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Subtracting zero dp gives the indicator the full screen width.
        tabIndicator.setViewPager(viewPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 0.0F));
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int pos) {
                currentPage = pos;
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public MainPagePresenter createPresenter() {
        return new MainPagePresenter(this);
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showTip(String msg) {
        // The presenter's message is ignored in favour of a fixed success toast;
        // dismissGradeDialog does nothing if the row click already closed the dialog.
        showToast("切换成功");
        dismissGradeDialog();
        refreshCurrentPage();
    }

    @Override
    public void showWarning(String msg) {
        showToast(msg);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            // Values cached on mainFragment may be null; showUnreadCount and the tabs'
            // showStudyTime both ignore null.
            if (mainFragment!=null) {
                showUnreadCount(mainFragment.getUnreadInfo());
                updateProfile(mainFragment.getProfile());
            }
            // Catches a grade changed outside this page's dialog; the snapshot is updated inside
            // degreeChanged.
            if (degreeChanged()) {
                refreshCurrentPage();
            }
        }
    }

    /**
     * Returns true only when a non-empty snapshot differs from the user's degree, and then stores
     * the new value; an empty snapshot, as for a user with no grade yet, never reports a change.
     */
    public final boolean degreeChanged () {
        if (!TextUtils.isEmpty(degree)&&!degree.equals(UserManager.getInstance().getUserInfo().degree)) {
            degree = UserManager.getInstance().getUserInfo().degree;
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean isVisible) {
        onVisibleChanged(!isVisible);
    }

    /**
     * Re-reads the header grade and snapshot, clears the badge on mainFragment, then refreshes
     * only the current tab; page 1 has no case here.
     */
    public final void refreshCurrentPage(){
        showGrade();
        if(mainFragment!=null){
            mainFragment.clearBadge();
        }

        if(answerFragment!=null&&currentPage == 0){
            answerFragment.refreshTeacherLists();
        }
        if(specialFragment!=null&&currentPage == 2){
            specialFragment.startRefresh();
        }
        if(lightFragment!=null&&currentPage == 3){
            lightFragment.resetScroll();
        }
    }

    @Override
    public void onClick(View v) {
        if(!NetworkUtils.isClickAllowed()){
            return;
        }
        // The grade and message entries need a network connection; the call button does not.
        if (v.getId() == R.id.tv_grade) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            showGradeDialog();
        } else if (v.getId() == R.id.fl_main_message) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            MessageInfoActivity.start(activity);
        } else if (v.getId() == R.id.iv_call_phone){
            if(mainFragment!=null){
                mainFragment.showBadge();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Searched through the parent's fragment manager by the same tag that the tabs look up two
        // levels up.
        mainFragment = (MainContentFragment) getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    /**
     * degree is 1-based and names is 0-based, so degree "3" shows names[2]; nothing changes when
     * there is no user info or no degree.
     */
    public final void showGrade() {
        if (gradeText == null) {
            return;
        }
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().degree)) {
            gradeText.setText(DegreeNames.names[Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1]);
            degree = UserManager.getInstance().getUserInfo().degree;
        }
    }

    public final void showGradeDialog() {
        // A fresh dialog is built on each open, replacing the previous reference.
        gradeDialog = new ActionDialog(activity);
        // Android requires window features to be requested before content is added, so this
        // precedes setContentLayout.
        gradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gradeDialog.setContentLayout(R.layout.dialog_select_grade_new);
        // Must run before highlightGrade, which walks gradeViews, the rows that bindGradeItems
        // fills.
        initGradeDialog(gradeDialog);
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().degree)) {
            // Marks the user's current grade, at index degree minus one.
            highlightGrade(Integer.parseInt(UserManager.getInstance().getUserInfo().degree) - 1);
        }
        gradeDialog.showDialog();
    }

    /**
     * Index 2 is SpecialFragment in the order setupPager adds pages.
     */
    public void showSpecialCourse(){
        if(viewPager!=null){
            viewPager.setCurrentItem(2);
        }
    }

    public final void initGradeDialog(ActionDialog dialog) {
        //年级选择
        gradeIds.put(0, R.id.rl_one);
        // The row at index i sends degree i + 1, so rl_one stands for "1" and rl_nine for "9".
        gradeIds.put(1, R.id.rl_two);
        gradeIds.put(2, R.id.rl_three);
        gradeIds.put(3, R.id.rl_four);
        gradeIds.put(4, R.id.rl_five);
        gradeIds.put(5, R.id.rl_six);
        gradeIds.put(6, R.id.rl_seven);
        gradeIds.put(7, R.id.rl_eight);
        gradeIds.put(8, R.id.rl_nine);
        bindGradeItems(dialog);
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dismissGradeDialog());
    }

    /**
     * Clearing the field makes repeated calls, such as from showTip after a row click, do nothing.
     */
    public final void dismissGradeDialog() {
        if (gradeDialog != null && gradeDialog.isShowing()) {
            gradeDialog.dismiss();
            gradeDialog = null;
        }
    }

    public final void bindGradeItems(ActionDialog dialog) {
        // Runs once per gradeIds entry, so every row id must exist in the dialog layout.
        for (int gradeIndex = 0; gradeIndex < gradeIds.size(); gradeIndex++) {
            LinearLayout gradeView = (LinearLayout) dialog.findViewById(gradeIds.get(gradeIndex));
            // A copy of the loop index, since a lambda can capture only effectively final locals.
            int index = gradeIndex;
            gradeView.setOnClickListener(v -> {
                // Tapping the grade already in use does nothing and leaves the dialog open. A user
                // without a grade yet has none in use.
                if (String.valueOf(index + 1).equals(UserManager.getInstance().getUserInfo().degree))
                    return;
                // The highlight is applied and the dialog closed before the request; its outcome
                // comes back through the WarningView callbacks.
                highlightGrade(index);
                dismissGradeDialog();
                presenter.changeDegree(String.valueOf(index + 1));
            });
            // The first child of each row is its label, named from the same 0-based index into
            // names.
            TextView textView = (TextView) gradeView.getChildAt(0);
            textView.setText(DegreeNames.names[gradeIndex]);
            gradeViews.put(gradeIndex, gradeView);
        }
    }

    public final void highlightGrade(int grade) {
        // Relies on gradeViews holding contiguous keys from 0, as bindGradeItems leaves it; the
        // matching row gets dark text and the selected background, and the rest get the plain
        // background.
        for (int i = 0; i < gradeViews.size(); i++) {
            LinearLayout linearLayout = gradeViews.get(i);
            TextView textView = (TextView) linearLayout.getChildAt(0);
            if (i == grade) {
                textView.setTextColor(getResources().getColor(R.color.text_common_black_color));
                textView.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
            } else {
                textView.setLayoutParams(new LinearLayout.LayoutParams(textView.getLayoutParams()));
                textView.setBackground(getResources().getDrawable(R.drawable.regist_grade_backgroud));
            }
        }
    }

    public void showUnreadCount(UnreadMessageInfo info) {
        if (info != null && messageText != null) {
            // A total of zero hides the badge; any other total is shown as the count.
            if (info.total == 0) {
                messageBg.setVisibility(View.GONE);
            } else {
                messageBg.setVisibility(View.VISIBLE);
                messageText.setText(String.valueOf(info.total));
            }
        }
    }

    /**
     * Forwards the profile to both tabs that show study minutes; either tab may still be null
     * before setupPager runs.
     */
    public void updateProfile(ProfileInfo info) {
        if (answerFragment != null) {
            answerFragment.showStudyTime(info);
        }
        if (appointmentFragment != null) {
            appointmentFragment.showStudyTime(info);
        }
    }
}
