/*
 * Logs in a seeded user, opens a teacher's time grid through its start() helper, picks 09:00,
 * submits from the last row and confirms the dialog. It then opens the user's courses at the
 * special-course page and expects two entries there. Each screen is built from the intent its
 * caller started; the plain caller activity only receives those starts.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.TestSupport;
import edu.app.course.fragment.SpecialCourseFragment;
import standin.BackendServer;

/**
 * Job 16's booking: a teacher's time grid books a slot for a special course, which then lists in
 * my special-course appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class ApointmentActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000074");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void bookASlotThenItLists() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApointmentActivity.start(caller, "101", "王老师", "s1");
        ApointmentActivity grid = Robolectric.buildActivity(ApointmentActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> !grid.items.isEmpty());
        // Gives the RecyclerView time to lay out rows after the items arrive, so view holders
        // exist for the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView list = grid.findViewById(R.id.rv_time);
        int slot = 0;
        // Found by title, not by a fixed index. If no 09:00 slot exists, get throws once slot
        // passes the end.
        while (!"09:00".equals(grid.items.get(slot).title)) {
            slot++;
        }
        tap(list.findViewHolderForAdapterPosition(slot).itemView);
        // The submit button is on the last row, which may be off screen. Scrolling and idling
        // binds that row, so findViewHolderForAdapterPosition finds it.
        list.scrollToPosition(grid.items.size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.findViewHolderForAdapterPosition(grid.items.size() - 1).itemView.findViewById(R.id.tv_apointment));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent[] success = new Intent[1];
        // The array keeps the found intent across polls. Once it is set, later polls
        // short-circuit, because a second getNextStartedActivity call would consume or miss it.
        await(() -> success[0] != null || (success[0] = shadowOf(grid).getNextStartedActivity()) != null);
        assertEquals(ApointmentSuccessActivity.class.getName(), success[0].getComponent().getClassName());

        MyNewCourseActivity.start(caller, "type_apointment");
        MyNewCourseActivity mine = Robolectric.buildActivity(MyNewCourseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        mine.viewPager.setCurrentItem(2);
        // Asks the pager's adapter for the fragment at position 2, the page setCurrentItem just
        // selected.
        SpecialCourseFragment special = (SpecialCourseFragment) mine.viewPager.getAdapter().instantiateItem(mine.viewPager, 2);
        // the seeded special lesson and the new booking
        await(() -> special.apointmentList.size() == 2);
        // The first entry holds the 09:00 slot as a one-hour range with type "spe".
        assertEquals("09:00-10:00", special.apointmentList.get(0).time_range);
        assertEquals("spe", special.apointmentList.get(0).type);
    }
}
