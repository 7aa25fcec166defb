/*
 * Follows the live lesson flow from an app link, through the list screen, to two lesson details,
 * against a per-test backend and user. The link is opened through SchemeActivity, the list screen
 * is built from the intent it starts, and that screen's first fragment holds the lessons.
 * openLesson taps a row and builds the detail screen from the intent the list started. The host's
 * controller is kept so the list can be paused and resumed, and after sign-up it then shows the
 * new count.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.TestSupport;
import app.course.adapter.NoticeAdapter;
import app.lesson.list.LiveLessonListFragment;
import standin.BackendServer;

/**
 * Jobs 28 and 29: the live lessons reached from a banner's app link, a free one's sign-up held by
 * the server, and a paid one leading to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLessonTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000151");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private static Intent started(Activity activity) {
        // Polls for the intent since it may start after a request, then takes it, so the next call
        // sees only a newer one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the row's lesson and waits for its detail (the pull header loads after 600 ms). */
    private static LiveLessonsDetailActivity openLesson(LiveLessonListActivity host, LiveLessonListFragment list, int position) {
        // Brings the row on screen and lays it out, so its holder exists for the tap.
        list.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.recyclerView.findViewHolderForAdapterPosition(position).itemView);
        LiveLessonsDetailActivity detail = Robolectric.buildActivity(LiveLessonsDetailActivity.class, started(host)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // liveDetail is set once the detail load returns; enterText and the notice adapter are
        // read only after it.
        await(() -> detail.liveDetail != null);
        return detail;
    }

    @Test
    public void signUpForAFreeLessonThenAPaidOneLeadsToPayment() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeActivity.openUri(home, "renvenia://live");
        // The controller is kept, not just the activity, so the test can pause and resume the list
        // later.
        ActivityController<LiveLessonListActivity> hostScreen = Robolectric.buildActivity(LiveLessonListActivity.class, started(home)).setup();
        LiveLessonListActivity host = hostScreen.get();
        // The list screen hosts the lesson list as its first fragment.
        LiveLessonListFragment list = (LiveLessonListFragment) host.getSupportFragmentManager().getFragments().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three live lessons are listed, and the first one has 12 people signed up.
        await(() -> list.lessons.size() == 3);
        assertEquals("期中数学冲刺", list.lessons.get(0).title);
        assertEquals("12", list.lessons.get(0).person);

        LiveLessonsDetailActivity free = openLesson(host, list, 0);
        // The free lesson offers sign-up on its enter button.
        assertEquals("立即报名", free.enterText.getText().toString());
        // a notice without a title or text shows none of the last notice's
        free.noticeAdapter.setNotices(new ArrayList<>(Collections.singletonList(new LiveLessonsDetailInfo.Notice())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0 now holds the empty notice, after the idle let the recycler rebind it.
        NoticeAdapter.NoticeViewHolder notice = (NoticeAdapter.NoticeViewHolder) free.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("", notice.titleView.getText().toString() + notice.descView.getText());
        tap(free.enterText);
        // The sign-up toast shows once the server accepts the sign-up.
        await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The button then reads as signed up; contentEquals compares the CharSequence directly.
        await(() -> "已报名".contentEquals(free.enterText.getText()));
        // back on the list, it shows the new count
        hostScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The resumed list reloads, and the first lesson's count goes from 12 to 13, as held by
        // the server.
        await(() -> list.lessons.size() == 3 && "13".equals(list.lessons.get(0).person));

        LiveLessonsDetailActivity paid = openLesson(host, list, 1);
        // Tapping enter on the paid lesson starts the pay screen instead of signing up.
        tap(paid.enterText);
        Intent pay = started(paid);
        assertEquals(PayLiveActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives O10001 as the order id for this lesson.
        assertEquals("O10001", pay.getStringExtra("EXTRA_PID"));
    }
}
