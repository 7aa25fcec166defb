/*
 * Tests the screens after a booking, with a logged-in user and the local server. The first test
 * starts the success screen with a date, one time range and a teacher's name and id. It checks the
 * time label, follows the chat button into IMChatActivity, types in the reply dialog and waits for
 * the message to appear as the list's only child. The second test opens the chat directly and
 * submits the dialog empty, expecting a prompt toast instead of a message.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentCommitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.TestSupport;
import standin.BackendServer;

/**
 * Job 14: after booking, the success screen opens the chat with the teacher; a message sent there
 * reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApointmentSuccessActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000071");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void chatWithTheBookedTeacher() {
        Activity booking = Robolectric.buildActivity(Activity.class).setup().get();
        // A single SubTime with only timeRange set is enough for the label. The expected label
        // keeps a trailing space after the range.
        ApointmentCommitInfo.SubTime time = new ApointmentCommitInfo.SubTime();
        time.timeRange = "09:00-10:00";
        ArrayList<ApointmentCommitInfo.SubTime> times = new ArrayList<>();
        times.add(time);
        // The arguments are the date, the booked times, the teacher's display name and the teacher
        // id. The chat screen is opened for that id.
        ApointmentSuccessActivity.start(booking, "2030-01-02", times, "王老师", "101");
        Intent intent = shadowOf(booking).getNextStartedActivity();
        ApointmentSuccessActivity success = Robolectric.buildActivity(ApointmentSuccessActivity.class, intent).setup().get();
        assertEquals("上课时间：09:00-10:00 ", ((TextView) success.findViewById(R.id.tv_apointment_time)).getText().toString());

        tap(success.findViewById(R.id.btn_IM));
        Intent chatIntent = shadowOf(success).getNextStartedActivity();
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, chatIntent).setup().get();
        tap(chat.findViewById(R.id.tv_input));
        // The tap on tv_input opens the reply dialog, and no other dialog was shown in this test,
        // so the latest one is it.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("老师好，这道题怎么做？");
        reply.findViewById(R.id.tv_submit).performClick();

        LinearLayout messages = chat.findViewById(R.id.ll_messages);
        // The message list starts empty here, so the sent text is child 0 and that child is a
        // TextView.
        await(() -> messages.getChildCount() == 1);
        assertEquals("老师好，这道题怎么做？", ((TextView) messages.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IMChatActivity.start(caller, "101");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        tap(chat.findViewById(R.id.tv_input));
        // Submits with et_content left untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        await(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
    }
}
