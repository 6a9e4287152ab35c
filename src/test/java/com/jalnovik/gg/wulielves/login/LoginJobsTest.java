/*
 * Drives the app's sign-in flows end to end under Robolectric: launcher routing, guide pages,
 * auto-login, one-tap phone-number login, password login, SMS sign-up, password reset and WeChat
 * login. Each test opens screens through TestSupport.start, clicks and types into views, and uses
 * idleUntil to wait for asynchronous work against the ServerStandIn. It then checks the next
 * started activity, toasts, SharedPreferences keys and the Account row read through DaoManager.
 * Accounts and preference values are set up inside each test, often with TestSupport.signIn. The
 * helpers at the end build the launcher intent and a WeChat SendAuth answer, and they run typed
 * login attempts.
 */
package com.jalnovik.gg.wulielves.login;

import static com.jalnovik.gg.wulielves.TestSupport.clickForToast;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.start;
import static com.jalnovik.gg.wulielves.device.Screens.image;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.Account;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.TestSupport;
import com.jalnovik.gg.wulielves.common.MyApplication;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.login.guide.GuideImgAct;
import com.jalnovik.gg.wulielves.login.guide.GuideLodingAct;
import com.jalnovik.gg.wulielves.login.passw.ForgetPassActivity;
import com.jalnovik.gg.wulielves.login.sign.SignActivity;
import com.jalnovik.gg.wulielves.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import dao.AccountDao;
import manager.DaoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

