/*
 * Opens each shared screen the way its callers do and checks what it shows or starts, and what it
 * changes on the test server or in BaseAppApplication's static flags. The screen's static start
 * method is run from a live host screen, and the activity is built from the intent that start
 * recorded. open(type, start) runs the start inside a WebViewActivity on a blank page and passes
 * the recorded intent to open(type, intent), which first checks that the intent names the expected
 * class. The image picker test registers a small ContentProvider under the media store authority
 * so the picker finds one image.
 */
package com.renvenia.unit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestSupport.await;
import static app.TestSupport.tap;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ProfileAccountModifyActivity;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.copy.activity.ShareActivity;
import com.renvenia.copy.activity.WebFeedbackActivity;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.renvenia.unit.netease.activity.CommentTeacherActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import app.edu.data.user.UserManager;
import cn.jzvd.JzvdStd;
import standin.BackendServer;

/**
 * The shared screens, each started as its callers start it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started here and stopped in tearDown.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Runs a start(...) from a screen and opens the screen it started. */
    private static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        // A WebViewActivity on about:blank serves as host, giving start a running Activity to
        // start from without loading anything from the network.
        Activity host = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "about:blank")).setup().get();
        start.accept(host);
        // getNextStartedActivity pops the intent start recorded, so it must have been recorded by
        // the time start returns.
        return open(type, shadowOf(host).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with a clear message if start opened a different screen than expected, before
        // anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webPageLoadsItsUrl() {
        WebViewActivity page = open(WebViewActivity.class, host -> WebViewActivity.start(host, "https://www.learning.example/rule.html", "签到规则"));
        // The shadow WebView records the last URL loaded, so loading is checked without a network.
        assertEquals("https://www.learning.example/rule.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("签到规则", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void videoPlaysWithoutTaskMinutes() {
        // Cleared first, so a false at the end means nothing set it while the video started.
        BaseAppApplication.should_load_look_video_send_minute = false;
        VideoPlayerActivity player = open(VideoPlayerActivity.class, host -> VideoPlayerActivity.start(host, "http://127.0.0.1/v.mp4", "第一课", ""));
        JzvdStd video = player.videoPlayer;
        assertEquals("http://127.0.0.1/v.mp4", video.jzDataSource.getCurrentUrl().toString());
        // only a task's video earns the task centre's minutes
        shadowOf(Looper.getMainLooper()).idle();
        // Still false after the posted work has run.
        assertFalse(BaseAppApplication.should_load_look_video_send_minute);
    }

    @Test
    public void promptsLeadToTheirNextScreen() {
        // Each prompt is opened through its start with no extras. Its OK button must lead to the
        // next screen, whose class open then checks.
        DialogBindPhoneActivity bind = open(DialogBindPhoneActivity.class, DialogBindPhoneActivity::start);
        tap(bind.findViewById(R.id.tv_ok));
        ProfileAccountModifyActivity modify = open(ProfileAccountModifyActivity.class, shadowOf(bind).getNextStartedActivity());
        // The title shows that the bind prompt opened the modify screen in its binding mode.
        assertEquals("绑定手机号", ((TextView) modify.findViewById(R.id.tv_title)).getText().toString());

        DialogNoTimeActivity noTime = open(DialogNoTimeActivity.class, DialogNoTimeActivity::start);
        tap(noTime.findViewById(R.id.tv_ok));
        open(ReChargeActivity.class, shadowOf(noTime).getNextStartedActivity());

        DialogServiceActivity service = open(DialogServiceActivity.class, DialogServiceActivity::start);
        tap(service.findViewById(R.id.tv_ok));
        open(WebFeedbackActivity.class, shadowOf(service).getNextStartedActivity());
        // Only the service prompt is checked for finishing itself after starting its next screen.
        assertTrue(service.isFinishing());
    }

    @Test
    public void phoneIsChangedWithTheServersCodes() {
        TestSupport.login(server, "13800000011");
        // CURRENT mode is passed as its ordinal, with empty strings for the last two arguments.
        ProfileAccountModifyActivity current = open(ProfileAccountModifyActivity.class,
                host -> ProfileAccountModifyActivity.start(host, ProfileAccountModifyActivity.AccountModifyMode.CURRENT.ordinal(), "", ""));
        tap(current.findViewById(R.id.tv_code));
        await(() -> server.lastCode("13800000011") != null);
        ((EditText) current.findViewById(R.id.et_code)).setText(server.lastCode("13800000011"));
        tap(current.findViewById(R.id.tv_done));

        // Confirming the current phone opens a second modify screen for the new number.
        ProfileAccountModifyActivity next = open(ProfileAccountModifyActivity.class, shadowOf(current).getNextStartedActivity());
        ((EditText) next.findViewById(R.id.et_phone)).setText("13800000012");
        tap(next.findViewById(R.id.tv_code));
        await(() -> server.lastCode("13800000012") != null);
        ((EditText) next.findViewById(R.id.et_code)).setText("000000".equals(server.lastCode("13800000012")) ? "111111" : "000000");
        tap(next.findViewById(R.id.tv_done));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) next.findViewById(R.id.et_code)).setText(server.lastCode("13800000012"));
        tap(next.findViewById(R.id.tv_done));
        // The screen finishing marks a successful change.
        await(next::isFinishing);
        // The new number reaches the stored user, and should_load_phonenumber_page is left set.
        assertEquals("13800000012", UserManager.getInstance().getUserInfo().mobile);
        assertTrue(BaseAppApplication.should_load_phonenumber_page);
    }

    @Test
    public void ratingReachesTheBackend() {
        TestSupport.login(server, "13800000013");
        // Read before rating so the reward can be measured as a difference.
        long free = TestSupport.freeSeconds();
        CommentTeacherActivity rate = open(CommentTeacherActivity.class, host -> CommentTeacherActivity.start(host, "7", 0, "", "subcourse"));
        tap(rate.findViewById(R.id.tv_submit));
        // Submitting before choosing a rating must be refused with a toast.
        await(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));

        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_content)).setText("讲得很清楚");
        tap(rate.findViewById(R.id.tv_submit));
        await(rate::isFinishing);
        // The server keeps the rating body as JSON, and its score equals the four stars set above.
        assertEquals(4, server.rating("7").get("score").getAsInt());
        assertTrue(BaseAppApplication.should_load_comment_message_info);
        // the reward that MyCourseLessonFragment then announces
        assertEquals(free + 600, TestSupport.freeSeconds());
    }

    @Test
    public void imagePickerReturnsThePickedImage() {
        // Registers Gallery under MediaStore's authority, so the picker's query on the media store
        // reaches it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // A click at position 0 picks the single image. No view is needed for the click to reach
        // the grid's listener.
        grid.performItemClick(null, 0, 0);
        // The picker's result carries the picked items, and the path read back is the one row
        // Gallery returns.
        assertEquals(1004, shadowOf(picker).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals("/sdcard/DCIM/head.png", items.get(0).path);
    }

    @Test
    public void roomsShowWhoTheyAreForJoinAndLeave() {
        MyApointmentInfo apointment = new MyApointmentInfo();
        apointment.start = "1767225600";
        apointment.time_range = "09:00-10:00";
        apointment.teacherInfo = new MyApointmentInfo.Teacher();
        apointment.teacherInfo.title = "王老师";
        ApointmentTokenInfo token = new ApointmentTokenInfo();
        token.channel = "room-7";
        // The room screen gets the appointment and its token through start.
        ApointmentRoomActivity room = open(ApointmentRoomActivity.class, host -> ApointmentRoomActivity.start(host, apointment, token));
        assertEquals("王老师", ((TextView) room.findViewById(R.id.tv_who)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the work posted at start, after which the status reads as joined.
        assertEquals("已进入", room.statusText.getText().toString());
        tap(room.findViewById(R.id.tv_leave));
        // Tapping leave finishes the room screen.
        assertTrue(room.isFinishing());

        // Cleared so a true at the end shows the call set it.
        BaseAppApplication.should_load_show_dialog = false;
        QuestionInfo question = new QuestionInfo();
        question.teaName = "王老师";
        question.cid = "c1";
        question.allTime = 2;
        ChatNewRoomActivity call = open(ChatNewRoomActivity.class, host -> ChatNewRoomActivity.start(host, question));
        assertEquals("王老师", ((TextView) call.findViewById(R.id.tv_who)).getText().toString());
        // Three seconds of main-looper time pass. By then the call must have finished itself and
        // raised should_load_show_dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
        assertTrue(BaseAppApplication.should_load_show_dialog);
        // the flag outlives the test; the teacher's page of a later test would take it
        BaseAppApplication.should_load_show_dialog = false;
    }

    @Test
    public void shareToWechatNeedsWechatAndTheLinkCanBeCopied() {
        SharePojo share = new SharePojo();
        share.setShareTitle("邀请");
        share.setShareUrl("https://www.tutor-app.example/invite?uid=1");
        ShareActivity panel = open(ShareActivity.class, host -> ShareActivity.start(host, share));
        tap(panel.findViewById(R.id.ll_wechat));
        // Robolectric's package manager has no such app installed, so the first share option shows
        // its not-installed toast.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        tap(panel.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the share URL in the clip's first item, after which the panel closes.
        assertEquals("https://www.tutor-app.example/invite?uid=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(panel.isFinishing());
    }

    /** The device's gallery, holding one image. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready once it is registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A MatrixCursor with the caller's column names; addRow then needs exactly as many
            // values as there are names.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/head.png"});
            return cursor;
        }

        /**
         * Every other operation does nothing: no type, no inserted row, and zero rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
