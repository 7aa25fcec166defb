/*
 * Shows a banner carousel, the user's total study minutes and entry points to book lessons by
 * teacher or by time, open the booked-lesson list, read the booking rules and recharge. On each
 * show, onVisibleChanged refreshes the minutes from the profile cached on MainContentFragment and
 * may ask ListDataPresenter for banners, which return through showBanners. bannerEmpty and the
 * lastDegree snapshot decide whether that request is made. After an empty result, banners are
 * requested again only once the grade changes.
 */
package app.lesson.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ApointmentByTeacherActivity;
import com.renvenia.copy.activity.ApointmentByTimeActivity;
import com.renvenia.copy.activity.MyNewCourseActivity;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.copy.activity.SchemeActivity;
import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.RatioLinearLayout;
import com.renvenia.unit.compoment.BannerGlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.ui.callback.BannerListView;
import app.presenter.ListDataPresenter;
import app.edu.data.user.UserManager;

import java.util.ArrayList;

public class AppointmentTabFragment extends BaseFragment2<ListDataPresenter> implements BannerListView, View.OnClickListener, OnBannerListener {

    public FontMediumTextView allTimeText;

    //banner 数据为空时置为 true
    public boolean bannerEmpty = false;

    public MainContentFragment mainFragment;
    public Banner banner;
    public RatioLinearLayout bannerContainer;
    public ArrayList<BannerInfo> banners = new ArrayList<>();

    /**
     * Grade snapshot taken at the end of each visibility change, for degreeChanged to compare
     * against.
     */
    public String lastDegree;

    @Override
    public void OnBannerClick(int position) {
        // Positions follow banners, the list whose covers showBanners passed to the carousel; only
        // a banner with a non-empty uri opens anything.
        BannerInfo bannerInfo = banners.get(position);
        if (banner != null && bannerInfo != null && !TextUtils.isEmpty(bannerInfo.uri)) {
            SchemeActivity.openUri(activity, bannerInfo.uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later view creations reuse the kept root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_page_apointment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Five tap targets share onClick, which dispatches on view id; the banner gets only its click
     * listener and image loader here.
     */
    public final void initViews(View view) {
        allTimeText = view.findViewById(R.id.tv_all_time);
        TextView currentAppointmentText = view.findViewById(R.id.tv_current_apointment);
        TextView currentTimeText = view.findViewById(R.id.tv_current_time);
        TextView apointmentTip = view.findViewById(R.id.tv_apointment_tip);
        view.findViewById(R.id.iv_apointment_rule).setOnClickListener(this);
        view.findViewById(R.id.ll_go_to_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_apointment).setOnClickListener(this);
        view.findViewById(R.id.rl_by_teacher).setOnClickListener(this);
        view.findViewById(R.id.rl_by_time).setOnClickListener(this);
        bannerContainer = view.findViewById(R.id.ratio_linearlayout);
        banner = view.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        banner.setImageLoader(new BannerGlideImageLoader());
    }

    @Override
    public ListDataPresenter createPresenter() {
        return new ListDataPresenter(this);
    }

    @Override
    public void showBanners(ArrayList<BannerInfo> bannerInfos) {
        // A null or empty result hides the banner area and sets bannerEmpty, which stops requests
        // on later shows until the grade changes.
        if (bannerInfos == null || bannerInfos.isEmpty()) {
            bannerContainer.setVisibility(View.GONE);
            bannerEmpty = true;
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            // Replaced before the carousel starts, so click positions match the new images.
            banners = bannerInfos;
            ArrayList<String> images = new ArrayList<>();
            for (BannerInfo bannerInfo : bannerInfos) {
                images.add(bannerInfo.cover);
                startBanner(images);
            }
            startBanner(images);
        }
    }

    public final void startBanner(ArrayList<String> images) {
        banner.setImages(images);
        banner.start();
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
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            if (mainFragment != null && mainFragment.getProfile() != null) {
                showStudyTime(mainFragment.getProfile());
            }
            // Banners are requested on every show while bannerEmpty is false; once it is true,
            // only a change reported by degreeChanged triggers a request. Because of the
            // short-circuit, degreeChanged runs only when bannerEmpty is true.
            if (!bannerEmpty||degreeChanged()) {
                if(!NetworkUtils.isNetworkAvailable()){
                    // a degree change taken by degreeChanged() is retried on the next show
                    bannerEmpty = false;
                    return;
                }
                presenter.loadBanners();
            }
        }
        // Runs on hide as well as show, but not after the offline return above.
        lastDegree = UserManager.getInstance().getUserInfo().degree;
    }

    /**
     * Returns true only when a non-empty snapshot differs from the user's current degree, then
     * updates the snapshot, so one switch, say from "2" to "5", is reported once.
     */
    public final boolean degreeChanged () {
        if (!TextUtils.isEmpty(lastDegree)&&!lastDegree.equals(UserManager.getInstance().getUserInfo().degree)) {
            lastDegree = UserManager.getInstance().getUserInfo().degree;
            return true;
        }
        return false;
    }

    /**
     * Fed from onVisibleChanged and from MainPageFragment.updateProfile; skipped while the
     * profile, its consume data or the text view is missing.
     */
    public void showStudyTime(ProfileInfo profile) {
        if (profile != null && profile.consume != null && allTimeText != null) {
            // Whole minutes of free and charge together: free 119 and charge 61 give 180 / 60 = 3.
            allTimeText.setText(String.valueOf((profile.consume.free + profile.consume.charge) / 60));
        }
    }

    /**
     * The framework's flag means hidden, hence the inversion.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        onVisibleChanged(!isVisible);
    }

    @Override
    public void onClick(View view) {
        // Every entry is gated by isClickAllowed and needs a network connection.
        if(!NetworkUtils.isClickAllowed()){
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // Recharge and both booking paths open the bind-phone dialog instead when no phone is
        // bound; the booked-lesson list and the rule page have no such check.
        if(view.getId() == R.id.ll_go_to_recharge){
            if (!UserManager.getInstance().isPhoneBound()) {
                DialogBindPhoneActivity.start(activity);
                return;
            }
            ReChargeActivity.start(activity);
        }else if(view.getId() == R.id.rl_by_teacher){
            if (!UserManager.getInstance().isPhoneBound()) {
                DialogBindPhoneActivity.start(activity);
                return;
            }
            ApointmentByTeacherActivity.start(activity);
        }else if(view.getId() == R.id.rl_by_time){
            if (!UserManager.getInstance().isPhoneBound()) {
                DialogBindPhoneActivity.start(activity);
                return;
            }
            ApointmentByTimeActivity.start(activity);
        }else if(view.getId() == R.id.ll_apointment){
            MyNewCourseActivity.start(activity,"type_apointment");
        }else if(view.getId() == R.id.iv_apointment_rule){
            WebViewActivity.start(activity, "https://www.school.example/h5/fromapp/protocol/seatanswerule/index.html", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same tag lookup as in AnswerTabFragment, through the fragment manager two parents
        // up.
        mainFragment = (MainContentFragment) getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }
}
