/*
 * Drives each account flow through the real screens against the stub server. Tests type into
 * fields and click, then wait for the expected toast and the expected top fragment; a successful
 * login is confirmed through both AppContext and UserHelper. Helpers share the
 * launch-and-open-login steps, form filling and phone verification, which reads the captcha and
 * SMS code the stub server generated. Failure paths are asserted by their toast text and by the
 * current screen staying on top.
 */
package com.yc.boardclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.helper.UserHelper;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.login.GuideFragment;
import com.yc.boardclient.views.login.LoginFragment;
import com.yc.boardclient.views.login.ResetPasswordFragment;
import com.yc.boardclient.views.login.SignUp1Fragment;
import com.yc.boardclient.views.login.SignUp2Fragment;
import com.yc.boardclient.views.login.SignUp3AddStudentFragment;
import com.yc.boardclient.views.login.SignUp3Fragment;
import com.yc.boardclient.views.login.SignUp3SearchSchoolFragment;
import com.yc.boardclient.views.login.SignUp4Fragment;
import com.yc.boardclient.views.login.VerifyMobileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The account jobs: log in, stay logged in, forgot password, parent sign-up, session expiry. */
public class AccountTest extends AppTest {

    /**
     * Opens the login form for the role whose button id is given; the role also sets the screen
     * title, as logIn checks.
     */
    private void openLogin(int role) {
        launch();
        click(role);
        waitForTop(LoginFragment.class);
    }

    /**
     * Only taps login; each caller waits for the outcome it expects.
     */
    private void login(String mobile, String password) {
        type(R.id.et_phone_number, mobile);
        type(R.id.et_password, password);
        click(R.id.tv_login);
    }

    /**
     * Waits for the wrong-credentials toast, then asserts that the login form is still on top.
     */
    private void assertLoginFails(String mobile, String password) {
        login(mobile, password);
        waitForToast("用户名或密码错误");
        assertTrue(top() instanceof LoginFragment);
    }

    /** Fills the phone and the captcha the stub server drew, asks for the SMS code and types it in. */
    private void verifyMobile(String mobile) {
        // Waits until the stub server holds a captcha, because reading it earlier would type null
        // into the field.
        waitFor("captcha", () -> server().captcha() != null);
        type(R.id.et_phone_number, mobile);
        type(R.id.et_captcha, server().captcha());
        click(R.id.tv_get_verify_code);
        waitForToast("短信验证码发送成功");
        // The code is read from the stub server for this number, which it issued after the success
        // toast above.
        type(R.id.et_sms_verify_code, server().smsCode(mobile));
    }

