package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.TestSupport;
import app.core.common.base.BaseActivity;
import app.ui.callback.AppointmentCommitView;
import app.ui.callback.AppointmentTimeView;
import standin.BackendServer;
import standin.BackendServer.Appointment;

/**
 * Booking by time: a commit answers the summary, a submit books the clocks on the server, and the
 * summary dialog leads to buying minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentPresentersTest {

    private BackendServer server;
    private final TestView view = new TestView();
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13900000005");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commitThenSubmitBooksTheTeacher() {
        AppointmentCommitPresenter presenter = new AppointmentCommitPresenter(view);
        presenter.commitApointment("101", today, "09:00");
        TestSupport.await(() -> view.commit != null);
        assertEquals("王老师", view.commit.teacherName);
        assertEquals("60分钟", view.commit.times);

        presenter.submitAnswer("101", today, "09:00", "");
        TestSupport.await(() -> view.booked);
        Appointment booked = server.appointments().get(0);
        assertEquals("101", booked.tid);
        assertEquals("09:00", booked.clock);
    }

    @Test
    public void timeGridSubmitsTheChosenClock() {
        AppointmentTimePresenter presenter = new AppointmentTimePresenter(view);
        presenter.loadTimes("102", today);
        TestSupport.await(() -> view.times != null);
        assertEquals("上午", view.times.time.get(0).title);

        presenter.commitApointment("102", today, "10:00");
        TestSupport.await(() -> view.commit != null);
        presenter.submitApointment("102", today, "", "10:00");
        TestSupport.await(() -> view.booked);
        assertEquals("10:00", server.appointments().get(0).clock);
    }

    @Test
    public void summaryDialogLeadsToBuyingMinutes() {
        AppointmentCommitPresenter presenter = new AppointmentCommitPresenter(view);
        presenter.commitApointment("101", today, "08:00,09:00");
        TestSupport.await(() -> view.commit != null);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        presenter.showApointmentDialog(activity, view.commit);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View recharge = dialog.findViewById(R.id.tv_to_recharge);
        assertEquals(View.VISIBLE, recharge.getVisibility());
        recharge.performClick();
        assertEquals(ReChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    static class TestView implements AppointmentCommitView, AppointmentTimeView {
        ApointmentCommitInfo commit;
        ApointmentTimeInfo times;
        boolean booked;

        @Override
        public void showCommitResult(ApointmentCommitInfo result) {
            commit = result;
        }

        @Override
        public void showTimeInfo(ApointmentTimeInfo models) {
            times = models;
        }

        /** The presenters' signal that the booking went through. */
        @Override
        public void showLoading() {
            booked = true;
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showError(String message) {
        }

        @Override
        public void showSubjects(ArrayList<SubjectInfo> subjects) {
        }

        @Override
        public void showTimeSlots(ArrayList<String> timeSlots) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void dismissProgress() {
        }
    }
}
