/*
 * Drives the family screens under Robolectric against a BackendServer that is started before each
 * test and stopped after it. Most tests log in with their own phone number and set up kinship
 * bindings through InviteRepository in bind(). That helper requests a code, reads it back from the
 * server, binds, and finds the result through kinShips(). Screens are opened the way the app opens
 * them: a host activity calls the static start method, and the intent it records is given to
 * buildActivity. Each test then waits with await for asynchronous loads, taps views, and checks
 * rows, toasts, started intents and the server's kinship list.
 */
package app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestSupport.await;
import static app.TestSupport.login;
import static app.TestSupport.startServer;
import static app.TestSupport.stop;
import static app.TestSupport.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvenia.copy.R;
import com.renvenia.copy.activity.BindingKinShipActivity;
import com.renvenia.copy.activity.FamilyGroupActivity;
import com.renvenia.copy.activity.FamilyInvitationActivity;
import com.renvenia.copy.activity.InviteActivity;
import com.renvenia.copy.activity.InviteSharePosterActivity;
import com.renvenia.copy.activity.KinShipActivity;
import com.renvenia.copy.activity.KinShipDetailActivity;
import com.renvenia.copy.activity.ProfileNickNameActivity;
import com.renvenia.copy.activity.ShareActivity;
import com.renvenia.model.entity.KinShipIntegralInfo;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport.Answer;
import app.core.data.manager.InviteRepository;
import app.edu.data.user.UserManager;
import standin.BackendServer;
import standin.FamilyOps;

