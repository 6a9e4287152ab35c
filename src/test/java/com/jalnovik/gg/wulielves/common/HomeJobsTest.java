package com.jalnovik.gg.wulielves.common;

import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.openMain;
import static com.jalnovik.gg.wulielves.TestSupport.start;
import static com.jalnovik.gg.wulielves.device.Screens.push;
import static com.jalnovik.gg.wulielves.device.Screens.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bean.Account;
import bean.DeviceBind;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.TestSupport;
import com.jalnovik.gg.wulielves.device.fuelgas.AddFulgasActivity;
import com.jalnovik.gg.wulielves.device.fuelgas.FulgasHomeActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import dao.AccountDao;
import dao.DeviceBindDao;
import manager.DaoManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;
import zxing.activity.CaptureActivity;

/** The home screen: the device list, binding, unbinding, push alarms, the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String PHONE = "13800000001";

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(PHONE, "secret1");
    }

    // ---- home list, update prompt ----

    @Test
    public void homeShowsMyDevicesInPagesOfFourAndRefreshesTheProfile() throws Exception {
        // Five bound devices on pages of four: the adapter holds 5, the grid lays out 4 children,
        // the indicator gets 2 dots, and after the swipe the second page shows the remaining 1.
        for (int i = 1; i <= 5; i++) TestSupport.bind("imei-" + i, "Gas");
        Activity main = openMain();
        RecyclerView grid = tiles(main);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("a page shows four", 4, grid.getChildCount());
        // A bound device that has not been activated yet shows the not-activated title with its
        // type in brackets.
        assertEquals("设备未激活(燃气)", ((TextView) grid.getChildAt(0).findViewById(R.id.home_item_tv_title)).getText().toString());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_indicator)).getChildCount());
        swipeLeft(grid);
        assertEquals("a swipe turns to the next page", 1, grid.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.home_tv_prompt).getVisibility());
        Account account = DaoManager.getAccountDao().queryBuilder().where(AccountDao.Properties.Phone.eq(PHONE)).unique();
        assertEquals(server.user(PHONE).getString("create_time"), account.getCreatetime());
    }

    @Test
    public void devicesUnboundElsewhereLeaveThePrompt() throws Exception {
        DeviceBind bind = TestSupport.bind("imei-1", "Gas");
        call("DELETE", "Device", "uid=" + uid() + "&deviceId=" + bind.getDeviceid(), "application/x-www-form-urlencoded");
        Activity main = openMain();
        assertEquals(0, tiles(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_tv_prompt).getVisibility());
        // With no devices, the remove button only shows a toast saying nothing is bound yet.
        main.findViewById(R.id.home_tv_removedev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("还没有绑定设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineHomeShowsTheCachedDevicesAndSaysSo() throws Exception {
        TestSupport.bind("imei-1", "Gas");
        // From here the server URL points at a closed port, so the list request fails and the tile
        // can only come from the bind row stored on the phone.
        TestSupport.offline();
        Activity main = openMain();
        // The network-error toast comes after the failed call, so the test waits for it instead of
        // checking at once.
        idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tiles(main).getAdapter().getItemCount());
    }

    @Test
    public void forcedReleaseIsOfferedAndUpdateOpensItsAddress() {
        // Publishes 9.9.9 as a forced release with a download address and notes, which the main
        // screen's version check picks up.
        server.setLatestVersion("9.9.9", true, "http://example.com/wulielves.apk", "修复问题");
        openMain();
        // The prompt appears only after the check is answered, so the test waits until the latest
        // dialog is an AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // texts gathers the text of every TextView in the dialog, so the check finds the version
        // and notes wherever the layout puts them.
        String text = texts(prompt.getWindow().getDecorView());
        assertTrue(text, text.contains("9.9.9") && text.contains("修复问题"));
        assertTrue("a forced update cannot be put away with Back", !shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts an ACTION_VIEW whose data is the release address.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/wulielves.apk", view.getDataString());
    }

    // ---- open a device, unbind ----

    @Test
    public void tileOpensTheAddScreenUntilActivatedThenTheHomeScreen() throws Exception {
        DeviceBind bind = TestSupport.bind("imei-1", "Gas");
        // Before activation, a tile opens AddFulgasActivity with the device id in EXTRA_DEVICEID.
        tile(openMain(), 0).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddFulgasActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(bind.getDeviceid(), add.getStringExtra("EXTRA_DEVICEID"));

        activate(bind.getDeviceid(), "厨房");
        Activity main = openMain();
        TextView title = tile(main, 0).findViewById(R.id.home_item_tv_title);
        idleUntil(() -> "厨房(燃气)".equals(title.getText().toString()));
        tile(main, 0).performClick();
        assertEquals(FulgasHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeModeUnbindsTheTappedDevice() throws Exception {
        DeviceBind bind = TestSupport.bind("imei-1", "Gas");
        Activity main = openMain();
        // Remove mode shows the home_shadow overlay; while it is on, tapping a tile starts
        // nothing, and the tile's home_item_iv_email view is what unbinds.
        main.findViewById(R.id.home_tv_removedev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_shadow).getVisibility());
        tile(main, 0).performClick();
        assertNull("in remove mode a tile opens nothing", shadowOf(app).getNextStartedActivity());
        tile(main, 0).findViewById(R.id.home_item_iv_email).performClick();
        idleUntil(() -> tiles(main).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_tv_prompt).getVisibility());
        assertEquals("", server.device(bind.getDeviceid()).getString("uid"));
        assertEquals(Integer.valueOf(1), DaoManager.getDeviceBindDao().load(bind.getId()).getRemove());
    }

    // ---- bind by QR scan, bind by typed IMEI ----

    @Test
    public void scannedQrCodeBindsTheDeviceAndOpensItsAddScreen() {
        String deviceId = server.addDevice("869000000000001", "Gas");
        // The camera permission is granted before the add button is tapped, which then starts
        // CaptureActivity.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity main = openMain();
        main.findViewById(R.id.home_tv_adddev).performClick();
        CaptureActivity capture = (CaptureActivity) start(shadowOf(app).getNextStartedActivity());
        // An unknown IMEI comes first and must end in the device-does-not-exist toast.
        scan(capture, "869000000000999");
        idleUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the main looper two seconds ahead so that work delayed after the failed scan has
        // run before the next frame.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        scan(capture, "869000000000001");
        // A known, free IMEI binds the device, finishes the capture screen and starts its add
        // screen; the local row keeps the scanned IMEI and the main list gains the tile.
        idleUntil(capture::isFinishing);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddFulgasActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(deviceId, add.getStringExtra("EXTRA_DEVICEID"));
        assertEquals("869000000000001", row(deviceId).getIMEI());
        assertEquals(1, tiles(main).getAdapter().getItemCount());
    }

    @Test
    public void typedImeiBindsOnlyAKnownFreeDevice() throws Exception {
        // A second user binds imei-taken, then PHONE signs in again, so that device belongs to
        // someone else while imei-free stays unbound.
        TestSupport.signIn("13800000002", "secret2");
        TestSupport.bind("imei-taken", "Gas");
        TestSupport.signIn(PHONE, "secret1");
        server.addDevice("imei-free", "SmokeAlarm");
        Activity main = openMain();
        // The hand-entry button on the capture screen starts the typed-IMEI screen for a result,
        // which is opened from that recorded intent.
        CaptureActivity capture = (CaptureActivity) start(CaptureActivity.getCaptureActivityIntent(app));
        capture.findViewById(R.id.capture_tv_hand).performClick();
        Intent forHand = shadowOf(capture).getNextStartedActivityForResult().intent;
        Activity hand = start(forHand);
        // Each attempt types an IMEI and waits for its toast: unknown, bound elsewhere, then
        // success, after which the screen finishes.
        assertEquals("设备不存在", bind(hand, "imei-unknown"));
        assertEquals("设备已被绑定", bind(hand, "imei-taken"));
        assertEquals("绑定成功", bind(hand, "imei-free"));
        assertTrue(hand.isFinishing());
        assertEquals(1, tiles(main).getAdapter().getItemCount());
        // Handing the typed screen's result code back to the capture screen makes it finish too.
        shadowOf(capture).receiveResult(forHand, shadowOf(hand).getResultCode(), null);
        assertTrue(capture.isFinishing());
    }

    // ---- push alarm ----

    @Test
    public void gasAlarmPushMarksTheTileAndNotifies() throws Exception {
        DeviceBind bind = TestSupport.bind("imei-1", "Gas");
        activate(bind.getDeviceid(), "厨房");
        Activity main = openMain();
        // The report holds the SN, then alarmState 1. Delivered through the manifest's receiver,
        // it sets the tile's alarm text, stores state 8 in the row and posts notification 0,
        // titled with the device name, whose content intent opens MainActivity.
        push(bind.getDeviceid(), new JSONArray("[{\"SN\":\"imei-1\"},{\"alarmState\":1}]"));
        TextView alarm = tile(main, 0).findViewById(R.id.home_item_tv_alarm);
        idleUntil(() -> "燃气泄漏".equals(alarm.getText().toString()));
        assertEquals(Integer.valueOf(8), row(bind.getDeviceid()).getState());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("厨房发生了报警", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- helpers ----

    private static void swipeLeft(View view) {
        // Presses at 80% of the width and moves 10% left every 10 ms five times, lifting at 30%
        // after 60 ms, all at mid-height. On a 1000 px grid x runs 800, 700 … 300; a further
        // second of looper time lets the page settle.
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    view.getWidth() * (0.8f - i * 0.1f), y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, view.getWidth() * 0.3f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Index counts laid-out children, so only tiles of the page on screen can be reached.
     */
    private static View tile(Activity main, int index) {
        return tiles(main).getChildAt(index);
    }

    /**
     * Expects a single row per device id.
     */
    private static DeviceBind row(String deviceId) {
        return DaoManager.getDeviceBindDao().queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).unique();
    }

    private static String bind(Activity hand, String imei) {
        ((EditText) hand.findViewById(R.id.hand_add_device)).setText(imei);
        return TestSupport.clickForToast(hand.findViewById(R.id.add_device_submit));
    }

    /** Holds the QR code of text in front of the camera: one NV21 preview frame. */
    private static void scan(CaptureActivity capture, String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int w = matrix.getWidth(), h = matrix.getHeight();
            // NV21 layout: a w*h luma plane followed by a chroma plane half that size, all set to
            // 128. A 240x240 code gives 57600 luma bytes and 86400 bytes in all; dark modules get
            // luma 0 and light ones 255.
            byte[] frame = new byte[w * h * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) frame[y * w + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
            // The frame goes to decodeFrame as if the camera preview had delivered it.
            capture.decodeFrame(frame, w, h);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String uid() {
        return server.user(PHONE).optString("id");
    }

    /** The device's activation, as its add screen sends it. */
    private void activate(String deviceId, String name) throws Exception {
        // Posts a JSON body of deviceId, uid and devicename to Activation.
        call("POST", "Activation", new JSONObject().put("deviceId", deviceId).put("uid", uid())
                .put("devicename", name).toString(), "application/json");
    }

    /**
     * Wraps a string body in its media type for TestSupport.call, which sends it to app.server.url
     * plus path.
     */
    private static void call(String method, String path, String body, String type) throws Exception {
        TestSupport.call(method, path, RequestBody.create(MediaType.parse(type), body));
    }

    /**
     * Depth first, one line per TextView; an empty text still adds its newline.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
