/*
 * Drives one fresh user from the launcher intent to the home screen, checking each step against
 * the local server that is started before and stopped after the test. Each screen is built from
 * the intent its predecessor started, through next(), so the steps must run in screen order. await
 * covers the steps that depend on a server answer. The login code is read back from the server
 * after it made one. The chosen grade is checked both in the server's user record and on the home
 * screen.
 */
package app.start;

import static app.TestSupport.await;
import static app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.CodeSendActivity;
import com.renvenia.copy.activity.LoginRegisterActivity;
import com.renvenia.copy.activity.MainContentActivity;
import com.renvenia.copy.activity.RegisterGradeActivity;
import com.renvenia.copy.activity.WelcomeActivity;
import com.renvenia.copy.activity.WelcomeGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.TestSupport;
import standin.BackendServer;

/**
 * Jobs 1-3, 7 and 8: from the launcher through the first-run guide, the phone and the code the
 * server made (a wrong one first), the new account's grade, to the home with its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Eleven digits: the length the login button waits for. lastCode and user look the account up
     * by this same number.
     */
    private static final String PHONE = "13800000111";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The screen the activity started, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle to resumed, so the returned screen's views can be tapped at
        // once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void fromTheLauncherToTheHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        tap(welcome.findViewById(R.id.tv_enter));
        WelcomeGuideActivity guide = next(welcome, WelcomeGuideActivity.class);
        guide.viewPager.setCurrentItem(1);
        tap(guide.loginButton);

        LoginRegisterActivity login = next(guide, LoginRegisterActivity.class);
        // one-key login can't be had here: the phone form shows, also after a tap on it
        await(() -> login.llOneKeyLogin.getVisibility() == View.GONE);
        // Forces the one-key panel open so the tap below shows that it still falls back to the
        // phone form.
        login.showOneKeyLogin(true);
        tap(login.tvOneKeyLogin);
        await(() -> login.llOneKeyLogin.getVisibility() == View.GONE && login.llLogin.getVisibility() == View.VISIBLE);
        // the button needs the full phone and the agreement
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // With the phone filled in but the box unticked, the button stays disabled. Ticking the
        // box alone enables it.
        assertFalse(login.tvLoginRegister.isEnabled());
        login.checkBox.setChecked(true);
        assertTrue(login.tvLoginRegister.isEnabled());
        tap(login.findViewById(R.id.tv_login_register));
        // Waits for both the server to have issued a code for this phone and the login screen to
        // have started the next one. Only then is the code read.
        await(() -> server.lastCode(PHONE) != null && shadowOf(login).peekNextStartedActivity() != null);

        CodeSendActivity code = next(login, CodeSendActivity.class);
        String sent = server.lastCode(PHONE);
        // Always picks a code that differs from the real one: "1111" if the server happened to
        // send "0000", otherwise "0000".
        code.captchaInputView.setText(sent.equals("0000") ? "1111" : "0000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is entered after the refusal, which shows the input accepts a retry.
        code.captchaInputView.setText(sent);
        await(() -> shadowOf(code).peekNextStartedActivity() != null);

        RegisterGradeActivity grade = next(code, RegisterGradeActivity.class);
        tap(grade.findViewById(R.id.rl_three));
        tap(grade.doneButton);
        await(() -> shadowOf(grade).peekNextStartedActivity() != null);
        // Tapping rl_three and then done stores degree "3" on the server. The home screen's
        // tv_grade shows the matching label.
        assertEquals("3", server.user(PHONE).degree);

        MainContentActivity home = next(grade, MainContentActivity.class);
        LinearLayout tabs = home.findViewById(R.id.top_indicator);
        assertEquals(4, tabs.getChildCount());
        String[] titles = {"答疑", "约课", "专题课", "轻课"};
        // Titles are compared by index, so tab order matters as well as the count.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals("三年级", ((TextView) home.findViewById(R.id.tv_grade)).getText().toString());
    }
}
