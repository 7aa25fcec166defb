/*
 * Books through two paths for a logged-in user and checks the appointments the server recorded.
 * byTeacher goes from the teacher list to the time grid, then the dialog, then the success screen.
 * The other test picks a date, period and clock, then a teacher. It has a direct API booking take
 * one teacher's slot and checks the refusal, the recharge offer and a final booking. row() lets
 * pending answers arrive and forces a tall layout so any row's holder exists. started() waits for
 * the next intent and then consumes it.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.TestSupport;
import app.edu.main.fragment.TeacherListFragment;
import app.edu.main.fragment.TimeListFragment;
import app.main.data.api.AppointmentApi;
import standin.BackendServer;
import standin.BackendServer.Appointment;

/**
 * Jobs 12 and 13: booking by teacher and by time, each ending in an appointment on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private BackendServer server;
    /**
     * Plain activity acting as caller. The start() helpers launch from it, and its started intents
     * are read back.
     */
    private Activity tab;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000121");
        tab = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private static View row(RecyclerView list, int position) {
        // answers still on their way (a list may be asked for twice) arrive first; then the list
        // is laid out tall enough to hold every row, whatever room its page leaves it
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives threads outside the main looper time to post their results,
                // which idling the looper alone cannot wait for.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek only waits without consuming. get then consumes, so each started intent is returned
        // once and the next call sees the following start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView teachers(TeacherListFragment page) {
        // getView() is only non-null once the fragment's view exists. Callers wait for its data
        // first.
        return page.getView().findViewById(R.id.recycle_view);
    }

    /** Books the first teacher at the chosen times: the summary dialog. */
    private static Dialog confirm(TeacherListFragment teachers) {
        // Clears dialogs from earlier taps so that the await below only accepts the dialog this
        // tap opens.
        ShadowDialog.reset();
        tap(row(teachers(teachers), 0).findViewById(R.id.tv_status));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void byTeacher() {
        ApointmentByTeacherActivity.start(tab);
        ApointmentByTeacherActivity byTeacher = Robolectric.buildActivity(ApointmentByTeacherActivity.class, started(tab)).setup().get();
        await(() -> byTeacher.pagerAdapter != null);
        assertEquals("全部", byTeacher.pagerAdapter.getPageTitle(0));
        TeacherListFragment all = (TeacherListFragment) byTeacher.pagerAdapter.getItem(0);
        // Two teachers are seeded. Row 0 is the one with id "101", which the time grid then
        // receives as tid.
        await(() -> all.teachers.size() == 2);
        assertEquals("王老师", all.teachers.get(0).title);
        tap(row(teachers(all), 0).findViewById(R.id.tv_status));

        ApointmentActivity grid = Robolectric.buildActivity(ApointmentActivity.class, started(byTeacher)).setup().get();
        assertEquals("101", grid.tid);
        await(() -> !grid.items.isEmpty());
        RecyclerView times = grid.findViewById(R.id.rv_time);
        int slot = 0;
        while (!"14:00".equals(grid.items.get(slot).title)) {
            slot++;
        }
        // Tapping the row selects 14:00. The submit control sits on the grid's last row.
        tap(row(times, slot));
        tap(row(times, grid.items.size() - 1).findViewById(R.id.tv_apointment));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(ApointmentSuccessActivity.class.getName(), started(grid).getComponent().getClassName());
        // A fresh server holds only this booking, so index 0 carries the chosen teacher and clock.
        Appointment booked = server.appointments().get(0);
        assertEquals("101", booked.tid);
        assertEquals("14:00", booked.clock);
    }

    @Test
    public void byTimeThenTheTakenSlotIsRefused() {
        ApointmentByTimeActivity.start(tab);
        ApointmentByTimeActivity byTime = Robolectric.buildActivity(ApointmentByTimeActivity.class, started(tab)).setup().get();
        await(() -> byTime.teacherPagerAdapter != null && byTime.timePagerAdapter != null);
        // a look at the afternoon, then another date: the time pages start again in the morning
        byTime.timePager.setCurrentItem(1);
        // Page index 1 sets period "2". Tapping the second date makes dates[1] current and resets
        // period to "1", the first page.
        assertEquals("2", byTime.period);
        tap(byTime.dateGroup.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(byTime.dates.get(1), byTime.date);
        assertEquals("1", byTime.period);

        TimeListFragment morning = (TimeListFragment) byTime.timePagerAdapter.getItem(0);
        await(() -> morning.slots.size() == 4);
        // The morning page has four slots, with 09:00 at index 1.
        assertEquals("09:00", morning.slots.get(1).clock);
        RecyclerView slots = morning.getView().findViewById(R.id.rv_time);
        tap(row(slots, 1).findViewById(R.id.tv_title));
        TeacherListFragment all = (TeacherListFragment) byTime.teacherPagerAdapter.getItem(0);
        // Picking the clock passes it and its period to the teacher page, which reloads for that
        // time before its rows are used.
        await(() -> "09:00".equals(all.clocks) && all.teachers.size() == 2);
        assertEquals("1", all.period);

        // someone else takes 李老师 at 09:00 meanwhile: the server's refusal reaches the screen
        TestSupport.Answer other = new TestSupport.Answer();
        // Books teacher "102" at the same date and clock through the API with its own callback,
        // outside the screens. other.done marks that the answer came back.
        AppointmentApi.submitAppointment("102", byTime.date, "09:00", "", other);
        await(() -> other.done);
        // Row 1 is teacher "102", now taken, so the server refuses and its message shows as a
        // toast.
        tap(row(teachers(all), 1).findViewById(R.id.tv_status));
        await(() -> "所选时段不可预约".equals(ShadowToast.getTextOfLatestToast()));

        // the summary: the new user's half hour is short of the hour, so it offers buying time
        Dialog summary = confirm(all);
        assertEquals("王老师", ((TextView) summary.findViewById(R.id.tv_teacher)).getText().toString());
        tap(summary.findViewById(R.id.tv_to_recharge));
        assertEquals(ReChargeActivity.class.getName(), started(byTime).getComponent().getClassName());
        // Leaving for the recharge screen closes the summary dialog.
        assertFalse(summary.isShowing());

        // A second confirm opens a fresh summary. Its OK books that teacher.
        tap(confirm(all).findViewById(R.id.tv_ok));
        Intent success = started(byTime);
        assertEquals(ApointmentSuccessActivity.class.getName(), success.getComponent().getClassName());
        List<Appointment> booked = server.appointments();
        // Two entries: the direct API booking first, then this one, so index 1 holds teacher "101"
        // at the chosen date and 09:00.
        assertEquals(2, booked.size());
        assertEquals("101", booked.get(1).tid);
        assertEquals(byTime.date, booked.get(1).date);
        assertEquals("09:00", booked.get(1).clock);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
