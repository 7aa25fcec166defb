/*
 * Drives the knowledge-package purchase popup against a local BackendServer, then follows the
 * chosen courses onto the course pay screen. Each test starts the server and logs in a test
 * account in setUp. show builds the popup from three fixed rows, two paid and one free, and keeps
 * its RecyclerView and total view in fields that tapRow and the assertions read. The rows must be
 * measured and laid out before tapRow can reach them. tearDown stops the server after each test.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.CoursePayActivity;
import com.renvenia.model.entity.KnowledgeBuyInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import app.course.purchase.KnowledgeBuyPopup;
import app.edu.data.repository.OrderRepository;
import standin.BackendServer;

/**
 * Picking a knowledge package's courses (KnowledgeBuyPopup's prices) and paying the order on
 * CoursePayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePurchaseTest {

    private BackendServer server;
    private Activity host;
    /**
     * Set by show and null until it runs, so each test calls show before tapRow or before reading
     * the total.
     */
    private RecyclerView rows;
    private TextView total;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13900000004");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void totalForAllNoneAndSomeCourses() {
        show(null);
        assertEquals("14.9", total.getText().toString());
        tapRow(0);
        tapRow(1);
        tapRow(2);
        assertEquals("0.0", total.getText().toString());
        tapRow(0);
        tapRow(2);
        assertEquals("9.9", total.getText().toString());
    }

    @Test
    public void wholeSetPriceAndThePayStep() {
        // With a package price of "12", the total reads 12.0 rather than the 14.9 sum while every
        // row is ticked.
        show("12");
        assertEquals("12.0", total.getText().toString());
        // unticking all at once leaves nothing to order
        TestSupport.tap(rows.getRootView().findViewById(R.id.selectAllBtn));
        assertEquals("0.0", total.getText().toString());
        // Buying with nothing ticked shows a toast asking the user to pick paid courses first, and
        // no order reaches the server.
        TestSupport.tap(rows.getRootView().findViewById(R.id.buy_now));
        assertEquals("选择付费课程后才可以购买哦", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders().isEmpty());
        // every paid course without the free one is still the whole set
        tapRow(0);
        tapRow(1);
        assertEquals("12.0", total.getText().toString());
        TestSupport.tap(rows.getRootView().findViewById(R.id.buy_now));
        // The pay activity's start is polled for rather than checked at once after the buy tap.
        TestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);

        CoursePayActivity pay = PaySupport.open(host, CoursePayActivity.class);
        // The pay screen fills its price later, so the title and price are read only once that
        // text is non-empty.
        TestSupport.await(() -> !PaySupport.text(pay, R.id.tv_course_price).isEmpty());
        assertEquals("小学数学思维训练", PaySupport.text(pay, R.id.tv_course_title));
        assertEquals("12.0", PaySupport.text(pay, R.id.tv_course_price));

        // WeChat is tried first and refused with the unsupported-version toast, which leaves the
        // screen open for a second try with Alipay.
        TestSupport.tap(pay.findViewById(R.id.ll_wx));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        TestSupport.await(() -> "当前微信版本不支持".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.tap(pay.findViewById(R.id.ll_zfb));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        // With Alipay the screen finishes without the purchase-success toast. The server still
        // reports the order with "8020002", the same code PresenterDataTest sees before markPaid.
        TestSupport.await(pay::isFinishing);
        assertNotEquals("已购买成功，请开始学习", ShadowToast.getTextOfLatestToast());
        TestSupport.Answer status = new TestSupport.Answer();
        OrderRepository.queryOrder(pay.productId, status);
        TestSupport.await(() -> status.done);
        assertTrue((String) status.data, ((String) status.data).contains("\"8020002\""));
    }

    /**
     * packagePrice goes straight to setPrice; with null, the first test sees the plain sum of the
     * ticked rows.
     */
    private void show(String packagePrice) {
        ArrayList<KnowledgeBuyInfo> items = new ArrayList<>();
        items.add(item("6011", "数的奥秘", "0", "9.9"));
        items.add(item("6012", "图形的秘密", "0", "5"));
        items.add(item("6013", "开学导读", "1", "0"));
        new KnowledgeBuyPopup.Builder(host).setAllItems(items).setCourseId("601").setTitle("小学数学思维训练")
                .setPrice(packagePrice).build().show(host.getWindow().getDecorView());
        // show returns nothing, so the popup is fetched as the latest PopupWindow that Robolectric
        // recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rows = popup.getContentView().findViewById(R.id.mRecycleView);
        total = popup.getContentView().findViewById(R.id.all_price);
        // An exact 1080×900 measure and layout makes the RecyclerView create its row views;
        // without it, getChildAt in tapRow has no children to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 900);
    }

    /**
     * row is a child index, and it matches the adapter position here only because the list is
     * never scrolled.
     */
    private void tapRow(int row) {
        rows.getChildAt(row).findViewById(R.id.course_content).performClick();
    }

    /**
     * Fields are set directly on a new KnowledgeBuyInfo; show passes audition "1" only for the row
     * priced "0".
     */
    private static KnowledgeBuyInfo item(String id, String title, String audition, String price) {
        KnowledgeBuyInfo info = new KnowledgeBuyInfo();
        info.id = id;
        info.title = title;
        info.audition = audition;
        info.price = price;
        return info;
    }
}