/** Every way into and out of an account, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginJobsTest {

    /**
     * An eleven-digit number used as the main account; the screens refuse shorter numbers such as
     * "1380000" in passwordLoginRefusals.
     */
    private static final String PHONE = "13800000001";

    /**
     * Tests register users on it, read back the SMS codes it issued, and inspect the stored user
     * JSON for password, token, id and weixinId.
     */
    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so both fields are set before any test or helper uses them.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- intro guide, auto-login ----

    /** The app starts as Android starts it: MyApplication, then the manifest's launcher and the screen it opens. */
    @Test
    public void firstStartShowsGuideWhoseLastPageOpensSignIn() {
        // Confirms the Robolectric application is MyApplication and that its component hands back
        // that same instance as context.
        assertSame(app, ((MyApplication) app).getApplicationComponent().context());
        // launch() resolves the manifest's launcher; with no stored "loginType" this is
        // GuideLodingAct, which forwards to the guide and finishes itself.
        Activity launcher = start(launch());
        assertEquals(GuideLodingAct.class, launcher.getClass());
        Activity guide = start(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        assertEquals(GuideImgAct.class.getName(), guide.getClass().getName());
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewPager);
        assertTrue(pager.isShown());
        // Three guide pages, indices 0 to 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // On page index 1 the skip link is hidden and the second indicator dot shows the point_on
        // image.
        assertEquals(View.GONE, guide.findViewById(R.id.skip_guide).getVisibility());
        assertEquals("the second dot is lit", R.mipmap.point_on, image(guide, R.id.guide_point_two));
        pager.setCurrentItem(2);
        // On the last page, index 2, the whole dot row is hidden and the guide_sub button opens
        // AccountActivity.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_point_layout).getVisibility());
        guide.findViewById(R.id.guide_sub).performClick();
        assertStarted(guide, AccountActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginTypeWithoutPhoneOpensSignIn() {
        // A stored "loginType" of "2" with no saved phone makes the launcher skip the guide and
        // open LoginMainActivity.
        SharedPreferencesUtils.setParam(app, "loginType", "2");
        Activity launcher = start(launch());
        Activity signIn = start(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        assertEquals(LoginMainActivity.class, signIn.getClass());
        assertTrue(signIn.findViewById(R.id.login_main_user).isShown());
    }

    @Test
    public void launcherSignsInAgainWithTheSavedPassword() throws Exception {
        // signIn leaves the raw password in preferences under the key checked next, while the
        // Account row holds only a hash; the test asserts both.
        TestSupport.signIn(PHONE, "secret1");
        assertEquals("secret1", SharedPreferencesUtils.getParam(app, "passwored", ""));
        Activity launcher = start(launch());
        // Auto-login is asynchronous, and the next started activity is only recorded once the
        // launcher has finished.
        idleUntil(launcher::isFinishing);
        assertStarted(launcher, MainActivity.class);
        assertTrue("kept hashed", TestSupport.isHashOf(account(PHONE).getPassword(), "secret1"));
    }

    @Test
    public void refusedAutoLoginShowsWhyAndOpensSignIn() throws Exception {
        TestSupport.signIn(PHONE, "secret1");
        // After reset the server no longer accepts the saved credentials, so the launcher shows
        // the server's message as a toast and falls back to LoginMainActivity.
        server.reset();
        Activity launcher = start(launch());
        idleUntil(launcher::isFinishing);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertStarted(launcher, LoginMainActivity.class);
    }

    // ---- one-tap login with this phone's number ----

    @Test
    public void oneTapLoginUsesThisPhonesNumber() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's telephony shadow reports this number, and the permissions are granted so
        // that the screen can read it.
        shadowOf(tm).setLine1Number("13800000002");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        Activity main = start(new Intent(app, LoginMainActivity.class));
        main.findViewById(R.id.login_main_nop).performClick();
        // The first attempt uses the bare number and the second uses the +86 form; both dialogs
        // must show the bare 11 digits.
        Dialog unprefixed = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) unprefixed.findViewById(R.id.not_pass_login_context)).getText().toString().contains("13800000002"));
        unprefixed.dismiss();
        shadowOf(tm).setLine1Number("+8613800000002");
        main.findViewById(R.id.login_main_nop).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.not_pass_login_context)).getText().toString().contains("13800000002"));
        // Confirming logs in as that number: the stored token must equal the one the server
        // issued, and loginType becomes "1".
        confirm.findViewById(R.id.add_contact_save).performClick();
        idleUntil(main::isFinishing);
        assertStarted(main, MainActivity.class);
        Account account = account("13800000002");
        assertEquals(server.user("13800000002").optString("token"), account.getToken());
        assertEquals("1", SharedPreferencesUtils.getParam(app, "loginType", ""));
        // With an account stored and loginType "1", a fresh launch goes straight to MainActivity.
        assertRelaunchOpensMain();
    }

    // ---- password login ----

    @Test
    public void passwordLoginStoresTheAccountAndClosesTheFirstScreen() throws Exception {
        // Because signIn leaves the phone stored, the account screen opens with it prefilled.
        TestSupport.signIn(PHONE, "secret1");
        Activity first = start(new Intent(app, LoginMainActivity.class));
        first.findViewById(R.id.login_main_user).performClick();
        // The user button uses startActivityForResult; forAccount is the same intent that is later
        // handed to receiveResult.
        Intent forAccount = shadowOf(first).getNextStartedActivityForResult().intent;
        Activity account = start(forAccount);
        assertEquals(PHONE, ((EditText) account.findViewById(R.id.login_phone_no)).getText().toString());
        type(account, R.id.login_password_no, "secret1");
        account.findViewById(R.id.account_login).performClick();
        idleUntil(account::isFinishing);
        assertStarted(account, MainActivity.class);
        assertTrue("kept hashed", TestSupport.isHashOf(account(PHONE).getPassword(), "secret1"));
        // Delivering the account screen's result code back to the first screen is what makes that
        // screen finish.
        shadowOf(first).receiveResult(forAccount, shadowOf(account).getResultCode(), null);
        assertTrue("Back from the main screen must not return to the sign-in screen", first.isFinishing());
    }

    @Test
    public void passwordLoginRefusals() throws Exception {
        TestSupport.signIn(PHONE, "secret1");
        Activity account = start(new Intent(app, AccountActivity.class));
        // Each attempt types both fields and returns the toast of a single click, in this order: a
        // short number, a 5-character password, a wrong password, then an unknown number. The last
        // two give the same message.
        assertEquals("请输入正确的手机号", login(account, "1380000", "secret1"));
        assertEquals("密码长度必须在6到12位之间", login(account, PHONE, "12345"));
        assertEquals("请输入正确的账号密码", login(account, PHONE, "wrong-pass"));
        assertEquals("请输入正确的账号密码", login(account, "13900000009", "secret1"));
        // None of the refused attempts closes the screen.
        assertFalse(account.isFinishing());
    }

    // ---- sign-up with an SMS code ----

    @Test
    public void signUpWithSmsCode() throws Exception {
        Activity sign = start(new Intent(app, SignActivity.class));
        type(sign, R.id.sgin_phone, PHONE);
        TextView sms = sign.findViewById(R.id.sign_sms);
        // Clicking requests a code, and the view then counts down in digits; waiting for digits
        // confirms that the request went out.
        sms.performClick();
        idleUntil(() -> sms.getText().toString().matches("\\d+"));
        String code = server.smsCode(PHONE);
        type(sign, R.id.user_password, "secret1");
        type(sign, R.id.sign_phone_no, code);
        // With the agreement box unticked, submit is refused before the code is looked at.
        assertEquals("请勾选用户协议", clickForToast(sign.findViewById(R.id.sign_sbmit)));
        sign.findViewById(R.id.agreement_img).performClick();
        // Chooses a six-digit code that always differs from the real one: "111111" if the real
        // code is "000000", otherwise "000000".
        type(sign, R.id.sign_phone_no, code.equals("000000") ? "111111" : "000000");
        clickForToast(sign.findViewById(R.id.sign_sbmit));
        assertNull("a wrong code registers nobody", server.user(PHONE));
        type(sign, R.id.sign_phone_no, code);
        assertEquals("注册成功", clickForToast(sign.findViewById(R.id.sign_sbmit)));
        assertTrue(sign.isFinishing());
        assertStarted(sign, AccountActivity.class);
        // The server keeps the plain password, while the local row keeps a hash and stores the
        // server's id as uid.
        assertEquals("secret1", server.user(PHONE).optString("password"));
        assertEquals(server.user(PHONE).optString("id"), account(PHONE).getUid());
        assertTrue("kept hashed", TestSupport.isHashOf(account(PHONE).getPassword(), "secret1"));
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        TestSupport.signIn(PHONE, "secret1");
        // Requesting a code straight from the server first means the screen's own request falls
        // inside the 60 s window and is refused; the earlier code stays valid and is typed below.
        String code = server.smsCode(PHONE);
        Activity forget = start(new Intent(app, ForgetPassActivity.class));
        assertEquals(PHONE, ((EditText) forget.findViewById(R.id.login_phone_no)).getText().toString());
        assertEquals("a second code within 60 s is refused", "验证码请求过于频繁", clickForToast(forget.findViewById(R.id.sign_sms)));
        type(forget, R.id.sign_phone_no, code);
        type(forget, R.id.login_password_no, "secret2");
        forget.findViewById(R.id.forget_pass_submit).performClick();
        idleUntil(forget::isFinishing);
        assertTrue("kept hashed", TestSupport.isHashOf(account(PHONE).getPassword(), "secret2"));

        Activity account = start(new Intent(app, AccountActivity.class));
        // After the reset the old password is refused and only secret2 signs in.
        assertEquals("请输入正确的账号密码", login(account, PHONE, "secret1"));
        type(account, R.id.login_password_no, "secret2");
        account.findViewById(R.id.account_login).performClick();
        idleUntil(account::isFinishing);
        assertStarted(account, MainActivity.class);
    }

    // ---- WeChat login, first WeChat login ----

    @Test
    public void wechatIdBoundToAPhoneSignsThatAccountIn() throws Exception {
        TestSupport.signIn(PHONE, "secret1");
        // The server will answer auth code "wxcode1" with this openid, nickname and head image.
        server.addWechatUser("wxcode1", "openid-1", "Wei", "http://img/wei.png");
        Activity wxLogin = start(new Intent(app, WxLoginActivity.class).putExtra("openId", "openid-1")
                .putExtra("headImgUrl", "http://img/wei.png").putExtra("nickName", "Wei"));
        wxLogin.findViewById(R.id.agreement_img).performClick();
        // Attaching the phone binds openid-1 to that phone's server account as weixinId.
        attachPhone(wxLogin, PHONE);
        assertEquals("openid-1", server.user(PHONE).optString("weixinId"));

        Activity account = start(new Intent(app, AccountActivity.class));
        account.findViewById(R.id.account_wx_log_lyout).performClick();
        // Tapping the WeChat button stores "1" under "wxLoginState"; the other WeChat tests set
        // this value directly because they tap no button.
        assertEquals("1", SharedPreferencesUtils.getParam(app, "wxLoginState", ""));
        // The WeChat reply arrives as an intent to WXEntryActivity, built by wechatAnswer.
        Activity entry = start(wechatAnswer("wxcode1"));
        idleUntil(entry::isFinishing);
        assertStarted(entry, MainActivity.class);
        // Runs the remaining main-looper tasks, after which the account screen must have finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the sign-in screen closes on 60003", account.isFinishing());
        // After a WeChat login loginType is "3", and a relaunch with that value still opens Main.
        assertEquals("3", SharedPreferencesUtils.getParam(app, "loginType", ""));
        assertEquals(server.user(PHONE).optString("token"), account(PHONE).getToken());
        assertRelaunchOpensMain();
    }

    @Test
    public void unknownWechatIdAttachesAPhoneWithItsSmsCode() {
        server.addWechatUser("wxcode2", "openid-2", "Lan", "http://img/lan.png");
        SharedPreferencesUtils.setParam(app, "wxLoginState", "1");
        Activity entry = start(wechatAnswer("wxcode2"));
        idleUntil(entry::isFinishing);
        // An openid the server does not know leads to WxLoginActivity, with the openid passed as
        // an extra.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("openid-2", next.getStringExtra("openId"));

        Activity wxLogin = start(next);
        // Requesting a code with the phone field empty is refused.
        assertEquals("请输入正确的手机号码", clickForToast(wxLogin.findViewById(R.id.sign_sms)));
        type(wxLogin, R.id.sgin_phone, PHONE);
        // "123" is a wrong code. Submit is first refused for the unticked agreement, then, once
        // ticked, with the wrong-credentials toast.
        type(wxLogin, R.id.sign_phone_no, "123");
        assertEquals("请勾选用户协议", clickForToast(wxLogin.findViewById(R.id.sign_sbmit)));
        wxLogin.findViewById(R.id.agreement_img).performClick();
        assertEquals("请输入正确的账号密码", clickForToast(wxLogin.findViewById(R.id.sign_sbmit)));
        attachPhone(wxLogin, PHONE);
        // Attaching creates a server account named after the WeChat nickname and stores the openid
        // under "wxId".
        assertEquals("Lan", server.user(PHONE).optString("username"));
        assertEquals("openid-2", SharedPreferencesUtils.getParam(app, "wxId", ""));
    }

    @Test
    public void wechatAnswerWithoutNicknameIsShown() {
        // The WeChat profile has an empty nickname.
        server.addWechatUser("wxcode3", "openid-3", "", "http://img/x.png");
        SharedPreferencesUtils.setParam(app, "wxLoginState", "1");
        Activity entry = start(wechatAnswer("wxcode3"));
        // No screen change is expected, so the test only waits for any toast to appear.
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("微信昵称为空", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Requests a code for the phone, types it and submits: the account is signed in, Main opens. */
    private void attachPhone(Activity wxLogin, String phone) {
        type(wxLogin, R.id.sgin_phone, phone);
        wxLogin.findViewById(R.id.sign_sms).performClick();
        // Waits until the server has recorded a code for the phone, which shows the request
        // completed, and then types that code.
        idleUntil(() -> server.smsCode(phone) != null);
        type(wxLogin, R.id.sign_phone_no, server.smsCode(phone));
        wxLogin.findViewById(R.id.sign_sbmit).performClick();
        idleUntil(wxLogin::isFinishing);
        assertStarted(wxLogin, MainActivity.class);
        assertEquals(phone, SharedPreferencesUtils.getParam(app, "phone", ""));
    }

    /** What the WeChat app sends back after the user allowed the sign-in (SendAuth answer). */
    private Intent wechatAnswer(String code) {
        // Builds a successful SendAuth response and serialises it into a Bundle.
        // MMessageActV2.send then dispatches it to this package, and Robolectric records the
        // resulting start, so the intent is read back and checked to target WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // Fails early if send reports failure, before the intent lookup.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Relaunches from the launcher and expects auto-login to reach MainActivity, which needs a
     * stored account and login type.
     */
    private void assertRelaunchOpensMain() {
        Activity launcher = start(launch());
        idleUntil(launcher::isFinishing);
        assertStarted(launcher, MainActivity.class);
    }

    /**
     * Returns the text of the toast shown by one click on the login button.
     */
    private String login(Activity account, String phone, String password) {
        type(account, R.id.login_phone_no, phone);
        type(account, R.id.login_password_no, password);
        return clickForToast(account.findViewById(R.id.account_login));
    }

    private Intent launch() {
        // The same intent the home-screen icon fires, resolved from the manifest.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the recorded intent, so a second call for the same
        // screen would see the next start, or null.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static Account account(String phone) {
        // Looks up the local Account row by phone; unique() gives null when no row matches.
        return DaoManager.getAccountDao().queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).unique();
    }
}
