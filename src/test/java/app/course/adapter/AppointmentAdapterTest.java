/*
 * Checks how appointment rows are bound by putting one appointment at a time into a real
 * RecyclerView under Robolectric and reading widgets off the view holder it produces. Each case
 * gives start and end as strings of epoch seconds plus a nearTime count. Times are taken from the
 * current clock, so every case is placed relative to now rather than to fixed dates. The
 * assertions then read visibility and text from the cancel icon, subject label, enter button and
 * duration text.
 */
package app.course.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.MyApointmentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * My appointments: cancelling only for a later day, and the enter button or countdown by the
 * seconds left before the lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentAdapterTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the list can be attached
        // to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list needs a window and a fixed size, because without a layout pass no view holder
        // is created for position 0.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
    }

    /**
     * Each call makes a new adapter and sets it on the shared list, replacing the previous one, so
     * the returned holder always shows the latest appointment.
     */
    private AppointmentAdapter.AppointmentViewHolder show(long startSeconds, long endSeconds, long nearTime) {
        MyApointmentInfo info = new MyApointmentInfo();
        info.start = String.valueOf(startSeconds);
        info.endTime = String.valueOf(endSeconds);
        info.nearTime = nearTime;
        info.time_range = "10:00-10:30";
        info.teacherInfo = new MyApointmentInfo.Teacher();
        info.teacherInfo.title = "王老师";
        info.teacherInfo.subject = "2";
        ArrayList<MyApointmentInfo> appointments = new ArrayList<>();
        appointments.add(info);
        AppointmentAdapter adapter = new AppointmentAdapter(activity, new View(activity));
        adapter.setAppointments(appointments);
        list.setAdapter(adapter);
        // Measuring and laying out at 1080x1920 makes RecyclerView create and bind row 0 at once,
        // so findViewHolderForAdapterPosition below does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (AppointmentAdapter.AppointmentViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    private static long now() {
        // Epoch seconds, the same unit that show() writes into start and endTime.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void cancelOnlyForALaterDay() {
        // Tomorrow at the same clock time, so the start falls on a later calendar day than today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        long later = tomorrow.getTimeInMillis() / 1000;
        assertEquals(View.VISIBLE, show(later, later + 1800, 86400).cancelIcon.getVisibility());
        // A lesson starting now, on the same day, with 30 seconds in nearTime, must hide the
        // cancel icon.
        assertEquals(View.GONE, show(now(), now() + 1800, 30).cancelIcon.getVisibility());
        // The subject code "2" on the teacher is shown as 数学 after the 科目： prefix.
        assertEquals("科目：数学", show(now(), now() + 1800, 30).subjectText.getText().toString());
    }

    @Test
    public void enterButtonAndCountdownBySecondsLeft() {
        AppointmentAdapter.AppointmentViewHolder row = show(now(), now() + 1800, 30);
        assertEquals("进入教室", row.enterButton.getText().toString());
        assertEquals(View.VISIBLE, row.enterButton.getVisibility());
        assertEquals(View.GONE, row.durationText.getVisibility());

        // A lesson that ended half an hour ago, with nearTime 0, shows the ended text in place of
        // the button.
        row = show(now() - 3600, now() - 1800, 0);
        assertEquals("已结束", row.durationText.getText().toString());
        assertEquals(View.VISIBLE, row.durationText.getVisibility());
        assertEquals(View.GONE, row.enterButton.getVisibility());

        // With 200 seconds left, the button offers early entry and the countdown stays hidden.
        row = show(now() + 200, now() + 2000, 200);
        assertEquals("提前进入教室", row.enterButton.getText().toString());
        assertEquals(View.VISIBLE, row.enterButton.getVisibility());
        assertEquals(View.GONE, row.durationText.getVisibility());

        // With 600 seconds left, the countdown is shown as hours, minutes and seconds: 600 s
        // becomes 0 h, 10 min and 0 s, which gives 00:10:00.
        row = show(now() + 600, now() + 2400, 600);
        assertEquals("距离上课还有00:10:00", row.durationText.getText().toString());
        assertEquals(View.VISIBLE, row.durationText.getVisibility());
        assertEquals(View.GONE, row.enterButton.getVisibility());
    }
}
