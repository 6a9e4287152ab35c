/*
 * Drives the personal and settings screens under Robolectric, always signed in as PHONE against
 * the ServerStandIn that TestSupport provides. Each test reaches its screen through open(), which
 * opens the home screen, taps one of its icons and starts the activity that tap launched. open()
 * also keeps the home activity in main, so later checks can see whether it shows the new avatar or
 * has finished. A screen that opens a dialog needs the main looper idled before
 * ShadowDialog.getLatestDialog() can find it. Results are read in three places: the views and
 * toasts, the server's records, and the local Account row.
 */
package com.jalnovik.gg.wulielves.personal;

import static com.jalnovik.gg.wulielves.TestSupport.clickForToast;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.start;
import static com.jalnovik.gg.wulielves.TestSupport.waitFor;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import bean.Account;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.TestSupport;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.login.AccountActivity;
import com.jalnovik.gg.wulielves.personal.act.AboutActivity;
import com.jalnovik.gg.wulielves.personal.act.FeedbackActivity;
import com.jalnovik.gg.wulielves.personal.act.PersonalActivity;

import dao.AccountDao;
import manager.DaoManager;
import okhttp3.MultipartBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

/** The account pages: personal info, avatar, nickname, password, settings, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Used to sign in and to find the account on the server (server.user) and in the local
     * database (account()); static because account() is static.
     */
    private static final String PHONE = "13800000001";

    private ServerStandIn server;
    private Application app;
    /**
     * Null until a test calls open(); each call replaces it with the newest home activity.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed in with password "secret1", which the password test then
        // changes.
        TestSupport.signIn(PHONE, "secret1");
    }

    // ---- personal info ----

    @Test
    public void personalPageShowsTheAccountAndWhetherWechatIsBound() throws Exception {
        Activity personal = open(R.id.home_iv_personal);
        assertEquals(PHONE, text(personal, R.id.personal_tv_phone));
        // With no binding on the server, the WeChat row shows the unbound text.
        assertEquals("未绑定", text(personal, R.id.personal_tv_wx));

        // Binds WeChat through the server's AccountBind call, using the account's server id, so
        // the app only has to display the binding.
        MultipartBody bindWechat = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", server.user(PHONE).getString("id")).addFormDataPart("weixinId", "openid-1")
                .addFormDataPart("username", "Wei").addFormDataPart("image", "").addFormDataPart("bindType", "wechat").build();
        TestSupport.call("POST", "AccountBind", bindWechat);
        // A freshly opened screen is checked, not the one opened before the bind.
        personal = open(R.id.home_iv_personal);
        assertEquals("已绑定微信", text(personal, R.id.personal_tv_wx));
        // The username sent with the bind becomes the nickname shown.
        assertEquals("Wei", text(personal, R.id.personal_et_name));
    }

    // ---- avatar ----

    @Test
    public void cameraPictureIsCroppedUploadedAndShownOnBothScreens() throws Exception {
        PersonalActivity personal = (PersonalActivity) open(R.id.home_iv_personal);
        personal.findViewById(R.id.personal_rv_icon).performClick();
        // Lets the portrait dialog show so getLatestDialog() returns it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_portrait_tv_camera).performClick();
        Activity portrait = TestSupport.photograph(personal);
        // The portrait screen must have finished and returned a clipped bitmap 240 pixels wide
        // under EXTRA_PORTRAIT_CLIP.
        assertTrue(portrait.isFinishing());
        assertEquals(240, ((Bitmap) shadowOf(portrait).getResultIntent().getParcelableExtra("EXTRA_PORTRAIT_CLIP")).getWidth());

        // The upload is asynchronous; the looper is run until the success toast appears.
        idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = account().getImage();
        // The URL is passed as the message so a failure shows the stored value.
        assertTrue(url, url.startsWith(server.base + "img/"));
        waitFor(() -> shownByPicasso(personal.findViewById(R.id.personal_rv_icon)));
        // The home screen's icon must update as well, not just the personal screen's.
        waitFor(() -> shownByPicasso(main.findViewById(R.id.home_iv_personal)));
    }

    /** Picasso has put the downloaded picture in the view. */
    private static boolean shownByPicasso(ImageView view) {
        Object drawable = view.getDrawable();
        // Compares by simple class name instead of type, so a null drawable or one set from a
        // resource gives false.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }

    // ---- nickname, password ----

    @Test
    public void nicknameOfAtMostSixCharactersIsSaved() {
        Activity personal = open(R.id.home_iv_personal);
        ((View) personal.findViewById(R.id.personal_et_name).getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Seven characters, one over the limit of six, so saving is refused and the dialog stays
        // open for the next try.
        type(dialog, R.id.update_name_etext, "七个字的昵称呀");
        assertEquals("昵称不能超过6个字", clickForToast(dialog.findViewById(R.id.save_button)));
        type(dialog, R.id.update_name_etext, "小明");
        assertEquals("昵称修改成功", clickForToast(dialog.findViewById(R.id.save_button)));
        // A valid nickname must reach the screen, the server and the local Account row.
        assertEquals("小明", text(personal, R.id.personal_et_name));
        assertEquals("小明", server.user(PHONE).optString("username"));
        assertEquals("小明", account().getUsername());
    }

    @Test
    public void passwordChangeWithSmsCodeSignsOut() throws Exception {
        // The server issues a code here, so the dialog's own request is the second within 60 s.
        String code = server.smsCode(PHONE);
        Activity personal = open(R.id.home_iv_personal);
        personal.findViewById(R.id.personal_tv_pwd).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a second code within 60 s is refused", "验证码发送失败", clickForToast(dialog.findViewById(R.id.sign_sms)));
        type(dialog, R.id.update_phone_etext, code);
        // Five characters, below the 6–12 range.
        type(dialog, R.id.user_password, "12345");
        assertEquals("密码长度为6到12位", clickForToast(dialog.findViewById(R.id.save_button)));
        personal.findViewById(R.id.personal_tv_pwd).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still types into the first dialog, which must keep the code entered above.
        type(dialog, R.id.user_password, "secret2");
        assertEquals("密码修改成功，请重新登录", clickForToast(dialog.findViewById(R.id.save_button)));
        // The server holds the new password as typed; the local row holds only a hash of it.
        assertEquals("secret2", server.user(PHONE).optString("password"));
        assertTrue("kept hashed", TestSupport.isHashOf(account().getPassword(), "secret2"));
        assertTrue(personal.isFinishing());
        assertEquals(AccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A successful change closes both screens and opens AccountActivity.
        assertTrue("the main screen closes", main.isFinishing());
    }

    // ---- settings, feedback, log out ----

    @Test
    public void feedbackNeedsADescriptionAndAPhone() throws Exception {
        Activity settings = open(R.id.home_iv_set);
        Activity feedback = item(settings, 0, FeedbackActivity.class);
        // The description is checked before the phone, so each empty field gives its own toast in
        // that order.
        assertEquals("请填写问题描述", clickForToast(feedback.findViewById(R.id.feedback_tv_hold)));
        ((EditText) feedback.findViewById(R.id.feedback_et_describe)).setText("报警声太小");
        assertEquals("请填写联系电话", clickForToast(feedback.findViewById(R.id.feedback_tv_hold)));
        ((EditText) feedback.findViewById(R.id.feedback_et_phone)).setText(PHONE);
        assertEquals("提交成功", clickForToast(feedback.findViewById(R.id.feedback_tv_hold)));
        assertTrue(feedback.isFinishing());
        // Index 0 is this test's submission, the only one sent.
        JSONObject sent = server.feedback().get(0);
        assertEquals("报警声太小", sent.getString("describe"));
        assertEquals(server.user(PHONE).getString("id"), sent.getString("uid"));

        Activity about = item(settings, 1, AboutActivity.class);
        // Matches the version header that NetworkLayerTest expects, 1.0.6.
        assertEquals("V1.0.6", text(about, R.id.about_tv_version));
    }

    @Test
    public void logOutForgetsThePhoneAndOpensSignIn() {
        Activity settings = open(R.id.home_iv_set);
        settings.findViewById(R.id.personal_tv_outsign).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The default "x" would come back if the key were removed; getting "" shows that logging
        // out stores an empty phone.
        assertEquals("", SharedPreferencesUtils.getParam(app, "phone", "x"));
        assertEquals(AccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    /** Opens the home screen, taps the view and opens the screen it starts. */
    private Activity open(int id) {
        main = TestSupport.openMain();
        main.findViewById(id).performClick();
        // Idling lets the click's startActivity be recorded before getNextStartedActivity() takes
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return start(shadowOf(app).getNextStartedActivity());
    }

    private Activity item(Activity settings, int position, Class<?> screen) {
        shadowOf((ListView) settings.findViewById(R.id.personalset_lv_list)).performItemClick(position);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Checks the target class before starting it, so a wrong position fails on the class
        // names.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static Account account() {
        // unique() gives null when no row has this phone.
        return DaoManager.getAccountDao().queryBuilder().where(AccountDao.Properties.Phone.eq(PHONE)).unique();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