    /**
     * Checks a logout from every side: the toast, the role screen on top, no main screen left in
     * the fragment manager, and no current or saved user.
     */
    private void assertBackOnRoleScreen(String message) {
        waitForToast(message);
        waitForTop(GuideFragment.class);
        // Hidden fragments are listed too, so this also catches a main screen left beneath the
        // role screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MainFragment);
        }
        assertNull(AppContext.getCurrentUser());
        assertFalse(UserHelper.isLogin());
    }

    @Test
    public void logIn() {
        openLogin(R.id.rl_teacher);
        assertEquals("我是老师", text(R.id.tv_top_bar_title));
        // The wrong password comes first, in the same form, so the failed attempt must leave the
        // form usable for the correct login that follows.
        assertLoginFails(TEACHER, "000000");
        login(TEACHER, "123456");
        waitForTop(MainFragment.class);
        waitForToast("登录成功");
        // The seeded teacher is user 1, and both the in-memory user and the stored user must hold
        // that id.
        assertEquals(1, AppContext.getCurrentUser().userId);
        assertEquals(1, UserHelper.getUser().userId);
    }

    @Test
    public void loginInputChecks() {
        openLogin(R.id.rl_student);
        // Each row is phone, password and expected toast: an empty phone, a ten-digit phone (one
        // digit short of eleven), and an empty password.
        String[][] cases = {{"", "123456", "请输入您的手机号码"}, {"1380000000", "123456", "手机号码不正确"},
                {STUDENT, "", "请输入您的密码"}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            // The toast is read right after the click's idle, with no waitFor, so these messages
            // must appear before any network round trip.
            assertEquals(c[2], toast());
            assertTrue(top() instanceof LoginFragment);
        }
    }

    @Test
    public void staysLoggedIn() {
        loginAs(PARENT);
        // Logging IM out and finishing the activity, without clearing the saved user, lets the
        // relaunch sign in again from the stored account.
        LoginBusiness.logout(null);
        activity.finish();
        // After the reset, the shown-toast list is empty, so indexOf(lastToast) is -1 and the next
        // wait scans from the first new toast.
        ShadowToast.reset();
        launch();
        waitForTop(MainFragment.class);
        waitForToast("登录成功");
        // The seeded parent is user 2.
        assertEquals(2, AppContext.getCurrentUser().userId);

        // A saved user whose IM sign-in is refused is dropped; the role screen stays.
        LoginBusiness.logout(null);
        activity.finish();
        // Expiring user 2's signature makes the next automatic IM sign-in fail.
        server().expireSig("2");
        launch();
        assertBackOnRoleScreen("登录失败,请重新登录");
    }

    @Test
    public void forgotPassword() {
        openLogin(R.id.rl_teacher);
        click(R.id.tv_forget_pwd);
        waitForTop(VerifyMobileFragment.class);
        verifyMobile(TEACHER);
        assertFalse(view(R.id.tv_get_verify_code).isEnabled());
        // The button label becomes a countdown; 5\ds matches 50s to 59s, so the count is running
        // and still within its first ten seconds.
        waitFor("countdown", () -> text(R.id.tv_get_verify_code).matches("5\\ds"));
        click(R.id.tv_next);
        waitForTop(ResetPasswordFragment.class);
        type(R.id.et_new_pwd, "654321");
        type(R.id.et_confirm_new_pwd, "654321");
        click(R.id.tv_submit);
        waitForToast("密码重置成功");
        waitForTop(LoginFragment.class);
        // getLatestDialog returns the most recently shown dialog, so this catches a loading dialog
        // left open after the reset request.
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        // The old password must now fail and the new one succeed, showing that the server stored
        // the change.
        assertLoginFails(TEACHER, "123456");
        login(TEACHER, "654321");
        waitForTop(MainFragment.class);
    }

    @Test
    public void parentSignUp() {
        // A number outside the seeded accounts, so sign-up creates a new user.
        String mobile = "13900000009";
        openLogin(R.id.rl_parent);
        click(R.id.tv_sign_up);
        waitForTop(SignUp1Fragment.class);
        verifyMobile(mobile);
        click(R.id.tv_next);
        waitForTop(SignUp2Fragment.class);
        type(R.id.et_setup_pwd, "abc123");
        type(R.id.et_setup_pwd_confirm, "abc123");
        click(R.id.tv_next);
        waitForTop(SignUp3Fragment.class);
        click(R.id.tv_add);
        waitForTop(SignUp3AddStudentFragment.class);
        click(R.id.tv_school_name);
        waitForTop(SignUp3SearchSchoolFragment.class);
        RecyclerView schools = view(R.id.rv_school);
        // The list fills asynchronously; position 1 has a holder only once at least two rows are
        // loaded and bound.
        waitFor("schools", () -> schools.findViewHolderForAdapterPosition(1) != null);
        assertTrue(schools.findViewHolderForAdapterPosition(1).itemView.performClick()); // 明德中学
        idle();
        waitForTop(SignUp3AddStudentFragment.class);
        assertEquals("明德中学", text(R.id.tv_school_name));
        type(R.id.et_student_name, "周杰");
        type(R.id.et_student_num, "M2024002");
        click(R.id.tv_save);
        waitForTop(SignUp3Fragment.class);
        click(R.id.tv_next);
        waitForTop(SignUp4Fragment.class);
        click(R.id.tv_back_to_login);
        waitForTop(LoginFragment.class);
        login(mobile, "abc123");
        waitForTop(MainFragment.class);
        // The new user's school id must be 2, the id of the school picked from the list above.
        assertEquals(2, AppContext.getCurrentUser().schoolId);
    }

    /** Wrong captcha, wrong SMS code, passwords that differ, and no student on sign-up. */
    @Test
    public void verificationErrors() {
        openLogin(R.id.rl_parent);
        click(R.id.tv_forget_pwd);
        waitForTop(VerifyMobileFragment.class);
        waitFor("captcha", () -> server().captcha() != null);
        type(R.id.et_phone_number, PARENT);
        // A captcha of 0000 is rejected, and no SMS code may be issued for the number.
        type(R.id.et_captcha, "0000");
        click(R.id.tv_get_verify_code);
        waitForToast("图形验证码错误");
        assertNull(server().smsCode(PARENT));
        verifyMobile(PARENT);
        // verifyMobile typed the correct code; this overwrites it with a wrong one, and the verify
        // screen still moves on to the reset form.
        type(R.id.et_sms_verify_code, "000000");
        click(R.id.tv_next);
        waitForTop(ResetPasswordFragment.class);
        type(R.id.et_new_pwd, "654321");
        type(R.id.et_confirm_new_pwd, "654320");
        click(R.id.tv_submit);
        // Mismatched passwords are caught on the device, so the toast is read at once without
        // waiting.
        assertEquals("两次输入的密码不一致", toast());
        type(R.id.et_confirm_new_pwd, "654321");
        click(R.id.tv_submit);
        // Only once the passwords match does the request reach the server, which then rejects the
        // wrong SMS code.
        waitForToast("验证码错误");
        assertTrue(top() instanceof ResetPasswordFragment);

        // The sign-up screen fetches its own captcha; waiting for a value different from this one
        // keeps verifyMobile from typing the used captcha.
        String used = server().captcha();
        activity.finish();
        openLogin(R.id.rl_parent);
        click(R.id.tv_sign_up);
        waitForTop(SignUp1Fragment.class);
        waitFor("the sign-up screen's captcha", () -> !used.equals(server().captcha()));
        verifyMobile("13900000008");
        click(R.id.tv_next);
        waitForTop(SignUp2Fragment.class);
        type(R.id.et_setup_pwd, "abc123");
        type(R.id.et_setup_pwd_confirm, "abc124");
        click(R.id.tv_next);
        assertEquals("两次输入的密码不一致", toast());
        type(R.id.et_setup_pwd_confirm, "abc123");
        click(R.id.tv_next);
        waitForTop(SignUp3Fragment.class);
        // Pressing Next with no student added is refused on the device, and the screen stays.
        click(R.id.tv_next);
        assertEquals("请添加学生信息", toast());
        assertTrue(top() instanceof SignUp3Fragment);
    }

    @Test
    public void sessionExpiry() {
        loginAs(TEACHER);
        // Expiring user 1's token on the stub server makes the next app request after the share
        // tap end the session.
        server().expireToken("1");
        click(R.id.rl_share);
        assertBackOnRoleScreen("登录已失效，请重新登录");
    }

    /** The IM ends the session: a login of the same user elsewhere, then an expired signature. */
    @Test
    public void imSessionEnds() throws Exception {
        loginAs(TEACHER);
        // Sends a second IM login with the teacher's identifier and signature straight to the stub
        // server, from outside the app; setDoOutput makes it a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "im/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"identifier\":\"1\",\"userSig\":\"" + AppContext.getCurrentUser().userSig + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A 200 confirms the stub accepted this login before the app's forced-offline handling is
        // checked.
        assertEquals(200, c.getResponseCode());
        assertBackOnRoleScreen("您的账号已在其他地方登录");

        // After the kick-out the role screen is on top, so the teacher logs in again in the same
        // activity.
        click(R.id.rl_teacher);
        waitForTop(LoginFragment.class);
        login(TEACHER, "123456");
        waitForTop(MainFragment.class);
        // Expiring the signature while the teacher is logged in ends the session a second way.
        server().expireSig("1");
        assertBackOnRoleScreen("票据过期,请重新登录");
    }
}
