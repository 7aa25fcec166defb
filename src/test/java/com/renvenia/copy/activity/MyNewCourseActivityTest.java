/*
 * Tests MyNewCourseActivity's tabs against a test server with one logged-in account. The
 * appointments tab is checked after booking and cancelling through the app's APIs, and the
 * early-entry button is checked with the microphone granted and refused. The replay and
 * finish-then-rate buttons are also covered, and the answer and bought-course tabs are checked
 * after their data is created through the app's own calls. Every screen is started from a blank
 * caller and then built from the intent that caller recorded. Rows are reached through
 * RecyclerView view holders, so the tests idle the main looper briefly after data arrives to let
 * layout happen.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.renvenia.unit.netease.activity.CommentTeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import app.TestSupport;
import app.data.LiveApi;
import app.lesson.list.MyCourseLessonFragment;
import app.main.core.callback.ApiCallback;
import app.main.data.api.AppointmentApi;
import app.util.LiveConstants;
import edu.app.course.fragment.LightCourseFragment;
import edu.app.course.fragment.QuestionFragment;
import edu.app.data.repository.MessageRepository;
import standin.BackendServer;

/**
 * Job 35 and the follow-ups of a booking: my appointments as the server holds them; join (with
 * the microphone), cancel, replay, finish and rate; each tab type opens its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewCourseActivityTest {

    private BackendServer server;
    /**
     * A blank activity used only to call start, so its recorded starts hold the intents of the
     * screens under test.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logs in before any screen opens, so every request the screens make belongs to this
        // account.
        TestSupport.login(server, "13800000072");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private MyNewCourseActivity open(String type) {
        MyNewCourseActivity.start(caller, type);
        // The intent is taken without waiting, which relies on start recording it before it
        // returns.
        return Robolectric.buildActivity(MyNewCourseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The appointments tab once loaded; its rows laid out. */
    private MyCourseLessonFragment appointments(MyNewCourseActivity activity) {
        // Position 0 of the pager's adapter is the appointments tab, the one type_apointment opens
        // on.
        MyCourseLessonFragment fragment = (MyCourseLessonFragment) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().instantiateItem(activity.viewPager, 0);
        // The swipe-refresh indicator stopping is taken as the end of the load.
        await(() -> !fragment.swipeRefreshLayout.isRefreshing());
        // A short idle lets the rows lay out, so row can find their view holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment;
    }

    private View row(MyCourseLessonFragment fragment, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. The
        // chained call would then throw a NullPointerException, so callers idle first.
        return ((RecyclerView) fragment.getView().findViewById(R.id.recycle_course)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsWhatTheServerHoldsAndCancels() {
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        boolean[] booked = new boolean[1];
        // Tomorrow's date: now plus 86400000 ms, which is one day. The US locale keeps the
        // formatted digits in ASCII whatever the device locale is.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + 86400000L);
        // Books teacher 101 at 09:00 through the API rather than the UI, so the list reflects only
        // what the server holds.
        AppointmentApi.submitAppointment("101", tomorrow, "09:00", "", new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                booked[0] = true;
            }
        });
        await(() -> booked[0]);

        MyCourseLessonFragment fragment = appointments(open("type_apointment"));
        // the booking and the three lessons every new account starts with, latest first
        assertEquals(4, fragment.apointmentList.size());
        // Row 0 is the booking just made.
        assertEquals("王老师", ((TextView) row(fragment, 0, R.id.tv_tea_name)).getText().toString());
        // The 09:00 slot comes back as a one-hour range.
        assertEquals("09:00-10:00", fragment.apointmentList.get(0).time_range);

        // The id is read before the tap because the list reloads after cancelling, and row 0 then
        // holds a different appointment.
        String id = fragment.apointmentList.get(0).id;
        tap(row(fragment, 0, R.id.iv_cancel));
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked on the server rather than in the list, so the cancel must have reached the
        // backend.
        for (BackendServer.Appointment a : server.appointments()) {
            assertFalse(a.id.equals(id));
        }

        // cancelling the last one shows the empty tip
        await(() -> fragment.apointmentList.size() == 3);
        // subList(1, 3) covers indexes 1 and 2. Those are cancelled through the API, leaving row 0
        // as the only appointment for the UI to cancel.
        for (MyApointmentInfo a : fragment.apointmentList.subList(1, 3)) {
            TestSupport.Answer cancelled = new TestSupport.Answer();
            AppointmentApi.cancelAppointment(a.id, cancelled);
            await(() -> cancelled.done);
        }
        // Row 0 is the one appointment not cancelled through the API. Cancelling it from the UI
        // makes the reload that should find the server empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(row(fragment, 0, R.id.iv_cancel));
        await(() -> fragment.apointmentList.isEmpty());
        assertEquals(View.VISIBLE, fragment.noDataLayout.getVisibility());
    }

    /**
     * Shared by the join tests. It checks that row 0 offers early entry, taps it, and returns the
     * recorded permission request so the caller can answer it either way.
     */
    private ShadowActivity.PermissionsRequest join(MyNewCourseActivity activity, MyCourseLessonFragment fragment) {
        // the lesson about to start offers early entry
        assertEquals("提前进入教室", ((TextView) row(fragment, 0, R.id.tv_begin)).getText().toString());
        tap(row(fragment, 0, R.id.tv_begin));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        return request;
    }

    @Test
    public void joinOpensTheRoomWithItsToken() {
        MyNewCourseActivity activity = open("type_apointment");
        MyCourseLessonFragment fragment = appointments(activity);
        ShadowActivity.PermissionsRequest request = join(activity, fragment);
        // Hands the grant back with the same request code, as the system would, so the activity's
        // own result handling runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent[] room = new Intent[1];
        // The assignment inside the condition keeps the first intent found. Once room[0] is set,
        // the || stops there, so later polls do not pop another start.
        await(() -> room[0] != null || (room[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ApointmentRoomActivity.class.getName(), room[0].getComponent().getClassName());
        MyApointmentInfo lesson = (MyApointmentInfo) room[0].getSerializableExtra("apointment");
        ApointmentTokenInfo token = (ApointmentTokenInfo) room[0].getSerializableExtra("token");
        // The channel is built from the appointment id: an appointment with id 5 would get
        // appointment_5.
        assertEquals("appointment_" + lesson.id, token.channel);
        assertFalse(token.token.isEmpty());
    }

    @Test
    public void microphoneRefused() {
        MyNewCourseActivity activity = open("type_apointment");
        ShadowActivity.PermissionsRequest request = join(activity, appointments(activity));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs posted work so the refusal toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("禁止麦克风权限将不能与老师语音交流哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayOfAHeldLesson() {
        MyNewCourseActivity activity = open("type_apointment");
        // Row 1 is a lesson already held. The replay screen gets that lesson's replay uuid and
        // room token as extras.
        tap(row(appointments(activity), 1, R.id.tv_replay));
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayPageActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("replay-102", replay.getStringExtra("uuid"));
        assertEquals("rt-102", replay.getStringExtra("roomToken"));
    }

    @Test
    public void finishThenRate() {
        MyNewCourseActivity activity = open("type_apointment");
        MyCourseLessonFragment fragment = appointments(activity);
        // Kept to check that it is the id handed to the rating screen.
        String id = fragment.apointmentList.get(1).id;
        assertEquals("完成课程", ((TextView) row(fragment, 1, R.id.tv_comment)).getText().toString());
        tap(row(fragment, 1, R.id.tv_comment));
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list reloads: the lesson is finished on the server
        MyCourseLessonFragment reloaded = fragment;
        // Polls through the reload until row 1 carries status "1", the finished lesson.
        await(() -> "1".equals(reloaded.apointmentList.get(1).status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The same button on the same row now carries the rating label.
        assertEquals("评价老师", ((TextView) row(fragment, 1, R.id.tv_comment)).getText().toString());

        tap(row(fragment, 1, R.id.tv_comment));
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentTeacherActivity.class.getName(), comment.getComponent().getClassName());
        // The rating screen gets the id the row had before it was finished.
        assertEquals(id, comment.getStringExtra("id"));
    }

    @Test
    public void answerSessionsAndBoughtCourses() {
        TestSupport.Answer sent = new TestSupport.Answer();
        // Creates one chat question to teacher 102 and one lesson order for course 201 through the
        // app's calls, then waits for both replies.
        MessageRepository.sendChatMessage("102", "请问音标怎么读？", sent);
        TestSupport.Answer order = new TestSupport.Answer();
        LiveApi.createOrder("201", LiveConstants.OrderType.LESSON, null, "0", order);
        await(() -> sent.done && order.done);
        // order.data, the value the create call returned, is marked paid on the server, so the
        // course counts as bought.
        server.markPaid((String) order.data);

        MyNewCourseActivity answers = open("type_answer");
        // Index 1 is the answers tab, the one type_answer opens on.
        QuestionFragment question = (QuestionFragment) answers.viewPager.getAdapter().instantiateItem(answers.viewPager, 1);
        await(() -> question.chats.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View chat = ((RecyclerView) question.getView().findViewById(R.id.recycle_course)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("请问音标怎么读？", ((TextView) chat.findViewById(R.id.tv_msg)).getText().toString());
        tap(chat);
        // Tapping the chat opens a screen for the teacher the question went to.
        assertEquals("102", shadowOf(answers).getNextStartedActivity().getStringExtra("tid"));

        MyNewCourseActivity courses = open("type_lightclass");
        // Index 3 is the bought-course tab.
        LightCourseFragment light = (LightCourseFragment) courses.viewPager.getAdapter().instantiateItem(courses.viewPager, 3);
        await(() -> light.adapter.courses.size() == 1);
        assertEquals("分数的初步认识", light.adapter.courses.get(0).title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(((RecyclerView) light.getView().findViewById(R.id.recycle_course)).findViewHolderForAdapterPosition(0).itemView);
        // The course screen gets the bought course's id as mId.
        assertEquals("201", shadowOf(courses).getNextStartedActivity().getStringExtra("mId"));
    }

    @Test
    public void eachTypeOpensItsTab() {
        // Each type string picks the starting page: appointments 0, answers 1, bought courses 3.
        assertEquals(0, open("type_apointment").viewPager.getCurrentItem());
        assertEquals(1, open("type_answer").viewPager.getCurrentItem());
        assertEquals(3, open("type_lightclass").viewPager.getCurrentItem());
    }
}
