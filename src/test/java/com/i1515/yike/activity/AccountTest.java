/*
 * Robolectric tests of the account flows. They cover login with its picture-code lock after failed
 * tries, registration, password reset and logout. They also cover changes of login password, pay
 * password, bound phone and nickname, and avatar and verification photos through camera, gallery
 * and crop, plus the My tab header that reflects the login. Most tests drive the screens as a user
 * does, then check the screen, the test server's user record and often the values cached through
 * CacheUtil. SMS codes are read with server.smsCode(phone, type), where each flow uses its own
 * type string, and wrong() turns a code into one that is sure to differ.
 */
package com.i1515.yike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i1515.yike.JobTestBase;
import com.i1515.yike.MyActivity.CompanyrenzhengActivity;
import com.i1515.yike.MyActivity.GerenrenzhengActivity;
import com.i1515.yike.MyActivity.ManageActivity;
import com.i1515.yike.MyActivity.PWActivity;
import com.i1515.yike.MyActivity.PayPWActivity;
import com.i1515.yike.MyActivity.Telephone2Activity;
import com.i1515.yike.MyActivity.TelephoneActivity;
import com.i1515.yike.MyActivity.UsernameActivity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.YanZhengMaUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yike.i1515.yike_app.R;

/**
 * MEMBER and PLAIN are the two seeded users most tests use; u1 is MEMBER's id and u2 is PLAIN's,
 * as j5 and j12 show.
 */
public class AccountTest extends JobTestBase {

    /**
     * The application context, under which CacheUtil stores the values the tests read back.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String wrong(String code) {
        // Adds one modulo 1000000 and pads the result to six digits, so a six-digit code always
        // gives a different one: 123456 gives 123457 and 999999 gives 000000.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /** The main screen on the My tab, as it opens after a login from there. */
    private static MainActivity myTab() throws InterruptedException {
        return open(MainActivity.class, new Intent().putExtra("fromMy", true));
    }

