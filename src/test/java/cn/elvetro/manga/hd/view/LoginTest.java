/*
 * Exercises sign-up, login and logout through the real screens against the test server. setUp
 * starts the server and the main screen, and tearDown logs out, so each test begins signed out
 * with a fresh host. openFromMine clicks the Mine tab's user entry and returns whichever screen
 * came up: the login screen when signed out, the user center when signed in. Accounts a test
 * relies on are created straight through ApiClient.registerUser, with the password encoded
 * together with the name by StringUtils.encodePassword, the same pairing the later login call
 * uses.
 */
package cn.elvetro.manga.hd.view;

import static cn.elvetro.manga.hd.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppHost host;
    private Activity main;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
        main = host.start(new Intent(host.app, HDActivityMain.class));
        host.settle(300, 10000);
    }

    @After
    public void tearDown() {
        // UserSessionManager is reached through getInstance and outlives a single test, so logging
        // out here keeps one test's session from leaking into the next.
        UserSessionManager.getInstance().logout(host.app);
    }

    private Activity openFromMine() {
        main.findViewById(R.id.user_entry).performClick();
        host.settle(300, 10000);
        return host.front();
    }

    @Test
    public void signUpThenLogInShowsTheUserAndKeepsTheSession() {
        // No account exists yet, so the user entry opens the login screen, and registration is
        // reached from there.
        Activity login = openFromMine();
        assertTrue(String.valueOf(login), login instanceof HDActivityLogin);
        login.findViewById(R.id.login_button_register_enter).performClick();
        host.settle(300, 10000);
        Activity register = host.front();
        assertTrue(String.valueOf(register), register instanceof HDActivityRegister);
        type(register, R.id.username, "alice@example.org");
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm, "secret1");
        register.findViewById(R.id.submit).performClick();
        host.settle(500, 10000);
        // Registering finishes the register screen with result code 19880217. After the next
        // settle the login screen has finished too.
        ShadowActivity reg = shadowOf(register);
        assertTrue(register.isFinishing());
        assertEquals(19880217, reg.getResultCode());
        host.settle(500, 10000);

        assertTrue(login.isFinishing());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        // The main screen shows only the part of the address before the @.
        assertEquals("alice", ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        // The session's getType value is mirrored into the "bu" preferences under "bukaid"; after
        // logout that key reads 0 again.
        assertEquals(UserSessionManager.getInstance().getSession().getType(),
                host.app.getSharedPreferences("bu", 0).getInt("bukaid", 0));

        // logged in, the Mine tab's entry opens the user center, whose profile page logs out
        Activity center = openFromMine();
        assertTrue(String.valueOf(center), center instanceof HDActivityUserCenter);
        // These two clicks reach the log-out confirmation in the user center. Its positive button
        // ends the session and closes the center.
        center.findViewById(R.id.refresh_button).performClick();
        host.settle(300, 10000);
        center.findViewById(R.id.editgroup_instruction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 10000);
        assertTrue(center.isFinishing());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        // Once signed out, the name view falls back to the not-logged-in text.
        assertEquals(main.getString(R.string.home_not_logged_in), ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        assertEquals(0, host.app.getSharedPreferences("bu", 0).getInt("bukaid", 0));
    }

    /**
     * Reads the error label beside a field; an empty string means that field shows no error.
     */
    private String fieldError(Activity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefusedAndThirdPartyLoginsFail() {
        // The account is created on the server directly, so only the login screen's own handling
        // is under test.
        new ApiClient().registerUser("bob", StringUtils.encodePassword("bob", "secret1"));
        Activity login = openFromMine();
        // a bad user name is marked when the field loses focus, and only editing that field clears it
        type(login, R.id.login_username, "bob smith");
        // Typing into the password field moves focus off the user name, which is when the name is
        // checked. Editing only the password keeps the mark.
        type(login, R.id.login_password, "wrong12");
        assertEquals(login.getString(R.string.text_login_error_select_username_error), fieldError(login, R.id.login_username_error));
        type(login, R.id.login_password, "wrong123");
        assertEquals(login.getString(R.string.text_login_error_select_username_error), fieldError(login, R.id.login_username_error));
        type(login, R.id.login_username, "bob");
        assertEquals("", fieldError(login, R.id.login_username_error));
        type(login, R.id.login_password, "wrong12");
        // A wrong password for an existing account marks the password field and disables the login
        // button. Typing new input afterwards clears the mark and allows another try.
        login.findViewById(R.id.login_button_login_enter).performClick();
        host.settle(300, 10000);
        assertEquals(login.getString(R.string.text_login_error_select_password), fieldError(login, R.id.login_password_error));
        assertFalse(login.findViewById(R.id.login_button_login_enter).isEnabled());

        // An unknown name with a valid-looking password is reported on the user name field after
        // the server answers.
        type(login, R.id.login_username, "nobody");
        type(login, R.id.login_password, "secret1");
        assertEquals("", fieldError(login, R.id.login_password_error));
        login.findViewById(R.id.login_button_login_enter).performClick();
        host.settle(300, 10000);
        assertEquals(login.getString(R.string.text_login_error_select_username), fieldError(login, R.id.login_username_error));

        // Each third-party button must leave the screen open and the user signed out. Two of them
        // toast error 2, while the fb one shows no toast. Resetting first means a null latest
        // toast really means this button showed none.
        for (int provider : new int[] {R.id.login_type_qq, R.id.login_type_resize, R.id.login_type_fb}) {
            ShadowToast.reset();
            login.findViewById(provider).performClick();
            host.settle(300, 10000);
            assertFalse(login.isFinishing());
            assertFalse(UserSessionManager.getInstance().isLoggedIn());
            assertEquals(provider == R.id.login_type_fb ? null : login.getString(R.string.hddialog_login_error, 2),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNameTakenByAnotherAccountIsChosenAgainAtFirstLogin() {
        ApiClient api = new ApiClient();
        api.registerUser("lena@one.org", StringUtils.encodePassword("lena@one.org", "secret1"));
        api.registerUser("lena@two.org", StringUtils.encodePassword("lena@two.org", "secret1"));
        Activity login = openFromMine();
        type(login, R.id.login_username, "lena@two.org");
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button_login_enter).performClick();
        host.settle(300, 10000);
        assertTrue(login.findViewById(R.id.login_user_name_dropdown).isShown());
        assertEquals(login.getString(R.string.register_cue_username_len4), fieldError(login, R.id.hd_tv_usermsg));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        // "lena" gets the same cue again, while "lena2" completes the login and becomes the name
        // stored on the server for this session's id.
        type(login, R.id.hd_edtit_setname, "lena");
        login.findViewById(R.id.hd_btn_setname_ok).performClick();
        host.settle(300, 10000);
        assertEquals(login.getString(R.string.register_cue_username_len4), fieldError(login, R.id.hd_tv_usermsg));
        type(login, R.id.hd_edtit_setname, "lena2");
        login.findViewById(R.id.hd_btn_setname_ok).performClick();
        host.settle(300, 10000);
        assertTrue(login.isFinishing());
        assertEquals("lena2", ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        assertEquals("lena2", api.getUserInfo(UserSessionManager.getInstance().getSession().getType()).name);
    }

    @Test
    public void aNameSignedUpWithATrailingSpaceLogsInWithoutIt() {
        Activity reg = host.start(new Intent(host.app, HDActivityRegister.class));
        type(reg, R.id.username, "nora ");
        type(reg, R.id.password, "secret1");
        type(reg, R.id.confirm, "secret1");
        reg.findViewById(R.id.submit).performClick();
        host.settle(300, 10000);
        assertTrue(reg.isFinishing());
        assertEquals(0, new ApiClient().loginBuka("nora", StringUtils.encodePassword("nora", "secret1")).returnCode);
    }

    @Test
    public void signUpRefusesBadInputAndATakenName() {
        new ApiClient().registerUser("mia", StringUtils.encodePassword("mia", "secret1"));
        Activity reg = host.start(new Intent(host.app, HDActivityRegister.class));
        View submit = reg.findViewById(R.id.submit);
        type(reg, R.id.username, "mia");
        type(reg, R.id.password, "short");
        type(reg, R.id.confirm, "");
        assertEquals(reg.getString(R.string.register_password_error), fieldError(reg, R.id.error_password));
        type(reg, R.id.password, "secret1");
        assertEquals("", fieldError(reg, R.id.error_password));
        type(reg, R.id.confirm, "secret2");
        // Typing the user name again moves focus off the confirm field, which is when the mismatch
        // is shown.
        type(reg, R.id.username, "mia");
        assertEquals(reg.getString(R.string.register_password_confirm_error), fieldError(reg, R.id.error_confirm));
        assertFalse(submit.isEnabled());
        type(reg, R.id.confirm, "secret1");
        assertTrue(submit.isEnabled());
        // With all fields valid, submit is enabled. The taken name is reported only after the
        // server answers, and the screen stays open.
        submit.performClick();
        host.settle(300, 10000);
        assertFalse(reg.isFinishing());
        assertEquals(reg.getString(R.string.register_username_exist), fieldError(reg, R.id.error_username));
    }
}
