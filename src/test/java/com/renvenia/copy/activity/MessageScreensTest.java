/*
 * Drives the message flow against a test server of its own. The home badge opens the summary
 * screen, and a summary row opens that kind's list. Resuming the summary then re-reads the unread
 * counts, and a reply row opens the teacher page with the reply's ids. Robolectric only records
 * the activities a screen starts, so each next screen is built by hand from the recorded Intent.
 * The last step points ApiClient at an unreachable address to check that a list stops loading and
 * shows a toast.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.TestSupport;
import app.main.data.api.ApiClient;
import app.lesson.list.HomeTabsTest;
import app.lesson.list.MainContentFragment;
import standin.BackendServer;

/**
 * Job 34: the home's message entry, the summary of each kind, a kind's list clearing its unread
 * count on the server, and a teacher's reply leading to the teacher's page at that comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started here and stopped in tearDown, so no test sees another test's
        // server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Polls with peek, which leaves the recorded intent in place, until some start has been
     * recorded. It then pops that intent with get, so the next call sees the next start.
     */
    private static Intent started(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The summary row of a kind: its unread badge. */
    private static TextView badge(MessageInfoActivity summary, int row) {
        // Rows are read by child index in the summary's container. Row 0 is the system kind, as
        // the title check below confirms.
        return summary.messageContainer.getChildAt(row).findViewById(R.id.message_num_tv);
    }

    @Test
    public void summaryListClearsUnreadAndReplyOpensTheTeacher() {
        MainContentActivity home = HomeTabsTest.openHome(server, "13800000141");
        MainContentFragment main = (MainContentFragment) home.getSupportFragmentManager().findFragmentByTag("main_fragment_tag");
        TextView homeBadge = main.mainPageFragment.messageText;
        // Waits for the server's count to reach the home badge, so the tap lands on a loaded page.
        await(() -> "3".contentEquals(homeBadge.getText()));
        tap(main.mainPageFragment.getView().findViewById(R.id.fl_main_message));

        // The controller is kept, not only the activity, so the summary can later be paused and
        // resumed like a screen the user returns to.
        ActivityController<MessageInfoActivity> summaryScreen = Robolectric.buildActivity(MessageInfoActivity.class, started(home)).setup();
        MessageInfoActivity summary = summaryScreen.get();
        // One row per message kind the summary lists.
        await(() -> summary.messageContainer.getChildCount() == 3);
        View system = summary.messageContainer.getChildAt(0);
        assertEquals("系统消息", ((TextView) system.findViewById(R.id.tv_system_title)).getText().toString());
        assertEquals("欢迎来到学习", ((TextView) system.findViewById(R.id.tv_msg_des)).getText().toString());
        // The system kind starts with one unread message.
        assertEquals("1", badge(summary, 0).getText().toString());

        tap(system);
        MessageSystemActivity list = Robolectric.buildActivity(MessageSystemActivity.class, started(summary)).setup().get();
        await(() -> list.systemMessages.size() == 1);
        assertEquals("欢迎", list.systemMessages.get(0).title);
        // back on the summary, the kind is read
        summaryScreen.pause().resume();
        // The wait expects the lifecycle run by pause and resume to reload the rows, with row 0's
        // badge now hidden because opening the list cleared that kind's count on the server.
        await(() -> summary.messageContainer.getChildCount() == 3 && badge(summary, 0).getVisibility() == View.INVISIBLE);
        // Row 2 was never opened, so its badge stays visible: clearing one kind leaves the other
        // kinds alone.
        assertEquals(View.VISIBLE, badge(summary, 2).getVisibility());

        tap(summary.messageContainer.getChildAt(2));
        MessageSystemActivity replies = Robolectric.buildActivity(MessageSystemActivity.class, started(summary)).setup().get();
        await(() -> replies.replyMessages.size() == 1);
        replies.recyclerView.scrollToPosition(0);
        // Scrolling and then letting the main looper run for 100 ms lets the RecyclerView lay out
        // row 0. Without that, findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(replies.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_replay));
        Intent teacher = started(replies);
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher page gets both the teacher id and the id of the comment replied to.
        assertEquals("101", teacher.getStringExtra("extra_tid"));
        assertEquals("1", teacher.getStringExtra("commentId"));

        // without the network a list stops loading and says so
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        // Starts the system list directly with the summary as caller, so a new list is built while
        // the address is unreachable.
        MessageSystemActivity.start(summary, "系统消息");
        MessageSystemActivity offline = Robolectric.buildActivity(MessageSystemActivity.class, started(summary)).setup().get();
        await(() -> "网络异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the refresh spinner must stop as well as the toast appearing.
        assertFalse(offline.refreshLayout.isRefreshing());
    }
}
