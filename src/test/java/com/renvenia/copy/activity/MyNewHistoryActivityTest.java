/*
 * Opens the service history screen from a bare explicit intent and moves it to its second page. It
 * then checks that the page lists the held lessons and that tapping the first one starts the
 * replay screen with that lesson's replay id. A fixed account is logged in first, so the list
 * comes from that account's data on the test server.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.unit.activity.ReplayPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.TestSupport;
import app.lesson.list.CourseLessonFragment;
import standin.BackendServer;

/**
 * Job 36: the service history lists the lessons held and opens a replay.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewHistoryActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logged in before the screen is built, so its first load already belongs to this account.
        TestSupport.login(server, "13800000073");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void historyOpensAReplay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNewHistoryActivity.class);
        MyNewHistoryActivity activity = Robolectric.buildActivity(MyNewHistoryActivity.class, intent).setup().get();
        // The page is selected before the fragment is fetched. Index 1 is the page holding the
        // lesson list.
        activity.viewPager.setCurrentItem(1);
        CourseLessonFragment fragment = (CourseLessonFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 1);
        // The load is done once the refresh indicator stops. The idle after it lays out the rows
        // read below.
        await(() -> !fragment.refreshLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the two lessons held before; the one about to start is not history
        assertEquals(2, fragment.lessons.size());
        RecyclerView list = fragment.getView().findViewById(R.id.recycle_course);
        // Row 0 is the most recent held lesson, the one whose replay is checked below.
        assertEquals("李老师", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tea_name)).getText().toString());

        // Tapping the whole row, not a button in it, starts the replay.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayPageActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("replay-102", replay.getStringExtra("uuid"));
    }
}
