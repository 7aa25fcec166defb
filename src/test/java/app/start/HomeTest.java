/*
 * Exercises the home screen and what its Me tab reaches. Each test runs against a fresh
 * BackendServer with an account logged in and set to grade "3" in setUp. home starts
 * MainContentActivity from a bare caller and returns its fragment looked up by tag; me also taps
 * the Me tab. Screens are followed with next from StartTest, which takes the starting activity and
 * the expected class. Server-side effects are read through server.user, and two tests swap in a
 * fresh server so the existing token is no longer known.
 */
package app.start;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static app.start.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.DialogExitActivity;
import com.renvenia.copy.activity.FreeVideoActivity;
import com.renvenia.copy.activity.GradeSelectActivity;
import com.renvenia.copy.activity.InviteActivity;
import com.renvenia.copy.activity.KinShipActivity;
import com.renvenia.copy.activity.LiveLessonListActivity;
import com.renvenia.copy.activity.LoginRegisterActivity;
import com.renvenia.copy.activity.MainContentActivity;
import com.renvenia.copy.activity.MessageInfoActivity;
import com.renvenia.copy.activity.MyNewCourseActivity;
import com.renvenia.copy.activity.OrderAllActivity;
import com.renvenia.copy.activity.PayVIPActivity;
import com.renvenia.copy.activity.PreferentialCardActivity;
import com.renvenia.copy.activity.ProfileInfoActivity;
import com.renvenia.copy.activity.ProfileNickNameActivity;
import com.renvenia.copy.activity.SchemeActivity;
import com.renvenia.copy.activity.SettingActivity;
import com.renvenia.copy.activity.TaskCenterActivity;
import com.renvenia.copy.activity.WebFeedbackActivity;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogServiceActivity;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import app.edu.data.repository.OrderRepository;
import app.edu.data.user.UserManager;
import app.lesson.list.MainContentFragment;
import app.lesson.list.MainPageFragment;
import app.lesson.list.MeFragment;
import app.main.data.api.ApiClient;
import standin.BackendServer;

