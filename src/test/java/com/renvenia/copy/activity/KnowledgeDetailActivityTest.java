/*
 * Checks the knowledge package detail screen against a per-test backend and user. It also lends
 * two helpers to the catalogue tests: buy places and pays an order for a package, and open starts
 * the detail screen and waits until its courses and limitPrice have loaded. The tests then use the
 * comment panel, where a sent comment is listed first and an empty one is refused. They also use
 * the buy popup, whose buy-now action either starts the pay screen with an unpaid order's id or is
 * refused when no paid course is chosen.
 */
package com.renvenia.copy.activity;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.TestSupport;
import app.data.LiveApi;
import app.edu.data.repository.OrderRepository;
import standin.BackendServer;

/**
 * A knowledge package: its courses and comments, a sent comment listing, an empty one refused,
 * the buy popup's choice becoming an unpaid order on the pay screen, and no paid course chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13800000051");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Pays for the package: the test's own call is what marks the order paid. */
    static void buy(BackendServer server, String kid) {
        // Answer collects the API callback: its done flag is polled, and its data holds the order
        // id that is passed to markPaid.
        TestSupport.Answer order = new TestSupport.Answer();
        LiveApi.createOrder(kid, "knowledge", null, "99", order);
        await(() -> order.done);
        // Marks the order paid on the server, so screens that load the package after this count it
        // as bought; a screen opened before this call does not reflect it.
        server.markPaid((String) order.data);
    }

    /** Opens the package as the catalogue does and waits for its head and courses. */
    static KnowledgeDetailActivity open(String kid, int courses) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KnowledgeDetailActivity.start(caller, kid);
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // the pull header starts the load after 600 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the expected number of courses is listed and limitPrice is set, so callers
        // can read course rows and use the buy button; the catalogue test passes 55 for k2.
        await(() -> activity.courseAdapter.getDataCount() == courses && activity.limitPrice != null);
        // Lets the course rows lay out, so their holders can be found by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static PopupWindow buyPopup(KnowledgeDetailActivity activity) {
        tap(activity.findViewById(R.id.btn_buy));
        // The popup appears after the tap, and the application shadow's latest popup is the one
        // this tap showed.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void coursesAndCommentsListAndASentCommentLists() {
        buy(server, "k1");
        KnowledgeDetailActivity activity = open("k1", 3);
        assertEquals("小学数学思维训练", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
        RecyclerView courses = activity.findViewById(R.id.recycle_course_list);
        // Position 1 is the second course row.
        assertEquals("第2讲 加减法", ((TextView) courses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_course_title)).getText().toString());
        // The package starts with two comments.
        await(() -> activity.commentList.size() == 2);

        // Opens the comment panel before its input is typed into.
        tap(activity.findViewById(R.id.tv_comment_detail));
        ((EditText) activity.findViewById(R.id.edt_comment_content)).setText("孩子很喜欢");
        tap(activity.findViewById(R.id.tv_send_comment));
        // The sent comment raises the count to three and is listed first rather than appended.
        await(() -> activity.commentList.size() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("孩子很喜欢", activity.commentList.get(0).content);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        buy(server, "k1");
        KnowledgeDetailActivity activity = open("k1", 3);
        tap(activity.findViewById(R.id.tv_comment_detail));
        tap(activity.findViewById(R.id.tv_send_comment));
        // The refusal toast shows straight away, so no await is needed before reading it.
        assertEquals("请输入你要评论的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBuyPopupsChoiceBecomesAnUnpaidOrder() {
        // k1 is not bought in this test, so the buy button opens the popup instead of the
        // catalogue.
        KnowledgeDetailActivity activity = open("k1", 3);
        PopupWindow popup = buyPopup(activity);
        tap(popup.getContentView().findViewById(R.id.buy_now));
        // The pay screen starts only after the order request returns, so the test polls for it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePayActivity.class.getName(), pay.getComponent().getClassName());

        TestSupport.Answer answer = new TestSupport.Answer();
        // Looks up the order by the EXTRA_PID id that was handed to the pay screen.
        OrderRepository.queryOrder(pay.getStringExtra("EXTRA_PID"), answer);
        await(() -> answer.done);
        // The order's answer must contain that quoted code; the assert message prints the whole
        // answer if it does not.
        assertTrue((String) answer.data, ((String) answer.data).contains("\"8020002\""));
    }

    @Test
    public void noPaidCourseChosenIsRefused() {
        KnowledgeDetailActivity activity = open("k1", 3);
        PopupWindow popup = buyPopup(activity);
        View content = popup.getContentView();
        // Taps select-all and then the free first course; whatever these toggles leave chosen must
        // hold no paid course, so buy-now is refused.
        tap(content.findViewById(R.id.selectAllBtn));
        RecyclerView items = content.findViewById(R.id.mRecycleView);
        // The popup's list is never laid out by a window in the test, so it is measured and laid
        // out by hand at 1080×900; without this, getChildAt(0) returns null.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 900);
        // the first course is the free audition
        tap(items.getChildAt(0).findViewById(R.id.course_content));
        tap(content.findViewById(R.id.buy_now));
        assertEquals("选择付费课程后才可以购买哦", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the pay screen did not open.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
