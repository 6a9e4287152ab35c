package com.jalnovik.gg.wulielves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.login.AccountActivity;
import com.jalnovik.gg.wulielves.personal.act.PersonalPortraitAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import bean.DeviceBind;
import dao.DeviceBindDao;
import manager.DaoManager;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

/**
 * Shared steps of the job tests: the server stand-in, waiting on the main looper, opening screens, taps that
 * end in a toast, the camera, signing in, binding.
 */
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

    /**
     * Waits as idleUntil does, with the phone's clock kept up with the wall clock: Picasso delivers its
     * pictures in batches after a delay on its own looper.
     */
    public static void waitFor(BooleanSupplier done) {
        catchUp();
        idleUntil(() -> {
            catchUp();
            return done.getAsBoolean();
        });
    }

    private static void catchUp() {
        long behind = new Date().getTime() - SystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    /**
     * Opens the main screen and waits until its device list is laid out and the server has answered its
     * requests; the screens started so far are forgotten.
     */
    public static Activity openMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !main.findViewById(R.id.home_recyclerView).isLayoutRequested() && answered());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** No request in flight: OkHttp names its worker thread after the URL while it runs a call. */
    private static boolean answered() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) return false;
        }
        return true;
    }

    /** Opens the screen the intent names, as Android would: created, started, resumed, visible. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and waits for the toast it leads to; returns its text. */
    public static String clickForToast(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Answers the camera the screen started with a picture, crops it in the app's crop screen and hands the
     * crop back to the screen; returns the crop screen.
     */
    public static Activity photograph(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity portrait = Robolectric.buildActivity(PersonalPortraitAct.class, crop).setup().get();
        portrait.findViewById(R.id.personaportrait_tv_select).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(portrait).getResultCode(), shadowOf(portrait).getResultIntent());
        return portrait;
    }

    /** Signs the user up on the server (as from another phone), then signs in through AccountActivity. */
    public static void signIn(String phone, String password) throws Exception {
        call("POST", "identify", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", phone).build());
        call("POST", "Registered", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("phone", phone)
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

    /** True when stored is password's hashed form as kept on the phone: "salt:hash", PBKDF2 in Base64. */
    public static boolean isHashOf(String stored, String password) throws Exception {
        String[] parts = stored.split(":");
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                password.toCharArray(), Base64.decode(parts[0], Base64.NO_WRAP), 10000, 256)).getEncoded();
        return Arrays.equals(hash, Base64.decode(parts[1], Base64.NO_WRAP));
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

    /** Sends a request to the server at path, as another phone or the outside world would. */
    public static void call(String method, String path, RequestBody body) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("app.server.url") + path)
                .method(method, body).build()).execute().close();
    }
}