/**
 * The home and the screens the Me tab opens: grade switch, the Me tab's entries, the task
 * centre's sign-in, VIP cards, profile edit, logout and the signed-out prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The account logged in for every test; server.user(PHONE) reads back what the screens saved
     * for it.
     */
    private static final String PHONE = "13800000112";
    private BackendServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, PHONE);
        TestSupport.Answer grade = new TestSupport.Answer();
        // Grade "3" is saved before any screen opens, so the home starts on a known grade.
        UserManager.getInstance().saveGrade("3", "", null, grade);
        await(() -> grade.done);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private MainContentFragment home() {
        MainContentActivity.start(caller);
        MainContentActivity home = next(caller, MainContentActivity.class);
        // The fragment is found by the tag "main_fragment_tag"; if the activity used another tag,
        // this returns null.
        return (MainContentFragment) home.getSupportFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    /** The home's Me tab, shown. */
    private MeFragment me() {
        MainContentFragment home = home();
        tap(home.meTab);
        return home.meFragment;
    }

    @Test
    public void gradeSwitch() {
        MainPageFragment page = home().mainPageFragment;
        // Tapping the grade text opens the grade dialog. Picking fifth grade saves "5" on the
        // server, toasts success, updates the label and closes the dialog.
        tap(page.gradeText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.rl_five));
        await(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.user(PHONE).degree);
        assertEquals("五年级", page.gradeText.getText().toString());
        assertFalse(dialog.isShowing());

        // an account without a grade picks its first one
        TestSupport.login(server, "13800000113");
        // A second account with no grade yet opens the same dialog and saves second grade as its
        // pick.
        page = home().mainPageFragment;
        tap(page.gradeText);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_two));
        await(() -> "2".equals(server.user("13800000113").degree));
    }

    @Test
    public void meTabEntriesOpenTheirScreens() {
        // ids and screens are parallel arrays: entry i is tapped and must open screens[i]. The
        // course, appointment and answer-history entries all open MyNewCourseActivity.
        int[] ids = {R.id.iv_me_setting, R.id.ll_profile_head, R.id.fl_main_message, R.id.tv_my_course, R.id.tv_apointment,
                R.id.tv_answer_history, R.id.tv_my_order, R.id.tv_invate, R.id.tv_task_center, R.id.tv_feedback, R.id.tv_my_service};
        Class<?>[] screens = {SettingActivity.class, ProfileInfoActivity.class, MessageInfoActivity.class, MyNewCourseActivity.class,
                MyNewCourseActivity.class, MyNewCourseActivity.class, OrderAllActivity.class, InviteActivity.class,
                TaskCenterActivity.class, WebFeedbackActivity.class, DialogServiceActivity.class};
        MeFragment me = me();
        for (int i = 0; i < ids.length; i++) {
            tap(me.getView().findViewById(ids[i]));
            // asSubclass turns the Class<?> element into the Activity subtype that next needs.
            next(me.getActivity(), screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void taskCentreSignIn() {
        MeFragment me = me();
        tap(me.getView().findViewById(R.id.tv_task_center));
        TaskCenterActivity tasks = next(me.getActivity(), TaskCenterActivity.class);
        // Sign-in is tapped only once the task list is built and the sign area is enabled.
        await(() -> tasks.taskContainer.getChildCount() > 0 && tasks.signLayout.isEnabled());

        tap(tasks.signLayout);
        // A first sign-in sets a one-day streak and opens the reward dialog with its text.
        await(() -> "已签到，请明日再来".equals(tasks.signButton.getText().toString()));
        assertEquals("已连续签到 1 天", tasks.titleText.getText().toString());
        DialogSendFreeMinuteActivity reward = next(tasks, DialogSendFreeMinuteActivity.class);
        assertEquals("签到成功！已连续签到1天，免费答疑时长已送到您的账户", ((TextView) reward.findViewById(R.id.tv_content)).getText().toString());

        // the server holds today's sign-in; a reload shows it without the reward again
        TestSupport.Answer again = new TestSupport.Answer();
        // A second sign-in straight through UserManager is refused as already done today, which
        // shows the server kept the first one.
        UserManager.getInstance().signIn(again);
        await(() -> again.done);
        assertEquals("今天已经签到过了", again.error);
        // Clearing the button text before refreshSignInfo makes the await prove that the refresh
        // set the text again; no reward screen starts this time.
        tasks.signButton.setText("");
        tasks.presenter.refreshSignInfo();
        await(() -> "已签到，请明日再来".equals(tasks.signButton.getText().toString()));
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void introVideoTaskGivesItsMinutesOnce() {
        // The flag is cleared first, so the await below can see the app set it after the video.
        BaseAppApplication.should_load_look_video_send_minute = false;
        MeFragment me = me();
        tap(me.getView().findViewById(R.id.tv_task_center));
        ActivityController<TaskCenterActivity> controller = Robolectric.buildActivity(TaskCenterActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivity()).setup();
        TaskCenterActivity tasks = controller.get();
        await(() -> tasks.taskContainer.getChildCount() == 6);
        long free = TestSupport.freeSeconds();
        // Of the six tasks, index 1 is the intro video; watching it adds 600 seconds of free time,
        // read before and after through TestSupport.freeSeconds.
        tap(tasks.taskContainer.getChildAt(1).findViewById(R.id.tv_to_do));
        next(tasks, VideoPlayerActivity.class);
        await(() -> BaseAppApplication.should_load_look_video_send_minute);
        assertEquals(free + 600, TestSupport.freeSeconds());

        // back on the task centre: the reward is shown and the task is done
        controller.pause().resume();
        DialogSendFreeMinuteActivity reward = next(tasks, DialogSendFreeMinuteActivity.class);
        assertEquals("看完介绍视频，免费答疑时长已送到您的账户", ((TextView) reward.findViewById(R.id.tv_content)).getText().toString());
        await(() -> !tasks.taskContainer.getChildAt(1).findViewById(R.id.tv_to_do).isEnabled());
    }

    @Test
    public void appLinksOpenTheirScreens() {
        MeFragment me = me();
        tap(me.getView().findViewById(R.id.tv_task_center));
        TaskCenterActivity tasks = next(me.getActivity(), TaskCenterActivity.class);
        await(() -> tasks.taskContainer.getChildCount() == 6);
        // Task 2 opens KinShipActivity, and task 0 opens WebViewActivity with the server's invite
        // page as its "url" extra.
        tap(tasks.taskContainer.getChildAt(2).findViewById(R.id.tv_to_do));
        next(tasks, KinShipActivity.class);
        tap(tasks.taskContainer.getChildAt(0).findViewById(R.id.tv_to_do));
        assertEquals(server.baseUrl() + "h5/task/invite", next(tasks, WebViewActivity.class).getIntent().getStringExtra("url"));

        // a link from outside reaches the router through the manifest
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("renvenia://live"));
        // The manifest must resolve this custom-scheme VIEW intent to SchemeActivity, which starts
        // LiveLessonListActivity and finishes itself.
        assertEquals(SchemeActivity.class.getName(), caller.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        assertTrue(scheme.isFinishing());
        next(scheme, LiveLessonListActivity.class);

        // the light-course page's free-video entry
        SchemeActivity.openUriWithTag(caller, "", "H5_FREE");
        next(caller, FreeVideoActivity.class);
    }

    @Test
    public void vipCardBoughtGoesToPayUnpaid() {
        PreferentialCardActivity.start(caller);
        PreferentialCardActivity cards = next(caller, PreferentialCardActivity.class);
        RecyclerView list = cards.recyclerView;
        // the cards are asked for 600 ms after the pull-to-refresh starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits for two cards and a bound view holder at position 1 before tapping it; the annual
        // card's intro then promises unlimited answers within 365 days.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("365天内答疑不限次", cards.introText.getText().toString());
        // Buying starts PayVIPActivity for the annual card. The order behind pay.pid is still
        // pending on the server, since nothing marks it paid.
        tap(cards.buyButton);
        await(() -> shadowOf(cards).peekNextStartedActivity() != null);

        PayVIPActivity pay = next(cards, PayVIPActivity.class);
        await(() -> "年卡".equals(((TextView) pay.findViewById(R.id.tv_card_type)).getText().toString()));
        TestSupport.Answer order = new TestSupport.Answer();
        OrderRepository.queryOrder(pay.pid, order);
        await(() -> order.done);
        assertTrue((String) order.data, ((String) order.data).contains(BackendServer.PENDING));
    }

    @Test
    public void profileEditReachesTheServer() throws Exception {
        MeFragment me = me();
        tap(me.getView().findViewById(R.id.ll_profile_head));
        ActivityController<ProfileInfoActivity> screen = Robolectric.buildActivity(ProfileInfoActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivity()).setup();
        ProfileInfoActivity profile = screen.get();

        tap(profile.findViewById(R.id.ll_nickname));
        // The request intent is peeked rather than taken, so receiveResult can be given the same
        // intent the profile asked with.
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        ProfileNickNameActivity nick = next(profile, ProfileNickNameActivity.class);
        nick.nicknameEdit.setText("小明");
        tap(nick.saveText);
        // The nickname screen's result is delivered back by hand with receiveResult; only then
        // does the profile save the name to the server and show it.
        shadowOf(profile).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        await(() -> "小明".equals(server.user(PHONE).name));
        await(() -> "小明".equals(profile.nicknameView.getText().toString()));

        tap(profile.findViewById(R.id.ll_sex));
        // Item 1 of the sex dialog is female, which the server stores as gender "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> "女".equals(profile.sexView.getText().toString()));
        assertEquals("2", server.user(PHONE).gender);

        tap(profile.findViewById(R.id.ll_grade));
        GradeSelectActivity grade = next(profile, GradeSelectActivity.class);
        tap(grade.findViewById(R.id.rl_two));
        await(grade::isFinishing);
        assertEquals("2", server.user(PHONE).degree);
        // The grade screen saves "2" to the server itself; the profile shows second grade only
        // after a pause and resume.
        screen.pause().resume();
        assertEquals("二年级", profile.gradeView.getText().toString());

        // An 8×8 PNG is written to the cache dir, so the picker result points at a real image
        // file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(profile.findViewById(R.id.fl_head));
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The picker's result carries code 1004 and an ImageItem list under "extra_result_items".
        // The upload has finished once the server's icon is a URL on this server, and the local
        // user must hold the same URL.
        shadowOf(profile).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        await(() -> server.user(PHONE).icon.startsWith(server.baseUrl()));
        assertEquals(server.user(PHONE).icon, UserManager.getInstance().getUserInfo().icon);
    }

    @Test
    public void logoutReturnsToLogin() {
        SettingActivity.start(caller);
        SettingActivity setting = next(caller, SettingActivity.class);
        // The settings screen shows the logged-in phone; logout then starts the login screen and
        // clears the login state.
        assertEquals(PHONE, ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());
        tap(setting.findViewById(R.id.tv_logout));
        next(setting, LoginRegisterActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void unknownTokenShowsTheSignedOutPromptOnce() throws Exception {
        // a new server knows no session: another device signed in
        server.stop();
        server = new BackendServer().start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        // Opening home with a token the new server rejects starts DialogExitActivity from the
        // application context. A second failing getProfile starts nothing more.
        home();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogExitActivity.class.getName(), intent.getComponent().getClassName());
        TestSupport.Answer again = new TestSupport.Answer();
        UserManager.getInstance().getProfile(again);
        await(() -> again.done);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        DialogExitActivity prompt = Robolectric.buildActivity(DialogExitActivity.class, intent).setup().get();
        // The prompt shows the login-expired text, and its OK button opens the login screen and
        // logs the user out.
        assertEquals("登录已失效，请重新登录", prompt.contentText.getText().toString());
        tap(prompt.okButton);
        next(prompt, LoginRegisterActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
    }
}
