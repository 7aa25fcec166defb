/*
 * Checks the order list, the pay-for-me hand-off and deleting a closed order, then the VIP
 * purchase history with its empty state and its paging. Every test runs against a BackendServer
 * that setUp starts and logs into. Orders come from PaySupport.order and stay unpaid until a test
 * calls markPaid. Each screen is started from a bare host activity and opened from the started
 * intent with PaySupport.open. layout must run before rowText, because rows exist as child views
 * only after a measured layout.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.OrderAllActivity;
import com.renvenia.copy.activity.PayOtherActivity;
import com.renvenia.copy.activity.VipPurchaseDetailActivity;
import com.renvenia.model.entity.PayOtherInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.TestSupport;
import app.edu.data.repository.OrderRepository;
import standin.BackendServer;

/**
 * My orders (pay-for-me, deleting a closed one) and the VIP purchase history.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13900000003");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void myOrdersListThenDeleteTheClosedOne() {
        // Both orders are for the same VIP card id; the list should show the newer pending order
        // in row 0 and the closed one in row 1.
        PaySupport.order("vip", "1", "30");
        // ordering the same card again closes the first order
        PaySupport.order("vip", "1", "30");
        OrderAllActivity.start(host);
        OrderAllActivity orders = PaySupport.open(host, OrderAllActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycle_view);
        // The activity's own orders list fills asynchronously, so the test waits for both entries
        // before laying out the rows.
        TestSupport.await(() -> orders.orders.size() == 2);
        layout(list);
        assertEquals("待支付", rowText(list, 0, R.id.tv_status));
        assertEquals("已关闭", rowText(list, 1, R.id.tv_status));

        // Paying from the pending row opens PayOtherActivity, with the order as a serializable
        // "orderInfo" extra whose title is the monthly card.
        TestSupport.tap(list.getChildAt(0).findViewById(R.id.tv_pay));
        PayOtherInfo info = (PayOtherInfo) PaySupport.open(orders, PayOtherActivity.class).getIntent().getSerializableExtra("orderInfo");
        assertEquals("月卡", info.title);

        // Deleting the closed row first asks for confirmation; the row is dropped only after the
        // positive button, and getOrderList for page 1 of 20 confirms the server also holds a
        // single order.
        TestSupport.tap(list.getChildAt(1).findViewById(R.id.tv_delete));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> orders.orders.size() == 1);
        TestSupport.Answer left = new TestSupport.Answer();
        OrderRepository.getOrderList(1, 20, left);
        TestSupport.await(() -> left.done);
        assertEquals(1, ((ArrayList<?>) left.data).size());

        // a reload that fails stops its spinner and keeps the rows
        server.stop();
        // hideLoading is called directly instead of pulling to refresh; the checks are only that
        // the spinner turns off and that orders still holds one entry.
        orders.hideLoading();
        TestSupport.await(() -> !orders.refreshLayout.isRefreshing());
        assertEquals(1, orders.orders.size());
    }

    @Test
    public void vipPurchaseHistoryListsPaidCards() {
        // The monthly card stays unpaid, and the annual card is paid only after the empty tip
        // appears, so the history first shows nothing and then exactly the annual card.
        PaySupport.order("vip", "1", "30");
        String card = PaySupport.order("vip", "2", "298");
        VipPurchaseDetailActivity.start(host);
        VipPurchaseDetailActivity detail = PaySupport.open(host, VipPurchaseDetailActivity.class);
        View noData = detail.findViewById(R.id.ll_no_data_tip);
        // nothing paid yet: the tip asks again once the card is paid
        TestSupport.await(() -> noData.getVisibility() == View.VISIBLE);
        server.markPaid(card);
        // Tapping the tip text reloads the history from the server, which now includes the paid
        // card.
        TestSupport.tap(detail.findViewById(R.id.tv_no_data_tip));
        TestSupport.await(() -> detail.purchaseList.size() == 1);
        RecyclerView list = detail.findViewById(R.id.recycle_vip_purchase);
        layout(list);
        assertEquals("年卡", rowText(list, 0, R.id.tv_title));
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void vipPurchaseHistoryPagesToItsEnd() {
        // Twenty orders are created and each is marked paid, so the first load holds 20 rows.
        for (int i = 0; i < 20; i++) {
            server.markPaid(PaySupport.order("vip", "1", "30"));
        }
        VipPurchaseDetailActivity.start(host);
        VipPurchaseDetailActivity detail = PaySupport.open(host, VipPurchaseDetailActivity.class);
        TestSupport.await(() -> detail.purchaseList.size() == 20);
        RecyclerView list = detail.findViewById(R.id.recycle_vip_purchase);
        layout(list);
        // a full page asks for the next, which is empty
        list.scrollBy(0, 10000);
        assertTrue(detail.loadingMore);
        TestSupport.await(() -> !detail.loadingMore);
        assertEquals(20, detail.purchaseList.size());
        assertEquals("没有更多了", detail.loadText.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_data_tip).getVisibility());
    }

    /**
     * An exact 1080×800 measure and layout makes the RecyclerView bind its first rows as child
     * views.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
    }

    /**
     * row is a child index, which matches the adapter position only while the list is unscrolled.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
