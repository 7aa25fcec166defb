/*
 * Covers the teacher page against a test server: the header, the comment count, the comments per
 * label, and the call button's outcomes. Pages are opened through the page's own start method from
 * a blank caller, then the test waits for the first comments. The call outcome is steered from the
 * server side: setTeacherStatus sets whether the teacher is free, and setAnswerTime empties the
 * account's remaining time. Each outcome is read from the started intent or from the latest toast.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;

import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import standin.BackendServer;

/**
 * Job 30: a teacher's page with comments by label, and a call that starts only when the teacher
 * is free and the user has answer time left.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {

    /**
     * The account that is logged in is also the one whose answer time is set to zero, so both uses
     * must share this value.
     */
    private static final String PHONE = "13800000131";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, PHONE);
        // Granted up front so the call tests do not stop at a microphone request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Opens the teacher's page as the teacher lists do. */
    private static TeacherDetailActivity open(String tid) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherDetailActivity.startTeacherDetailActivity(list, tid);
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, started(list)).setup().get();
        // Checks in order because the fragment and its adapter appear after the page does. A
        // non-empty comment list marks the first load as done.
        await(() -> page.teacherFragment != null && page.teacherFragment.adapter != null && !page.teacherFragment.adapter.comments.isEmpty());
        return page;
    }

    private static Intent started(Activity activity) {
        // Polls with peek until a start is recorded, then pops that intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void commentsByLabelThenACall() {
        TeacherDetailActivity page = open("101");
        assertEquals("王老师", page.nameView.getText().toString());
        // The count label covers both comments of this teacher.
        assertEquals("学生评价(2)", page.commentCountView.getText().toString());
        assertEquals(2, page.teacherFragment.adapter.comments.size());
        // tagLabels holds one text per label, with its count. The third label has one comment, and
        // tapping the matching child of tagLayout filters the list down to it.
        assertEquals("思路清晰(1)", page.tagLabels.get(2));
        tap(page.tagLayout.getChildAt(2));
        await(() -> page.teacherFragment.adapter.comments.size() == 1);
        assertEquals("解题思路很清晰", page.teacherFragment.adapter.comments.get(0).content);

        // Kept before the tap so its state can be read afterwards.
        MediaPlayer intro = page.introPlayer;
        tap(page.callButton);
        Intent room = started(page);
        // the reload before the call made a new intro player and let the old one go
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).getState());
        assertEquals(ChatNewRoomActivity.class.getName(), room.getComponent().getClassName());
        // The call screen gets a QuestionInfo carrying the call id and the teacher's name.
        QuestionInfo question = (QuestionInfo) room.getSerializableExtra("question");
        assertEquals("C1", question.cid);
        assertEquals("王老师", question.teaName);
    }

    @Test
    public void aBusyTeacherOrNoTimeLeftStartsNoCall() throws Exception {
        TeacherDetailActivity page = open("101");
        // the teacher takes another call before the tap
        server.setTeacherStatus("101", "2");
        tap(page.callButton);
        await(() -> "老师答疑中，看下其他老师吧".equals(ShadowToast.getTextOfLatestToast()));
        // The busy teacher gets a toast and no screen is started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // The teacher is set back to status 1, so only the empty answer time can block the second
        // call.
        server.setTeacherStatus("101", "1");
        server.setAnswerTime(PHONE, 0);
        TeacherDetailActivity again = open("101");
        tap(again.callButton);
        // With no time left the tap starts the no-time prompt instead of the call.
        assertEquals(DialogNoTimeActivity.class.getName(), started(again).getComponent().getClassName());
    }
}
