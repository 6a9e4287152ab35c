package com.jalnovik.gg.wulielves;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.login.AccountActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import bean.DeviceBind;
import dao.DeviceBindDao;
import manager.DaoManager;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;

import stub.server.ServerStandIn;

/** Shared steps of the job tests: the server stand-in, waiting on the main looper, signing in, binding. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The server stand-in, started once and emptied. Also re-enables ButterKnife's click debounce,
     * a static flag that a test ending right after a click would leave off for the next tests.
     */
    public static ServerStandIn server() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ServerStandIn server = ServerStandIn.start();
        server.reset();
        return server;
    }

    /** Points the app at a closed port on this machine, as if the server could not be reached, until online(). */
    public static void offline() {
        System.setProperty("app.server.url", "http://127.0.0.1:1/api/v1/");
    }

    /** Points the app at the server stand-in again. */
    public static void online() {
        ServerStandIn.start();
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting on the main looper", done.getAsBoolean());
    }

    /** Signs the user up on the server (as from another phone), then signs in through AccountActivity. */
    public static void signIn(String phone, String password) throws Exception {
        post("identify", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", phone).build());
        post("Registered", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("phone", phone)
                .addFormDataPart("password", password).addFormDataPart("regitsteID", "test")
                .addFormDataPart("code", ServerStandIn.get().smsCode(phone)).build());
        final Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) account.findViewById(R.id.login_phone_no)).setText(phone);
        ((EditText) account.findViewById(R.id.login_password_no)).setText(password);
        account.findViewById(R.id.account_login).performClick();
        idleUntil(() -> account.isFinishing());
        Intent next = shadowOf(account).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
    }

    /** Registers a device on the server and binds it through HandAddDeviceActivity's typed IMEI. */
    public static DeviceBind bind(String imei, String deviceType) {
        ServerStandIn.get().addDevice(imei, deviceType);
        final Activity hand = Robolectric.buildActivity(HandAddDeviceActivity.class).setup().get();
        ((EditText) hand.findViewById(R.id.hand_add_device)).setText(imei);
        ((TextView) hand.findViewById(R.id.add_device_submit)).performClick();
        idleUntil(() -> !rows(imei).isEmpty());
        return rows(imei).get(0);
    }

    private static List<DeviceBind> rows(String imei) {
        return DaoManager.getDeviceBindDao().queryBuilder().where(DeviceBindDao.Properties.IMEI.eq(imei)).list();
    }

    private static void post(String path, MultipartBody body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("app.server.url") + path)
                .post(body).build()).execute().close();
    }
}
