/*
 * Tests the answer-time recharge screen, which setUp opens and waits on until its rechargeInfo has
 * loaded from the logged-in server. A package, or a custom number of minutes, reaches
 * PayAnswerActivity as a PayPageInfo, and the pay screen then takes the order onward. The
 * minute-details screen is reached from the same recharge screen. Each test works on the recharge
 * field that setUp fills.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.AnswerDetailActivity;
import com.renvenia.copy.activity.PayAnswerActivity;
import com.renvenia.copy.activity.PayOtherActivity;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.entity.PayPageInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.TestSupport;
import standin.BackendServer;

/**
 * Buying answer minutes: a package or a custom number of minutes reaches the pay screen, which
 * makes the order; and the minutes' details.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest {

    private BackendServer server;
    private ReChargeActivity recharge;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13900000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReChargeActivity.start(host);
        recharge = PaySupport.open(host, ReChargeActivity.class);
        // Every test reads the loaded recharge info, so setUp blocks until it arrives.
        TestSupport.await(() -> recharge.rechargeInfo != null);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void packageReachesThePayScreenWhichMakesTheOrder() {
        // The account shows 30 minutes in all and two packages; the second package is 300 minutes
        // for 270, with oid "2".
        assertEquals("30", PaySupport.text(recharge, R.id.tv_all_time));
        LinearLayout list = recharge.findViewById(R.id.ll_list);
        assertEquals(2, list.getChildCount());
        TestSupport.tap(list.getChildAt(1).findViewById(R.id.tv_to_buy));

        PayAnswerActivity pay = PaySupport.open(recharge, PayAnswerActivity.class);
        PayPageInfo info = pay.payInfo;
        assertEquals("300", info.minute);
        assertEquals("270", info.price);
        assertEquals("2", info.oid);
        assertEquals("答疑时长  购买时长300分钟", PaySupport.text(pay, R.id.tv_order_title));

        // Choosing "other" on the pay screen yields a PayOtherInfo with type 1 and the package's
        // price of 270.
        TestSupport.tap(pay.findViewById(R.id.ll_other));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayOtherInfo other = (PayOtherInfo) PaySupport.open(pay, PayOtherActivity.class).getIntent().getSerializableExtra("orderInfo");
        assertEquals(1, other.type);
        assertEquals("270", other.price);
    }

    @Test
    public void customMinutesArePricedByTheRule() {
        TestSupport.tap(recharge.findViewById(R.id.tv_custom_buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_minute)).setText("10");
        assertEquals("15.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();

        PayPageInfo info = PaySupport.open(recharge, PayAnswerActivity.class).payInfo;
        assertEquals("10", info.minute);
        assertEquals("15.00", info.price);
        assertEquals("0", info.oid);
    }

    @Test
    public void minuteDetails() {
        TestSupport.tap(recharge.findViewById(R.id.tv_time_detail));
        AnswerDetailActivity detail = PaySupport.open(recharge, AnswerDetailActivity.class);
        assertEquals("30分钟", PaySupport.text(detail, R.id.tv_free_time));
        RecyclerView list = detail.findViewById(R.id.recycle_view);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        // measure(0, 0) uses UNSPECIFIED specs; the explicit 1080×1920 layout then makes the rows
        // exist as children for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The first detail row is the new-user gift.
        assertEquals("新用户赠送", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
    }
}
