/*
 * Checks the comment screen of one catalogue video against a per-test backend, with a user logged
 * in. The screen is opened through its start helper with package k1 and video k1v1, and each test
 * waits on its comments list as loads finish. One test taps a comment, which turns the input into
 * a reply, and checks that the reply joins that comment's second-level list. The other test seeds
 * ten comments, then reloads while page 2 is pending and checks that paging resumes in order.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.TestSupport;
import app.main.data.api.CourseApi;
import standin.BackendServer;

/**
 * A catalogue video's comments: they list, and a reply to one reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000031");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Builds the screen from the intent that start records, so its extras are the ones the
     * catalogue would pass.
     */
    private static CourseCommentActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CourseCommentActivity.start(caller, "k1", "k1v1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CourseCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentsListAndAReplyReachesTheServer() {
        CourseCommentActivity activity = open();
        await(() -> activity.comments.size() == 1);
        assertEquals("老师讲得好", activity.comments.get(0).content);
        // Lets the recycler lay out, so row 0's holder exists for the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView list = activity.findViewById(R.id.recycle_comment);
        // Tapping the comment text sets the input up as a reply to that comment's author, which
        // the hint then shows.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_content_one));
        EditText input = activity.findViewById(R.id.edit_text);
        assertEquals("回复 小明：", input.getHint().toString());
        input.setText("谢谢老师");
        tap(activity.findViewById(R.id.comment_send));
        // The first comment already holds one second-level entry, so once the reply reaches the
        // server and is read back there are two, with the new one last.
        await(() -> activity.comments.get(0).comment_second.size() == 2);
        assertEquals("谢谢老师", activity.comments.get(0).comment_second.get(1).content);
        assertEquals("1", activity.comments.get(0).comment_second.get(1).type);
    }

    @Test
    public void aRefreshWhileAPageIsOnItsWaySkipsNoPage() {
        // Sends ten comments through the API one at a time, awaiting each, so they exist before
        // the screen opens; with the one already on the server, that makes eleven.
        for (int i = 1; i <= 10; i++) {
            TestSupport.Answer sent = new TestSupport.Answer();
            CourseApi.sendVideoComment("k1v1", "第" + i + "条", sent);
            await(() -> sent.done);
        }
        CourseCommentActivity activity = open();
        // A page holds ten comments, and the newest are listed first, so the first load leaves the
        // oldest comment for page 2.
        await(() -> activity.comments.size() == 10);
        RecyclerView list = activity.findViewById(R.id.recycle_comment);
        list.scrollBy(0, 100000);
        TestSupport.awaitWorkers();
        // page 2 is on its way when a pull to refresh reloads the list
        activity.loadComments("load_all");
        await(() -> activity.comments.size() == 10 && !activity.loading);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        await(() -> activity.comments.size() == 11);
        // Index 10 is the eleventh comment, the oldest, which only page 2 supplies; if a page were
        // skipped, the size would stay at 10 and the await above would time out.
        assertEquals("老师讲得好", activity.comments.get(10).content);
    }
}