    /** Logs in (the screen it opens next is not followed). */
    private static void signIn(String mobile) throws InterruptedException {
        login(mobile, PASSWORD);
        // login() starts a screen of its own. Clearing the queue keeps that screen from being
        // taken for one that a test's own click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in and opens account management from the My tab. */
    private static ManageActivity manage(String mobile) throws InterruptedException {
        signIn(mobile);
        MainActivity main = myTab();
        // The account-management icon in the My tab header starts ManageActivity.
        click(main, R.id.iv_zhanghuguanli);
        return (ManageActivity) follow(main);
    }

    private static LoginActivity loginScreen() throws InterruptedException {
        return open(LoginActivity.class, new Intent().putExtra("from", "mypager"));
    }

    @Test
    public void j4_myTabHeaderShowsNicknameMemberBadgeAndUnreadIcon() throws Exception {
        login(MEMBER, PASSWORD);
        MainActivity main = myTab();
        assertTrue(shown(main, R.id.rl_yidenglu));
        assertFalse(shown(main, R.id.rl_weidenglu));
        // The header shows MEMBER's nickname, the member badge but not the verified badge.
        assertEquals("测试会员", text(main, R.id.tv_username));
        assertTrue(shown(main, R.id.iv_shenfen2));
        assertFalse(shown(main, R.id.iv_hasrenzheng));
        ImageView messages = (ImageView) main.findViewById(R.id.iv_xiaoxi);
        // The message icon is checked through the resource its drawable was created from, here the
        // has-messages image.
        assertEquals(R.drawable.xiaoxi_youxiaoxi, shadowOf(messages.getDrawable()).getCreatedFromResId());
    }

    private static String badges(String userType, String isAuthen, String rank) throws InterruptedException {
        // These are the three cached fields the header follows. Writing them straight into the
        // cache sets up the header without any request.
        CacheUtil.putString(app(), "userType", userType);
        CacheUtil.putString(app(), "isAuthen", isAuthen);
        CacheUtil.putString(app(), "rank", rank);
        MainActivity main = myTab();
        ImageView type = (ImageView) main.findViewById(R.id.iv_shenfen1);
        // Returns the type badge's resource entry name or '-', then ' verified' or ' -', then '
        // member' or ' -'. For example, userType 1, isAuthen 1 and rank 2 give "chengxinshang -
        // member".
        return (type.getVisibility() == View.VISIBLE
                ? app().getResources().getResourceEntryName(shadowOf(type.getDrawable()).getCreatedFromResId()) : "-")
                + (shown(main, R.id.iv_hasrenzheng) ? " verified" : " -") + (shown(main, R.id.iv_shenfen2) ? " member" : " -");
    }

    @Test
    public void myTabBadges_followUserTypeVerificationAndRank_loggedOutShowsLoginBlock() throws Exception {
        MainActivity out = myTab();
        assertTrue(shown(out, R.id.rl_weidenglu));
        assertFalse(shown(out, R.id.rl_yidenglu));
        // Setting the static flag by hand makes the header take its logged-in branch with no login
        // request.
        LoginActivity.isLoggedIn = true;
        // Among these four cases the verified badge shows only for userType 0, which shows no type
        // badge. Rank 2 adds the member badge for type 1 but not for type 4.
        assertEquals("- verified -", badges("0", "1", "0"));
        assertEquals("chengxinshang - member", badges("1", "1", "2"));
        assertEquals("yiwangshang - -", badges("2", "1", "0"));
        assertEquals("hezuogongsi_new - -", badges("4", "1", "2"));
    }

    @Test
    public void j5_loginFromMyTabReturnsToMyTabLoggedIn() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("from", true));
        // The message tab is chosen first, so landing on the My tab afterwards is the login's
        // doing.
        click(main, R.id.rb_message);
        click(main, R.id.rl_weidenglu);
        LoginActivity login = (LoginActivity) follow(main);
        type(login, R.id.et_login_phoneNum, MEMBER);
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        // The login finishes both itself and the old main screen, then starts a new MainActivity
        // on pager item 2.
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
        MainActivity mine = (MainActivity) follow(login);
        assertEquals(2, mine.getVp_main_pager().getCurrentItem());
        assertTrue(shown(mine, R.id.rl_yidenglu));
        assertTrue(LoginActivity.isLoggedIn);
        assertEquals("u1", LoginActivity.userID);
        // The cache keeps the phone number and the MD5 of the password, not the password itself.
        assertEquals(MEMBER, CacheUtil.getString(app(), "username"));
        assertEquals(MD5Util.MD5(PASSWORD), CacheUtil.getString(app(), "password"));
    }

    @Test
    public void login_buttonNeedsPhoneAndSixToTwentyCharPassword_badPhoneRefused() throws Exception {
        LoginActivity login = loginScreen();
        View button = login.findViewById(R.id.btn_login_login);
        type(login, R.id.et_login_phoneNum, MEMBER);
        // Five characters are one short of the six-character minimum, so the button stays
        // unclickable.
        type(login, R.id.et_login_pwd, "abc12");
        assertFalse(button.isClickable());
        type(login, R.id.et_login_pwd, PASSWORD);
        type(login, R.id.et_login_phoneNum, "");
        assertFalse(button.isClickable());
        // An 11-digit number enables the button. Its format is checked only on click, where this
        // 128 number is refused.
        type(login, R.id.et_login_phoneNum, "12800000001");
        assertTrue(button.isClickable());
        click(login, R.id.btn_login_login);
        assertEquals("手机号码不正确", toast());
        assertFalse(LoginActivity.isLoggedIn);
    }

    @Test
    public void login_wrongPasswordThreeTimesAsksForThePictureCode() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.et_login_phoneNum, MEMBER);
        // Each failed try clears the password field. The picture-code panel stays hidden through
        // the third failure and appears after it.
        for (int i = 1; i <= 3; i++) {
            assertFalse(shown(login, R.id.rl_login_showYZM));
            type(login, R.id.et_login_pwd, "wrong1");
            click(login, R.id.btn_login_login);
            assertEquals("登录失败:密码错误", toast());
            assertEquals("", text(login, R.id.et_login_pwd));
        }
        assertTrue(shown(login, R.id.rl_login_showYZM));
        assertEquals("请输入图片验证码", text(login, R.id.tv_yanzheng_message));
        assertFalse(login.findViewById(R.id.btn_yanzheng_next).isClickable());
        // Any text enables the next button, and '#' is then refused with 验证码错误.
        type(login, R.id.et_login_jiaoyanma, "#");
        assertTrue(login.findViewById(R.id.btn_yanzheng_next).isClickable());
        click(login, R.id.btn_yanzheng_next);
        assertEquals("验证码错误", text(login, R.id.tv_yanzheng_message));
        // Closing the panel does not lift the lock: tapping the password field brings it back.
        click(login, R.id.iv_yanzheng_back);
        assertFalse(shown(login, R.id.rl_login_showYZM));
        click(login, R.id.et_login_pwd);
        assertTrue(shown(login, R.id.rl_login_showYZM));

        // The code is read from YanZhengMaUtils and typed in lowercase, which the screen accepts.
        type(login, R.id.et_login_jiaoyanma, YanZhengMaUtils.getInstance().code.toLowerCase());
        click(login, R.id.btn_yanzheng_next);
        assertFalse(shown(login, R.id.rl_login_showYZM));
        // Once the code has passed, the password field no longer opens the panel, and the next
        // login goes through.
        click(login, R.id.et_login_pwd);
        assertFalse(shown(login, R.id.rl_login_showYZM));
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        assertTrue(LoginActivity.isLoggedIn);
    }

    @Test
    public void j6_registerWithSmsCodeAndInviteCode() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_longin_toRegister);
        RegisterActivity register = (RegisterActivity) follow(login);
        String phone = "13900000009";
        type(register, R.id.et_register_phoneNum, phone);
        click(register, R.id.tv_register_getAuthcode);
        // One second into the countdown, the code button reads 59s.
        advance(1000);
        assertEquals("59s", text(register, R.id.tv_register_getAuthcode));
        // Type "0" is the registration code.
        type(register, R.id.et_register_authcode, server.smsCode(phone, "0"));
        type(register, R.id.et_register_pwd, "new123");
        // The invite code makes u1 the new user's upline, stored as fatherId.
        type(register, R.id.et_register_yaoqingma, "A10001");
        click(register, R.id.btn_register_confirmation);
        assertEquals("恭喜您，注册成功！", toast());
        // Registration logs the user in, starts MainActivity and finishes itself.
        assertEquals("MainActivity", startedName(register));
        assertTrue(register.isFinishing());
        assertEquals("u1", server.user(phone).fatherId);
        assertEquals(MD5Util.MD5("new123"), server.user(phone).password);
        assertTrue(LoginActivity.isLoggedIn);
        assertEquals(server.user(phone).id, LoginActivity.userID);
    }

    @Test
    public void register_badPhone_takenPhone_badPassword_wrongSmsCode_countdownEnds() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("fromMy", true));
        View getCode = register.findViewById(R.id.tv_register_getAuthcode);
        View confirm = register.findViewById(R.id.btn_register_confirmation);
        // Ten digits keep the code button unclickable, yet a click still reports the bad number.
        type(register, R.id.et_register_phoneNum, "1390000001");
        assertFalse(getCode.isClickable());
        click(register, R.id.tv_register_getAuthcode);
        assertEquals("手机号码不正确", toast());
        // MEMBER is already registered, so the server refuses to send a code.
        type(register, R.id.et_register_phoneNum, MEMBER);
        click(register, R.id.tv_register_getAuthcode);
        assertEquals("验证码发送失败：该手机号已注册", toast());

        String phone = "13900000010";
        type(register, R.id.et_register_phoneNum, phone);
        click(register, R.id.tv_register_getAuthcode);
        type(register, R.id.et_register_pwd, "abc 123");
        // A five-digit code keeps confirm off, while a six-digit one enables it even when wrong.
        type(register, R.id.et_register_authcode, "12345");
        assertFalse(confirm.isClickable());
        type(register, R.id.et_register_authcode, wrong(server.smsCode(phone, "0")));
        assertTrue(confirm.isClickable());
        // The password format is checked before the code: the first confirm reports the format,
        // the second the wrong code, and no user is created.
        click(register, R.id.btn_register_confirmation);
        assertEquals("6-20位数字、字母和符号组合", toast());
        type(register, R.id.et_register_pwd, "abc123");
        click(register, R.id.btn_register_confirmation);
        assertEquals("注册失败：验证码错误", toast());
        assertNull(server.user(phone));
        // After the full 60 seconds the countdown ends, and the button offers a new code and is
        // clickable again.
        advance(60000);
        assertEquals("重获验证码", text(register, R.id.tv_register_getAuthcode));
        assertTrue(getCode.isClickable());
    }

    @Test
    public void j7_registerAgreementOpensFromTheRegisterScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("fromMy", true));
        click(register, R.id.tv_register_agreement);
        Activity agreement = follow(register);
        assertTrue(agreement instanceof YiKeAgreementActivity);
        // The agreement's title is searched for among all texts in the window.
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户注册协议"));
        click(agreement, R.id.ib_agreement_back);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void j8_forgottenPasswordIsResetWithSmsCode() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_login_forgetpwd);
        ForgetPswActivity forget = (ForgetPswActivity) follow(login);
        type(forget, R.id.et_forgetpsw_phoneNum, PLAIN);
        click(forget, R.id.tv_forgetpsw_getAuthcode);
        // Type "4" is the password-reset code.
        type(forget, R.id.et_forgetpsw_authcode, server.smsCode(PLAIN, "4"));
        type(forget, R.id.et_forgetpsw_pwd, "new456");
        assertTrue(forget.findViewById(R.id.btn_forgetpsw_confirm).isClickable());
        click(forget, R.id.btn_forgetpsw_confirm);
        assertEquals("重置密码成功", toast());
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows that the server stored it.
        login(PLAIN, "new456");
    }

    @Test
    public void forgotPassword_badOrUnknownPhone_badPassword_wrongSmsCode_backOpensLogin() throws Exception {
        ForgetPswActivity forget = open(ForgetPswActivity.class);
        // A seven-digit number keeps the code button off, but a click still toasts.
        type(forget, R.id.et_forgetpsw_phoneNum, "1380000");
        assertFalse(forget.findViewById(R.id.tv_forgetpsw_getAuthcode).isClickable());
        click(forget, R.id.tv_forgetpsw_getAuthcode);
        assertEquals("手机号码不正确", toast());
        // An unregistered number is refused by the server.
        type(forget, R.id.et_forgetpsw_phoneNum, "13900000011");
        click(forget, R.id.tv_forgetpsw_getAuthcode);
        assertEquals("验证码发送失败：该手机号未注册", toast());

        type(forget, R.id.et_forgetpsw_phoneNum, PLAIN);
        click(forget, R.id.tv_forgetpsw_getAuthcode);
        type(forget, R.id.et_forgetpsw_authcode, wrong(server.smsCode(PLAIN, "4")));
        type(forget, R.id.et_forgetpsw_pwd, "abc 123");
        // As in registration, the password format is reported before the wrong code.
        click(forget, R.id.btn_forgetpsw_confirm);
        assertEquals("6-20位数字、字母和符号组合", toast());
        type(forget, R.id.et_forgetpsw_pwd, "new456");
        click(forget, R.id.btn_forgetpsw_confirm);
        assertEquals("重置密码发送失败：验证码错误", toast());
        // The stored password is still the MD5 of the old one.
        assertEquals(MD5Util.MD5(PASSWORD), server.user(PLAIN).password);
        // The back arrow starts LoginActivity; the next test shows that it also finishes the
        // screen.
        click(forget, R.id.ib_forgetpsw_back);
        assertEquals("LoginActivity", startedName(forget));
    }

    @Test
    public void forgotPassword_backKeyOrArrowLeavesTheScreen_otherKeysPassOn() throws Exception {
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Keys other than back return false on both screens, leaving them to the system.
        assertFalse(loginScreen().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        ForgetPswActivity forget = open(ForgetPswActivity.class);
        assertFalse(forget.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        // Back is consumed (returns true) and finishes the reset screen.
        assertTrue(forget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(forget.isFinishing());
        forget = open(ForgetPswActivity.class);
        click(forget, R.id.ib_forgetpsw_back);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void j9_logoutFromAccountScreenLeavesMyTabLoggedOut() throws Exception {
        ManageActivity manage = manage(MEMBER);
        click(manage, R.id.btn_logout);
        // Cancel closes the dialog and keeps the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LoginActivity.isLoggedIn);
        click(manage, R.id.btn_logout);
        // Sure clears the static login state and the cached phone and password to empty strings.
        // It then starts MainActivity showing the logged-out block.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        settle();
        assertFalse(LoginActivity.isLoggedIn);
        assertEquals("", LoginActivity.userID);
        assertEquals("", CacheUtil.getString(app(), "username"));
        assertEquals("", CacheUtil.getString(app(), "password"));
        MainActivity main = (MainActivity) follow(manage);
        assertTrue(shown(main, R.id.rl_weidenglu));
    }

    @Test
    public void j10_changeLoginPasswordThenMustLogInAgain() throws Exception {
        ManageActivity manage = manage(MEMBER);
        click(manage, R.id.ll_loginpw);
        PWActivity pw = (PWActivity) follow(manage);
        type(pw, R.id.et_oldpw, PASSWORD);
        type(pw, R.id.et_newpw, "new789");
        type(pw, R.id.et_confrmnewpw, "new789");
        // Commit is enabled once the old, new and confirmation passwords are all validly filled
        // in.
        assertTrue(pw.findViewById(R.id.btn_commit).isEnabled());
        click(pw, R.id.btn_commit);
        assertEquals("密码修改成功", toast());
        // Success logs the user out: the flag and the cached password are cleared, account
        // management finishes and MainActivity starts.
        assertEquals(MD5Util.MD5("new789"), server.user(MEMBER).password);
        assertFalse(LoginActivity.isLoggedIn);
        assertEquals("", CacheUtil.getString(app(), "password"));
        assertTrue(manage.isFinishing());
        assertEquals("MainActivity", startedName(pw));
    }

    @Test
    public void changePassword_lengthsMismatchFormatSameAsOld_wrongOldPassword() throws Exception {
        signIn(MEMBER);
        PWActivity pw = open(PWActivity.class);
        View commit = pw.findViewById(R.id.btn_commit);
        // A five-character old password keeps commit off.
        type(pw, R.id.et_oldpw, "abc12");
        type(pw, R.id.et_newpw, "new789");
        type(pw, R.id.et_confrmnewpw, "new789");
        assertFalse(commit.isEnabled());
        type(pw, R.id.et_oldpw, PASSWORD);
        // A five-character confirmation keeps commit off as well.
        type(pw, R.id.et_confrmnewpw, "new78");
        assertFalse(commit.isEnabled());
        // With valid lengths but different values, the change is refused on click.
        type(pw, R.id.et_confrmnewpw, "new780");
        click(pw, R.id.btn_commit);
        assertEquals("两次输入的新密码不一致", toast());
        type(pw, R.id.et_newpw, "new 78");
        type(pw, R.id.et_confrmnewpw, "new 78");
        click(pw, R.id.btn_commit);
        assertEquals("6-20位数字、字母和符号组合", toast());
        // A new password equal to the old one is refused.
        type(pw, R.id.et_newpw, PASSWORD);
        type(pw, R.id.et_confrmnewpw, PASSWORD);
        click(pw, R.id.btn_commit);
        assertEquals("新密码不能与原密码一致", toast());

        // A wrong old password is refused by the server; the session and the stored password stay
        // as they were.
        type(pw, R.id.et_oldpw, "wrong1");
        type(pw, R.id.et_newpw, "new789");
        type(pw, R.id.et_confrmnewpw, "new789");
        click(pw, R.id.btn_commit);
        assertEquals("原密码错误", toast());
        assertTrue(LoginActivity.isLoggedIn);
        assertEquals(MD5Util.MD5(PASSWORD), server.user(MEMBER).password);
    }

    @Test
    public void j11_setPayPasswordWithSmsCode() throws Exception {
        ManageActivity manage = manage(PLAIN);
        click(manage, R.id.ll_paypw);
        PayPWActivity pay = (PayPWActivity) follow(manage);
        // PLAIN's number is shown masked, keeping the first three and the last four digits.
        assertEquals("138****0002", text(pay, R.id.tv_telenum));
        click(pay, R.id.btn_getcode);
        assertEquals("验证码已发送", toast());
        // Type "3" is the pay-password code.
        type(pay, R.id.et_code, server.smsCode(PLAIN, "3"));
        type(pay, R.id.et_paypw, "654321");
        type(pay, R.id.et_confirmpaypw, "654321");
        assertTrue(pay.findViewById(R.id.btn_commit).isEnabled());
        click(pay, R.id.btn_commit);
        assertEquals("修改支付密码成功", toast());
        assertTrue(pay.isFinishing());
        // The server stores the MD5 of the pay password.
        assertEquals(MD5Util.MD5("654321"), server.user(PLAIN).paymentPassword);
    }

    @Test
    public void payPassword_shortCodeKeepsCommitOff_mismatchClears_wrongSmsCodeRefused() throws Exception {
        signIn(PLAIN);
        PayPWActivity pay = open(PayPWActivity.class);
        click(pay, R.id.btn_getcode);
        // A five-digit code keeps commit off even with both passwords typed.
        type(pay, R.id.et_code, "12345");
        type(pay, R.id.et_paypw, "654321");
        type(pay, R.id.et_confirmpaypw, "654322");
        assertFalse(pay.findViewById(R.id.btn_commit).isEnabled());
        // With a six-digit code, the mismatch is caught first and both password fields are
        // cleared.
        type(pay, R.id.et_code, wrong(server.smsCode(PLAIN, "3")));
        click(pay, R.id.btn_commit);
        assertEquals("两次输入的密码不一致请重新输入", toast());
        assertEquals("", text(pay, R.id.et_paypw));
        assertEquals("", text(pay, R.id.et_confirmpaypw));
        type(pay, R.id.et_paypw, "654321");
        type(pay, R.id.et_confirmpaypw, "654321");
        // Matching passwords then meet the wrong code. The screen stays open, and PLAIN's pay
        // password on the server stays an empty string.
        click(pay, R.id.btn_commit);
        assertEquals("验证码错误", toast());
        assertFalse(pay.isFinishing());
        assertEquals("", server.user(PLAIN).paymentPassword);
    }

    @Test
    public void j12_changeBoundPhoneInTwoSteps() throws Exception {
        ManageActivity manage = manage(PLAIN);
        click(manage, R.id.ll_phonenum);
        TelephoneActivity step1 = (TelephoneActivity) follow(manage);
        // Step one shows the current number masked and checks it with a type "1" code.
        assertEquals("138****0002", text(step1, R.id.et_telenum));
        click(step1, R.id.btn_getcode);
        assertEquals("验证码已发送", toast());
        type(step1, R.id.et_yanzhengma, server.smsCode(PLAIN, "1"));
        click(step1, R.id.btn_commit);
        // Step one finishes itself and starts step two.
        assertTrue(step1.isFinishing());
        Telephone2Activity step2 = (Telephone2Activity) follow(step1);
        String phone = "13900000077";
        type(step2, R.id.et_telenum, phone);
        click(step2, R.id.btn_getcode);
        assertEquals("验证码已发送", toast());
        // The new number's code has type "2".
        type(step2, R.id.et_yanzhengma, server.smsCode(phone, "2"));
        click(step2, R.id.btn_commit);
        assertEquals("新手机号绑定成功", toast());
        assertTrue(step2.isFinishing());
        // The new number now finds PLAIN's id u2, and the cache holds the new number.
        assertEquals("u2", server.user(phone).id);
        assertEquals(phone, CacheUtil.getString(app(), "mobile"));
    }

    private static String dialogText() {
        // Some refusals come as a dialog rather than a toast; this reads the dialog's message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_fankuixinxi)).getText().toString();
    }

    @Test
    public void changePhone_wrongCodes_emptyBadSameOrTakenNewNumber() throws Exception {
        signIn(PLAIN);
        TelephoneActivity step1 = open(TelephoneActivity.class);
        click(step1, R.id.btn_getcode);
        type(step1, R.id.et_yanzhengma, wrong(server.smsCode(PLAIN, "1")));
        click(step1, R.id.btn_commit);
        assertEquals("验证码错误", toast());
        // A wrong code starts no screen, so step two is not reached.
        assertNull(startedName(step1));

        Telephone2Activity step2 = open(Telephone2Activity.class);
        // Step two checks the number on the screen first: empty, then badly formatted.
        click(step2, R.id.btn_getcode);
        assertEquals("新手机号不能为空", toast());
        type(step2, R.id.et_telenum, "1390000");
        click(step2, R.id.btn_getcode);
        assertEquals("新手机号的格式不正确", toast());
        // The currently bound number and an already registered number are both refused in a
        // dialog.
        type(step2, R.id.et_telenum, PLAIN);
        click(step2, R.id.btn_getcode);
        assertEquals("换绑手机号不能与原绑定手机号一致", dialogText());
        type(step2, R.id.et_telenum, MEMBER);
        click(step2, R.id.btn_getcode);
        assertEquals("该手机号已注册", dialogText());
        String phone = "13900000078";
        type(step2, R.id.et_telenum, phone);
        click(step2, R.id.btn_getcode);
        type(step2, R.id.et_yanzhengma, wrong(server.smsCode(phone, "2")));
        click(step2, R.id.btn_commit);
        assertEquals("验证码错误", toast());
        // After a wrong code, PLAIN's record keeps its id under the old number.
        assertEquals("u2", server.user(PLAIN).id);
    }

    @Test
    public void j13_changeNickname() throws Exception {
        ManageActivity manage = manage(MEMBER);
        click(manage, R.id.ll_username);
        UsernameActivity name = (UsernameActivity) follow(manage);
        // Chinese characters, digits and an underscore are accepted.
        type(name, R.id.et_username, "新昵称_1");
        assertTrue(name.findViewById(R.id.btn_commit).isEnabled());
        click(name, R.id.btn_commit);
        assertEquals("用户名修改成功", toast());
        assertTrue(name.isFinishing());
        // The new nickname is saved both on the server and in the cache.
        assertEquals("新昵称_1", server.user(MEMBER).nickName);
        assertEquals("新昵称_1", CacheUtil.getString(app(), "nickName"));
    }

    @Test
    public void nickname_emptyOrBadCharactersKeepCommitOff() throws Exception {
        signIn(MEMBER);
        UsernameActivity name = open(UsernameActivity.class);
        // A space makes the name invalid. Emptying the field after a valid name turns commit off
        // again.
        type(name, R.id.et_username, "a b");
        assertFalse(name.findViewById(R.id.btn_commit).isEnabled());
        type(name, R.id.et_username, "ok");
        type(name, R.id.et_username, "");
        assertFalse(name.findViewById(R.id.btn_commit).isEnabled());
    }

    /** The device's media provider, which turns the camera's file address into a content address. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        /**
         * The other operations do nothing: they return no rows, no type and no changes.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void j14_avatarFromCameraIsCroppedAndUploaded() throws Exception {
        // The provider is registered under MediaStore's authority so the avatar flow reaches it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ManageActivity manage = manage(MEMBER);
        click(manage, R.id.ll_usericon);
        assertTrue(shown(manage, R.id.rl_applymoney_zhaopian));
        // The camera permission is granted first, so the camera button starts the capture without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(manage, R.id.rl_applymoney_paizhao);
        assertFalse(shown(manage, R.id.rl_applymoney_zhaopian));
        Intent camera = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture answers with an empty intent, and the screen moves on to the crop step.
        shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with an 8x8 bitmap under "data", which the screen then uploads.
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        settle();
        assertEquals("上传头像成功", toast());
        String head = server.user(MEMBER).headImage;
        // The stored URL names the file after the user id u1.
        assertTrue(head, head.contains("/files/head_u1_"));
        // Fetching the URL from the server must return a non-empty file.
        try (InputStream picture = new URL(head).openStream()) {
            assertTrue(picture.readAllBytes().length > 0);
        }
        assertEquals(head, CacheUtil.getString(app(), "headImage"));
    }

    @Test
    public void avatar_cancelHidesSheet_cameraDeniedSaysWhere_galleryPickGoesToCrop() throws Exception {
        signIn(MEMBER);
        ManageActivity manage = open(ManageActivity.class);
        click(manage, R.id.ll_usericon);
        click(manage, R.id.btn_activity_quxiao);
        assertFalse(shown(manage, R.id.rl_applymoney_zhaopian));
        click(manage, R.id.ll_usericon);
        click(manage, R.id.rl_applymoney_paizhao);
        // Without the permission, the camera button requests it with request code 1.
        assertEquals(1, shadowOf(manage).getLastRequestedPermission().requestCode);
        // Feeding a denial back to the screen gives the toast that says where to turn on the
        // camera.
        manage.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在应用管理中打开“相机”访问权限！", toast());
        assertFalse(shown(manage, R.id.rl_applymoney_zhaopian));

        click(manage, R.id.ll_usericon);
        click(manage, R.id.rl_applymoney_xiangce);
        // The gallery opens through a chooser that wraps an ACTION_PICK intent.
        Intent chooser = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(manage).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked address is handed to the crop step unchanged.
        assertEquals(picked, crop.getData());
    }

    @Test
    public void j15_accountScreenShowsMaskedPhoneNameVerificationAndUpline() throws Exception {
        ManageActivity manage = manage("13800000003");
        // For this third seeded user, the screen shows the masked phone, the verified name, the
        // upline's nickname and the company.
        assertEquals("138****0003", text(manage, R.id.tv_phoneNum));
        assertEquals("张三", text(manage, R.id.tv_username));
        assertEquals("张三", text(manage, R.id.tv_renzheng));
        assertEquals("测试会员", text(manage, R.id.tv_suoshuyike));
        assertEquals("示例企业甲", text(manage, R.id.tv_suoshugongsi));
        // The verification row does not respond to taps for this user.
        assertFalse(manage.findViewById(R.id.ll_renzheng).isClickable());
    }

    /** Picks a gallery picture from the screen's photo sheet and hands the crop app's answer back. */
    private static void cropped(Activity screen, int slot, Intent answer) throws InterruptedException {
        click(screen, slot);
        click(screen, R.id.rl_applymoney_xiangce);
        // The gallery pick is answered with a fixed content address, while the crop step gets the
        // caller's answer.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, answer);
        // settle lets any upload triggered by the answer finish before the caller checks.
        settle();
    }

    private static Intent picture() {
        return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void cropAnswerWithoutAPicture_avatarAndCompanyPhotoScreensCarryOn() throws Exception {
        signIn(PLAIN);
        ManageActivity manage = open(ManageActivity.class);
        String head = server.user(PLAIN).headImage;
        // A crop answer without a "data" bitmap uploads nothing, so the stored avatar is
        // unchanged.
        cropped(manage, R.id.ll_usericon, new Intent().putExtra("crop", "true"));
        assertEquals(head, server.user(PLAIN).headImage);
        // The screen still works afterwards: a later crop with a picture uploads.
        cropped(manage, R.id.ll_usericon, picture());
        assertEquals("上传头像成功", toast());

        CompanyrenzhengActivity company = open(CompanyrenzhengActivity.class);
        // On the company screen, a missing bitmap leaves the licence slot empty, so commit asks
        // for the licence copy.
        cropped(company, R.id.iv_renZheng_personal_frontPicture, new Intent().putExtra("crop", "true"));
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传营业执照副本", toast());
    }

    /** Marks the cached pay password, so a screen that stores the profile shows what it wrote there. */
    private static void mark() {
        // No profile write leaves "-" in this field, so finding an empty string afterwards shows
        // the screen rewrote the cached profile.
        CacheUtil.putString(app(), "paymentPassword", "-");
    }

    /** The pay password is not cached; the login's password stays, so the next start is still logged in. */
    private static void noPayPassword() {
        assertEquals("", CacheUtil.getString(app(), "paymentPassword"));
        assertEquals(MD5Util.MD5(PASSWORD), CacheUtil.getString(app(), "password"));
    }

    @Test
    public void profileRefreshesAfterNicknameAvatarPayPasswordVerificationAndPhone_cacheNoPayPassword() throws Exception {
        // The member is set to unverified on the server before logging in.
        server.user(MEMBER).isAuthen = "0";
        signIn(MEMBER);
        UsernameActivity name = open(UsernameActivity.class);
        type(name, R.id.et_username, "新昵称_2");
        // Each of the six screens below follows the same pattern: mark() before its commit,
        // noPayPassword() after it.
        mark();
        click(name, R.id.btn_commit);
        assertTrue(name.isFinishing());
        noPayPassword();

        ManageActivity manage = open(ManageActivity.class);
        mark();
        cropped(manage, R.id.ll_usericon, picture());
        assertEquals("上传头像成功", toast());
        noPayPassword();

        PayPWActivity pay = open(PayPWActivity.class);
        click(pay, R.id.btn_getcode);
        // The pay-password code again has type "3", as for PLAIN.
        type(pay, R.id.et_code, server.smsCode(MEMBER, "3"));
        type(pay, R.id.et_paypw, "654321");
        type(pay, R.id.et_confirmpaypw, "654321");
        mark();
        click(pay, R.id.btn_commit);
        assertTrue(pay.isFinishing());
        noPayPassword();

        GerenrenzhengActivity person = open(GerenrenzhengActivity.class);
        type(person, R.id.et_renZheng_geren_realName, "李明");
        type(person, R.id.et_renZheng_geren_ID, "11010519491231002X");
        mark();
        click(person, R.id.btn_renZheng_geren_commit);
        assertEquals("认证成功", toast());
        noPayPassword();

        CompanyrenzhengActivity company = open(CompanyrenzhengActivity.class);
        type(company, R.id.et_renZheng_company_realName, "示例商贸有限公司");
        type(company, R.id.et_renZheng_businessID, "91370000000000001X");
        type(company, R.id.et_renZheng_organizationID, "00000001-1");
        // Both company photos come through the crop with a bitmap before commit.
        cropped(company, R.id.iv_renZheng_personal_frontPicture, picture());
        cropped(company, R.id.iv_renZheng_personal_backPicture, picture());
        mark();
        click(company, R.id.btn_renZheng_company_commit);
        assertTrue(company.isFinishing());
        noPayPassword();

        Telephone2Activity phone = open(Telephone2Activity.class);
        type(phone, R.id.et_telenum, "13900000079");
        click(phone, R.id.btn_getcode);
        // Only step two of the phone change is used here, with a type "2" code.
        type(phone, R.id.et_yanzhengma, server.smsCode("13900000079", "2"));
        mark();
        click(phone, R.id.btn_commit);
        assertEquals("新手机号绑定成功", toast());
        noPayPassword();
    }

    @Test
    public void changePhone_getCodeTriesAgainAfterANetworkError() throws Exception {
        signIn(PLAIN);
        TelephoneActivity step1 = open(TelephoneActivity.class);
        final AtomicInteger asked = new AtomicInteger();
        // The code endpoint is replaced by one that counts requests and answers 500 with no body
        // (length -1).
        server.getHttpServer().removeContext("/ykapi/user/getMsgCode");
        server.getHttpServer().createContext("/ykapi/user/getMsgCode", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // The first request fails with 网络错误.
        click(step1, R.id.btn_getcode);
        assertEquals("网络错误", toast());
        click(step1, R.id.btn_getcode);
        // Two requests reached the server, so a failure leaves the button usable for another try.
        assertEquals(2, asked.get());
    }
}
