/*
 * Shows the signed-in user's profile page: name, grade and avatar from UserManager, an
 * unread-message badge and consume values taken from the MainContentFragment found by tag, and
 * links that open other screens. refreshProfile runs on resume and whenever the fragment becomes
 * visible, and the visible path also pulls the parent's cached profile and unread info into
 * updateConsume and updateUnread. Taps pass a click gate and a network check before onClick opens
 * the screen for the tapped view id. The task center receives freeHours and expireDate as last set
 * by updateConsume.
 */
package app.lesson.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.InviteActivity;
import com.renvenia.copy.activity.MessageInfoActivity;
import com.renvenia.copy.activity.MyNewCourseActivity;
import com.renvenia.copy.activity.OrderAllActivity;
import com.renvenia.copy.activity.ProfileInfoActivity;
import com.renvenia.copy.activity.SettingActivity;
import com.renvenia.copy.activity.TaskCenterActivity;
import com.renvenia.copy.activity.WebFeedbackActivity;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.VipInfo;
import com.renvenia.unit.activity.DialogServiceActivity;

import app.edu.common.base.BaseFragment2;
import app.util.NetworkUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.ui.callback.VipView;
import app.presenter.VipPresenter;
import app.edu.data.user.UserManager;
import app.edu.ui.constant.DegreeNames;
import app.course.common.AppServices;

public class MeFragment extends
        BaseFragment2<VipPresenter>
        implements
        VipView, View.OnClickListener {

    public ImageView avatar;
    public TextView nickname, grade;
    public FrameLayout messageBg;
    public TextView mainMessage;

    public MainContentFragment mainFragment;
    /**
     * Set by updateConsume; 0 until consume data arrives, as expireDate stays null until then.
     */
    public int freeHours;
    public String expireDate;

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isClickAllowed())
            return;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        switch (view.getId()) {
            case R.id.iv_me_setting:
                SettingActivity.start(activity);
                break;
            case R.id.ll_profile_head:
            // The header row, nickname and avatar all open the profile screen.
            case R.id.tv_nickname:
            case R.id.iv_head_img:
                ProfileInfoActivity.start(activity);
                break;
            case R.id.fl_main_message:
                MessageInfoActivity.start(activity);
                break;
            case R.id.tv_my_course:
                // My courses, answer history and appointments share MyNewCourseActivity, told
                // apart by the type string.
                MyNewCourseActivity.start(activity, "type_lightclass");
                break;
            case R.id.tv_my_order:
                OrderAllActivity.start(activity);
                break;
            case R.id.tv_invate:
                InviteActivity.start(activity);
                break;
            case R.id.tv_answer_history:
                MyNewCourseActivity.start(activity, "type_answer");
                break;
            case R.id.tv_apointment:
                MyNewCourseActivity.start(activity, "type_apointment");
                break;
            case R.id.tv_task_center:
                // mainFragment is passed as found in onCreate, along with the last consume values.
                TaskCenterActivity.start(activity, mainFragment, freeHours, expireDate);
                break;
            case R.id.tv_feedback:
                WebFeedbackActivity.start(activity);
                break;
            case R.id.tv_my_service:
                DialogServiceActivity.start(activity);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One parent level up, unlike the course page; a missing parent throws
        // NullPointerException, and a missing tag leaves mainFragment null, which onVisibleChanged
        // checks.
        mainFragment = (MainContentFragment) getParentFragment().getFragmentManager()
                .findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls.
        if (rootView == null)
            rootView = inflater.inflate(
                    R.layout.frg_main_me_new, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        onVisibleChanged(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up profile edits made in the screens this page opens.
        refreshProfile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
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
    public void showVipInfo(VipInfo vipInfo) {

    }

    public final void initViews(View view) {
        LinearLayout llBg = view.findViewById(R.id.ll_bg);
        // The cast requires ll_bg to sit in a RelativeLayout. Its height is the screen width less
        // 50; for example 1080 gives 1030.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llBg.getLayoutParams();
        lp.height = DensityUtil.getScreenWidth(activity) - 50;
        llBg.setLayoutParams(lp);
        view.findViewById(R.id.ll_profile_head).setOnClickListener(this);
        avatar = view.findViewById(R.id.iv_head_img);
        avatar.setOnClickListener(this);
        nickname = view.findViewById(R.id.tv_nickname);
        nickname.setOnClickListener(this);
        grade = view.findViewById(R.id.tv_grade);
        view.findViewById(R.id.fl_main_message).setOnClickListener(this);
        messageBg = view.findViewById(R.id.fl_msg_bg);
        mainMessage = view.findViewById(R.id.tv_main_message);
        view.findViewById(R.id.tv_my_order).setOnClickListener(this);
        view.findViewById(R.id.iv_me_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        view.findViewById(R.id.tv_my_course).setOnClickListener(this);
        view.findViewById(R.id.tv_invate).setOnClickListener(this);
        view.findViewById(R.id.tv_apointment).setOnClickListener(this);
        view.findViewById(R.id.tv_answer_history).setOnClickListener(this);
        view.findViewById(R.id.tv_task_center).setOnClickListener(this);
        view.findViewById(R.id.tv_my_service).setOnClickListener(this);
    }

    @Override
    public VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            refreshProfile();
            // Profile and unread data come from the parent's cache; without the parent they stay
            // as they were.
            if (mainFragment != null) {
                updateConsume(mainFragment.getProfile());
                updateUnread(mainFragment.getUnreadInfo());
            }
        }
    }

    public final void refreshProfile() {
        // Returns until initViews has bound the views, since onResume and onVisibleChanged both
        // call this.
        if (nickname == null)
            return;
        UserInfo profileInfo = UserManager.getInstance().getUserInfo();
        nickname.setText(profileInfo.name);
        // degree must be empty (no grade yet, left unshown) or a decimal string from 1 to
        // names.length; "1" maps to names[0].
        if (!TextUtils.isEmpty(profileInfo.degree))
            grade.setText(DegreeNames.names[Integer.parseInt(profileInfo.degree) - 1]);
        // Without an icon the default head image is shown; otherwise the image loader draws the
        // icon as a circle.
        if (TextUtils.isEmpty(profileInfo.icon))
            avatar.setImageResource(R.mipmap.icon_head_default);
        else
            AppServices.getInstance().getImageLoader().displayCircleImage(activity, profileInfo.icon, avatar, 4
                    ,
                    activity.getResources().getColor(R.color.color_lesson_bg));
    }

    public void updateConsume(ProfileInfo info) {
        // Values are kept unchanged when info or its consume part is null.
        if (info != null && info.consume != null) {
            int hour = (int) info.consume.charge / 60;
            // The cast binds before the division, so the value is truncated to int and then
            // integer-divided: free 150 gives 2.
            freeHours = (int) info.consume.free / 60;
            expireDate = info.consume.expire;
        }
    }

    public void updateUnread(UnreadMessageInfo messageInfo) {
        // Skipped before the views are bound or when no info is given. A total of 0 hides the
        // badge; any other total is shown as text.
        if (messageInfo != null && mainMessage != null) {
            if (messageInfo.total == 0) {
                messageBg.setVisibility(View.GONE);
            } else {
                messageBg.setVisibility(View.VISIBLE);
                mainMessage.setText(String.valueOf(messageInfo.total));
            }
        }
    }

}
