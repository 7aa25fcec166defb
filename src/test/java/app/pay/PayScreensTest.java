/*
 * Opens each pay activity from a bare host for a server-side order or lesson and walks through its
 * payment choices. These are: Alipay verification timing out, an order the test marks paid, WeChat
 * and QQ being unavailable, paying for someone else through a share, and the exit dialog on back.
 * Orders come from PaySupport.order, and each screen under test is opened from the host's started
 * intent with PaySupport.open. Asynchronous results are polled with TestSupport.await instead of
 * being read at once.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.PayLessonActivity;
import com.renvenia.copy.activity.PayLiveActivity;
import com.renvenia.copy.activity.PayOtherActivity;
import com.renvenia.copy.activity.PayVIPActivity;
import com.renvenia.copy.activity.ShareActivity;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.pojo.SharePojo;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import app.edu.data.repository.OrderRepository;
import app.edu.data.user.UserManager;
import app.util.LiveConstants;
import standin.BackendServer;

/**
 * The pay screens against the stand-ins: billing never pays, so only the test's own markPaid
 * makes an order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "13900000001");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void lessonPaidWithAlipayStaysUnpaidAndTimesOut() {
        // Sets the account's degree to "3" first, so that the lesson order screen shows third
        // grade.
        HashMap<String, String> degree = new HashMap<>();
        degree.put("uid", UserManager.getInstance().getUserInfo().uid);
        degree.put("degree", "3");
        TestSupport.Answer saved = new TestSupport.Answer();
        UserManager.getInstance().updateDegree(degree, saved);
        TestSupport.await(() -> saved.done);
        // The lesson is priced 19.9; tapping the coupon area brings the total down to 14.9, which
        // is 5 off.
        PayLessonActivity.start(host, "301", "Unit 1 Hello", "打招呼", "外研版", "8", "19.9");
        PayLessonActivity pay = PaySupport.open(host, PayLessonActivity.class);
        TestSupport.await(() -> pay.couponLayout.getVisibility() == View.VISIBLE);
        assertEquals("三年级", PaySupport.text(pay, R.id.tv_order_grades));

        TestSupport.tap(pay.couponLayout);
        assertEquals("14.9", PaySupport.text(pay, R.id.tv_total_price));
        TestSupport.tap(pay.findViewById(R.id.ll_zfb));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        // After the pay tap the screen clears payEnabled and shows a progress dialog asking the
        // user to wait while the payment is verified.
        TestSupport.await(() -> !pay.payEnabled);
        // taps are ignored while the payment is being verified
        pay.findViewById(R.id.ll_wx).performClick();
        assertEquals("alipay", pay.payType);
        assertEquals("支付校验中，请稍后", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        // The order is never paid, so the check ends with a payment-failed title, an
        // order-query-timed-out toast and a pay-again button. The server still reports "8020002".
        TestSupport.await(() -> "支付失败".equals(PaySupport.text(pay, R.id.tv_title)));
        assertEquals("订单查询超时", ShadowToast.getTextOfLatestToast());
        assertEquals("重新支付", PaySupport.text(pay, R.id.tv_pay));
        TestSupport.Answer status = new TestSupport.Answer();
        OrderRepository.queryOrder(pay.orderId, status);
        TestSupport.await(() -> status.done);
        assertTrue((String) status.data, ((String) status.data).contains("\"8020002\""));
    }

    @Test
    public void liveOrderPaidByTheTestShowsSuccess() {
        PayLiveActivity.start(host, PaySupport.order("live", "l2", "9.9"));
        PayLiveActivity pay = PaySupport.open(host, PayLiveActivity.class);
        TestSupport.await(() -> "英语口语小班课".equals(PaySupport.text(pay, R.id.tv_live_title)));
        assertEquals("李老师", PaySupport.text(pay, R.id.tv_teacher_name));

        TestSupport.tap(pay.findViewById(R.id.ll_zfb));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        // orderId stays null until the pay tap has an order; once the test marks that order paid,
        // the screen's check sees success, shows the success layout and toasts the purchase.
        TestSupport.await(() -> pay.orderId != null);
        server.markPaid(pay.orderId);
        TestSupport.await(() -> pay.paySuccess);
        assertEquals("支付成功", PaySupport.text(pay, R.id.tv_title));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay_success).getVisibility());
        assertEquals("已购买成功，请开始学习", ShadowToast.getTextOfLatestToast());

        // Back after success finishes at once with result code 4098, while backOpensTheExitDialog
        // shows that back on an unpaid order asks first.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals(4098, shadowOf(pay).getResultCode());
    }

    @Test
    public void weChatAndQqNotInstalled() {
        PayVIPActivity.start(host, PaySupport.order("vip", "1", "30"), LiveConstants.OrderType.VIP);
        PayVIPActivity pay = PaySupport.open(host, PayVIPActivity.class);
        TestSupport.await(() -> "月卡".equals(PaySupport.text(pay, R.id.tv_card_type)));

        // No method is picked before this pay tap and it is met by the unsupported-WeChat toast.
        // After that, QQ reports it is not installed, and payEnabled stays true so another choice
        // can be made.
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        TestSupport.await(() -> "当前微信版本不支持".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.tap(pay.findViewById(R.id.ll_qq));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        TestSupport.await(() -> "未安装QQ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.payEnabled);
    }

    @Test
    public void someoneElsePaysThroughAShare() {
        PayVIPActivity.start(host, PaySupport.order("vip", "2", "298"), LiveConstants.OrderType.VIP);
        PayVIPActivity pay = PaySupport.open(host, PayVIPActivity.class);
        TestSupport.await(() -> pay.courseInfo != null);
        // The "other" option hands the order to PayOtherActivity as an "orderInfo" extra.
        TestSupport.tap(pay.findViewById(R.id.ll_other));
        TestSupport.tap(pay.findViewById(R.id.tv_pay));
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);

        Intent intent = shadowOf(pay).getNextStartedActivity();
        PayOtherInfo info = (PayOtherInfo) intent.getSerializableExtra("orderInfo");
        assertEquals("年卡", info.title);
        PayOtherActivity other = Robolectric.buildActivity(PayOtherActivity.class, intent).setup().get();
        // The 298 order's price is shown with a yuan sign and no decimals.
        assertEquals("¥298", PaySupport.text(other, R.id.tv_price));
        // The help button starts ShareActivity with a SharePojo whose URL is the order's shareUrl.
        TestSupport.tap(other.findViewById(R.id.tv_send_help));
        Intent share = shadowOf(other).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(info.shareUrl, ((SharePojo) share.getSerializableExtra("share")).getShareUrl());
    }

    @Test
    public void backOpensTheExitDialog() {
        PayLiveActivity.start(host, PaySupport.order("live", "l2", "9.9"));
        PayLiveActivity pay = PaySupport.open(host, PayLiveActivity.class);
        // Back on an unpaid live order opens a dialog asking whether to leave, and the activity
        // keeps running. Only its OK button finishes it, with result code 4099.
        pay.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("优惠有限，确定要离开吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(pay.isFinishing());

        dialog.findViewById(R.id.tv_ok).performClick();
        TestSupport.await(pay::isFinishing);
        assertEquals(4099, shadowOf(pay).getResultCode());
    }
}
