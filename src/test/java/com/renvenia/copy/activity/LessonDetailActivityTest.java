/*
 * Checks a light course's detail screen, whose chapters are LessonListFragment pages, against a
 * per-test backend and user. open starts the screen as the home page does and waits until the
 * first chapter's adapter has lessons. tapLesson scrolls a row into view and taps its content, and
 * started waits for the next intent and takes it. Course 201 is bought, so a lesson opens the
 * player. Course 301 leads to the lesson pay screen until the test pays an order and reopens the
 * course.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvenia.copy.R;
import com.renvenia.unit.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.TestSupport;
import app.data.LiveApi;
import app.lesson.list.LessonListFragment;
import standin.BackendServer;

/**
 * A light course's detail with its chapters: pages of lessons, a bought lesson playing, a locked
 * one refused, and an unbought one leading to payment until an order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000041");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Opens the course as the home page does and waits for its first chapter's lessons. */
    private LessonDetailActivity open(String id, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LessonDetailActivity.start(caller, title, id, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LessonDetailActivity activity = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        // Waits until the screen has created its chapter fragments, since chapter reads index 0.
        await(() -> !activity.fragments.isEmpty());
        // the chapter's pull header starts its load after 600 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !chapter(activity).adapter.isEmpty());
        return activity;
    }

    private static LessonListFragment chapter(LessonDetailActivity activity) {
        return (LessonListFragment) activity.fragments.get(0);
    }

    private static void tapLesson(LessonListFragment chapter, int position) {
        // Scrolls the row into view and lets layout run, because a holder only exists for rows on
        // screen.
        chapter.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(chapter.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item_content));
    }

    private static Intent started(Activity activity) {
        // Starting may wait on a request, so this polls with peek first; getNextStartedActivity
        // then takes the intent, so a later call sees only a newer one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chaptersPageAndABoughtLessonPlays() {
        LessonDetailActivity activity = open("201", "分数的初步认识");
        LessonListFragment chapter = chapter(activity);
        // The first page holds ten lessons; scrolling to the end loads the last two, making
        // twelve.
        assertEquals(10, chapter.adapter.getLessons().size());
        chapter.recyclerView.scrollBy(0, 100000);
        await(() -> chapter.adapter.getLessons().size() == 12);

        tapLesson(chapter, 0);
        Intent play = started(activity);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The url extra is the first lesson's media file on the test server.
        assertEquals(server.baseUrl() + "media/t2011-1.mp4", play.getStringExtra("url"));
        // the play record is saved, and the caller will be told
        await(() -> activity.needResult);

        // Position 10 lies in the second page and is locked, so tapping it only shows a toast.
        tapLesson(chapter, 10);
        assertEquals("暂时还未解锁，请等待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboughtLessonLeadsToPaymentUntilPaid() {
        LessonDetailActivity activity = open("301", "Unit 1 Hello");
        tapLesson(chapter(activity), 0);
        Intent pay = started(activity);
        assertEquals(PayLessonActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("301", pay.getStringExtra("id"));

        TestSupport.Answer order = new TestSupport.Answer();
        // Pays through the API outside the screen. The open screen keeps its unbought state, so a
        // second screen is opened to see the change.
        LiveApi.createOrder("301", "lesson", null, "19.9", order);
        await(() -> order.done);
        server.markPaid((String) order.data);
        LessonDetailActivity bought = open("301", "Unit 1 Hello");
        // Once the course is bought, the bottom info bar is hidden.
        assertEquals(View.GONE, bought.findViewById(R.id.layout_bottom_info).getVisibility());
        tapLesson(chapter(bought), 0);
        assertEquals(VideoPlayerActivity.class.getName(), started(bought).getComponent().getClassName());
    }
}