/**
 * Family binding, family group, invites and the empty nickname against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * This mobile number is used for every binding, and server.lastCode is looked up by it to get
     * the code that was issued.
     */
    private static final String RELATIVE = "13900000001";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it.
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stop(server);
    }

    @Test
    public void kinshipPageListsTheBindings() {
        login(server, "13800000021");
        bind("1", "help");
        bind("11", "invite");
        KinShipActivity activity = startKinShip().get();
        LinearLayout bound = activity.findViewById(R.id.ll_already_bind);
        // The list fills asynchronously, so the test waits for the first child before counting.
        await(() -> bound.getChildCount() > 0);
        // The two bindings give three rows: one each for 爸爸 and 哥哥, plus a closing 邀请助力 row.
        assertEquals(3, bound.getChildCount());
        assertEquals("爸爸", rowText(bound, 0, R.id.tv_bind_name));
        assertEquals(RELATIVE, rowText(bound, 0, R.id.tv_bind_mobile));
        assertEquals("哥哥", rowText(bound, 1, R.id.tv_bind_name));
        assertEquals("邀请助力", rowText(bound, 2, R.id.tv_bind_name));
    }

    @Test
    public void unbindAsksThenRemoves() {
        login(server, "13800000022");
        bind("12", "invite");
        KinShipActivity activity = startKinShip().get();
        LinearLayout bound = activity.findViewById(R.id.ll_already_bind);
        await(() -> bound.getChildCount() > 0);
        // Tapping unbind only opens the confirmation dialog, and the server check below confirms
        // the binding still exists at that point.
        tap(bound.getChildAt(0).findViewById(R.id.iv_unbind));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, kinShips("no").size());
        // Confirming removes the only binding, so the page switches to the ll_new view and the
        // server list becomes empty.
        tap(dialog.findViewById(R.id.tv_ok));
        await(() -> activity.findViewById(R.id.ll_new).getVisibility() == View.VISIBLE);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(kinShips("no").isEmpty());
    }

    @Test
    public void helpLeadsToAnIdentityThatACodeBinds() {
        login(server, "13800000023");
        ActivityController<KinShipActivity> controller = startKinShip();
        KinShipActivity activity = controller.get();
        // With no bindings, the page opens on the ll_new view.
        await(() -> activity.findViewById(R.id.ll_new).getVisibility() == View.VISIBLE);
        tap(activity.findViewById(R.id.tv_help));
        RecyclerView grid = activity.findViewById(R.id.recycle_kinship);
        // The help grid offers four identities; it is laid out by hand because its children exist
        // only after measuring.
        await(() -> grid.getAdapter().getItemCount() == 4);
        layout(grid);
        tap(grid.getChildAt(0));
        // getNextStartedActivity consumes the recorded intent, and the test reuses it to build the
        // binding screen with the same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("bind_KID"));
        assertEquals("help", intent.getStringExtra("bind_type"));

        BindingKinShipActivity binding = Robolectric.buildActivity(BindingKinShipActivity.class, intent).setup().get();
        binding.phoneInput.setText(RELATIVE);
        // Requesting a code makes the server record one for RELATIVE, and the code button is
        // disabled after the request.
        tap(binding.codeButton);
        await(() -> server.lastCode(RELATIVE) != null);
        assertFalse(binding.codeButton.isEnabled());
        // Typing the code the server issued is enough to enable the bind button.
        binding.codeInput.setText(server.lastCode(RELATIVE));
        assertTrue(binding.bindButton.isEnabled());
        tap(binding.bindButton);
        // On success the binding screen finishes, which is the signal to check the toast and the
        // server.
        await(binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("爸爸", kinShips("no").get(0).label);

        // back on the kinship page, which returns to the bound list
        controller.pause().resume();
        // After pause and resume, the kinship page shows the bound list with the new 爸爸 row.
        LinearLayout bound = activity.findViewById(R.id.ll_already_bind);
        await(() -> bound.getChildCount() > 0);
        assertEquals("爸爸", rowText(bound, 0, R.id.tv_bind_name));
    }

    @Test
    public void aBoundIdentityIsNotOfferedAgain() {
        login(server, "13800000024");
        bind("11", "invite");
        KinShipActivity activity = startKinShip().get();
        LinearLayout bound = activity.findViewById(R.id.ll_already_bind);
        // A single binding gives two rows: the binding and the invite row after it.
        await(() -> bound.getChildCount() == 2);
        // The second row opens the identity grid, where the first identity is the one already
        // bound; tapping it shows a toast and starts nothing.
        tap(bound.getChildAt(1));
        RecyclerView grid = activity.findViewById(R.id.recycle_kinship);
        await(() -> grid.getAdapter().getItemCount() == 4);
        layout(grid);
        tap(grid.getChildAt(0));
        assertEquals("当前身份已经绑定过了，换一个身份邀请叭。。。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inviteLogLists() {
        login(server, "13800000031");
        // two friends sign up through one invite
        FamilyOps.signUpByInvite(server, UserManager.getInstance().getUserInfo().uid, "13800000035");
        // Both sign-ups use the logged-in user's uid, so both appear in that user's invite log.
        FamilyOps.signUpByInvite(server, UserManager.getInstance().getUserInfo().uid, "13800000036");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InviteActivity.start(host);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> activity.inviteAdapter.getItemCount() == 2);
        // The two sign-ups are shown as 2 people and 60 minutes in total.
        assertEquals("2人", activity.tvAllInvitePeople.getText().toString());
        assertEquals("60分钟", activity.tvAllGetMinute.getText().toString());
        RecyclerView list = activity.recyclerView;
        layout(list);
        assertEquals("学员0035", rowText(list, 0, R.id.tv_invite_name));
        // The mobile number is masked in the middle: 13800000035 is shown as 138****0035.
        assertEquals("138****0035", rowText(list, 0, R.id.tv_invite_mobile));
        assertEquals("学员0036", rowText(list, 1, R.id.tv_invite_name));
    }

    @Test
    public void posterHoldsTheInviteLinkAndIsSaved() throws Exception {
        login(server, "13800000033");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InviteSharePosterActivity.start(host);
        InviteSharePosterActivity activity = Robolectric.buildActivity(InviteSharePosterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> activity.posterImage.getDrawable() != null);
        // The poster bitmap's pixels are decoded as a QR code with ZXing, and the text must be the
        // invite page URL ending in the user's uid.
        Bitmap qr = ((BitmapDrawable) activity.posterImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://www.tutor-app.example/h5/fromapp/tuiguang/stuinvite/index.html?uid="
                + UserManager.getInstance().getUserInfo().uid, text);

        // the save-and-share control has no text: its placeholder is what shows
        assertTrue(((TextView) activity.findViewById(R.id.tv_save)).getCompoundDrawables()[0].getIntrinsicWidth() > 0);
        // Tapping save writes the poster to posterPath and then starts ShareActivity.
        tap(activity.findViewById(R.id.tv_save));
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still read it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(activity.posterPath).length() > 0);
    }

    @Test
    public void bindingHistoryPages() {
        login(server, "13800000011");
        // Binding the father identity through help gives the id and type that the detail screen is
        // opened with.
        KinShipIntegralInfo father = bind("1", "help");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KinShipDetailActivity.class)
                .putExtra("kinship_id", father.id).putExtra("kinship_type", "help");
        KinShipDetailActivity activity = Robolectric.buildActivity(KinShipDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_detail);
        // The first page gives 11 adapter items, with the newest entry (the 12th) at the top.
        await(() -> list.getAdapter().getItemCount() == 11);
        layout(list);
        assertEquals("爸爸第12次为你助力", ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail_title)).getText().toString());

        // Scrolling far past the end makes the list load the next page.
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 13);
        // After the second page there are 12 entries and 13 adapter items, so the adapter holds
        // one item more than details; the last entry is the first help.
        assertEquals(12, activity.details.size());
        assertEquals("第1次为你助力", activity.details.get(11).title);
    }

    @Test
    public void emptyHistoryShowsTheTip() {
        login(server, "13800000012");
        KinShipIntegralInfo brother = bind("11", "invite");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KinShipDetailActivity.class)
                .putExtra("kinship_id", brother.id).putExtra("kinship_type", "invite");
        KinShipDetailActivity activity = Robolectric.buildActivity(KinShipDetailActivity.class, intent).setup().get();
        // With no history, the tip text names the bound label, here 哥哥.
        await(() -> activity.tipText.getVisibility() == View.VISIBLE);
        assertEquals("哥哥还没有陪你学习的记录哦", activity.tipText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data_tip).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() {
        login(server, "13800000013");
        BindingKinShipActivity activity = startBinding("12", "invite");
        ((EditText) activity.findViewById(R.id.et_phone)).setText(RELATIVE);
        tap(activity.findViewById(R.id.tv_code));
        await(() -> server.lastCode(RELATIVE) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText("0000".equals(server.lastCode(RELATIVE)) ? "1111" : "0000");
        // The bind button is enabled by the filled fields alone, before the server checks the
        // code.
        assertTrue(activity.bindButton.isEnabled());
        tap(activity.findViewById(R.id.tv_bind_phone_number));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open and creates no binding on the server.
        assertFalse(activity.isFinishing());
        assertTrue(kinShips("no").isEmpty());
    }

    @Test
    public void emptyNicknameIsRefused() {
        login(server, "13800000015");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileNickNameActivity.start(host, "学员0015");
        // This start goes through startActivityForResult, so the intent is read with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ProfileNickNameActivity activity = Robolectric.buildActivity(ProfileNickNameActivity.class, intent).setup().get();
        // A nickname of only spaces is refused as empty, and the screen stays open.
        activity.nicknameEdit.setText("   ");
        tap(activity.findViewById(R.id.tv_save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void familyGroupAndInvitation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyGroupActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FamilyGroupActivity activity = Robolectric.buildActivity(FamilyGroupActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_family);
        // The family group list has 11 items with no login and no server call in this test.
        assertEquals(11, list.getAdapter().getItemCount());
        layout(list);
        // The join button on the fourth row opens a confirmation dialog that names the member.
        tap(list.getChildAt(3).findViewById(R.id.tv_join_invitation));
        assertTrue(activity.dialog.isShowing());
        assertEquals("确定与“示例用户”组成家庭组吗？", activity.dialog.getContentView().getText().toString());
        // The negative button closes the dialog, and the test waits until it is no longer showing.
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !activity.dialog.isShowing());
        // the row that showed "自己", recycled for another member, offers joining
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // Rebinding the holder at position 1 with the data of position 0 checks that binding a
        // recycled row resets the join button to visible.
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_join_invitation).getVisibility());

        // The save control on the group page opens the member invitation screen.
        tap(activity.findViewById(R.id.tv_save));
        intent = shadowOf(activity).getNextStartedActivity();
        FamilyInvitationActivity invitation = Robolectric.buildActivity(FamilyInvitationActivity.class, intent).setup().get();
        assertEquals("邀请成员", ((TextView) invitation.findViewById(R.id.tv_title)).getText().toString());
        // A search puts one child view into the content container.
        tap(invitation.findViewById(R.id.tv_search));
        assertEquals(1, invitation.contentContainer.getChildCount());
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the kinship
     * page later.
     */
    private ActivityController<KinShipActivity> startKinShip() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KinShipActivity.start(host);
        return Robolectric.buildActivity(KinShipActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static String rowText(ViewGroup list, int row, int id) {
        // The row index is a child index, so it works only for rows that are currently laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private BindingKinShipActivity startBinding(String kid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingKinShipActivity.class)
                .putExtra("bind_KID", kid).putExtra("bind_type", type);
        return Robolectric.buildActivity(BindingKinShipActivity.class, intent).setup().get();
    }

    /** Binds the identity to RELATIVE through the app's data layer; answers the new binding. */
    private KinShipIntegralInfo bind(String kid, String type) {
        // The code is requested first so the server holds one for RELATIVE before bindKinShip
        // reads it with lastCode.
        Answer code = new Answer();
        InviteRepository.requestKinShipCode(RELATIVE, code);
        await(() -> code.done);
        Answer bound = new Answer();
        InviteRepository.bindKinShip(kid, type, RELATIVE, server.lastCode(RELATIVE), bound);
        await(() -> bound.done);
        // The new binding is found by kid in the list returned for mode "no".
        for (KinShipIntegralInfo info : kinShips("no")) {
            if (info.kid.equals(kid)) {
                return info;
            }
        }
        // If the kid is missing, the error from the bind call is put into the failure message.
        throw new AssertionError("not bound: " + bound.error);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<KinShipIntegralInfo> kinShips(String mode) {
        Answer list = new Answer();
        InviteRepository.getKinShips(mode, list);
        await(() -> list.done);
        // Unchecked cast: the Answer carries untyped data, and getKinShips fills it with the
        // kinship list.
        return (ArrayList<KinShipIntegralInfo>) list.data;
    }

    private static void layout(View view) {
        // A fixed 480x400 layout creates the first children, so tests can tap rows and read their
        // text.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
    }
}
