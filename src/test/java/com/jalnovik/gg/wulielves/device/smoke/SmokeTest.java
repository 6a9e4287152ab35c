/*
 * Robolectric tests that drive the smoke detector's screens the way a user would: each test signs
 * in, binds the detector by IMEI, fills the activation form, then opens the home, more, basic
 * info, contact and record screens by clicking views and waiting for toasts or list changes.
 * Reports are put on the server object with report() before a screen opens, or pushed while it is
 * open. The assertions compare screen text with the server's device and contact state and with the
 * local tables reached through DaoManager. The helpers build on each other: activated() supplies
 * the stored bind that home(), homeWithData() and more() need.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.offline;
import static com.jalnovik.gg.wulielves.TestSupport.online;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.addContact;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.image;
import static com.jalnovik.gg.wulielves.device.Screens.main;
import static com.jalnovik.gg.wulielves.device.Screens.now;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.pickDay;
import static com.jalnovik.gg.wulielves.device.Screens.push;
import static com.jalnovik.gg.wulielves.device.Screens.removeDevice;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.tiles;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.today;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import bean.DeviceBind;
import bean.Smoke;

import com.jalnovik.gg.wulielves.R;

import dao.ContactManagerDao;
import dao.SmokeDao;
import dao.SmokeSetDao;
import manager.DaoManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    /**
     * Used both to bind the detector and as the SN in every report, so each report is matched to
     * the device bound here.
     */
    private static final String IMEI = "863456780000001";
    /**
     * Created in setUp for each test; tests read device fields, contacts and reports from it by
     * the bind's device id.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The server object is created before signIn, and the sign-in gives every test an account
        // that can bind the detector.
        server = server();
        signIn("13800000003", "abc123");
    }

    /** After the bind the app opens the activation form; activating with a scene stores the detector as active. */
    @Test
    public void activate() {
        // The returned bind is reloaded after activation, so its status and scene are what the
        // form set.
        DeviceBind bind = activated();

        assertEquals("激活成功", toast());
        assertEquals(Integer.valueOf(1), bind.getStatus());
        // Scene "3" comes from tapping have_smoke in activated(); editBasicInfo shows that
        // smoke_normal stores "2".
        assertEquals("3", bind.getScene());
        assertEquals("3", server.device(bind.getDeviceid()).optString("scene"));
        // The scene is also stored in the detector's settings row, found by the bind's local id;
        // unique() expects exactly one such row.
        assertEquals("3", DaoManager.getSmokeSetDao().queryBuilder()
                .where(SmokeSetDao.Properties.Did.eq(bind.getId())).unique().getDeviceScene());
        // The contact typed by fill() becomes the device's first contact on the server.
        assertEquals("孙七", server.contacts(bind.getDeviceid()).get(0).optString("name"));
    }

    /** Refusal: without a scene nothing is sent; tapping a scene twice deselects it. */
    @Test
    public void activationNeedsScene() {
        DeviceBind bind = bind(IMEI, "SmokeAlarm");
        // The bind opens the activation form, and openStarted picks up the activity that was
        // started.
        final AddSmokeActivity add = openStarted(AddSmokeActivity.class);
        // Waiting for the address field to fill means the location lookup has finished before the
        // fields are typed.
        idleUntil(() -> text(add, R.id.smoke_addr).equals("广东省深圳市南山区"));
        fill(add);
        // The first tap selects the scene and the second deselects it, so the form is submitted
        // with no scene.
        click(add, R.id.smoke_normal);
        click(add, R.id.smoke_normal);
        click(add, R.id.add_smoke_submit);
        idleUntil(() -> add.getString(R.string.installation_scen_not_null).equals(toast()));

        // The form stays open and the server status stays 0, which shows that no activation
        // request was sent.
        assertFalse(add.isFinishing());
        assertEquals(0, server.device(bind.getDeviceid()).optInt("status"));
    }

    /** The home shows the latest readings, also on a phone that writes decimals with a comma, and marks the records button on an alarm; a pushed alarm is stored. */
    @Test
    public void readingsAndPush() throws Exception {
        DeviceBind bind = activated();
        // Seeded before the home opens so that its first fetch returns it; smoke 0.127 is expected
        // as 13% (12.7 rounded up).
        server.report(bind.getDeviceid(), report("urgentReport", 80, 25, 45, 0.127, now()));
        java.util.Locale locale = java.util.Locale.getDefault();
        // Germany writes decimals with a comma, so the home is built under that locale; the
        // finally block restores the default even if home() throws, so later tests are not
        // affected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        final SmokeHomeActivity home;
        try {
            home = home(bind);
        } finally {
            java.util.Locale.setDefault(locale);
        }

        assertEquals("电量\n80%", text(home, R.id.smoke_home_battery));
        assertEquals("温度\n25°C", text(home, R.id.smoke_home_temperature));
        assertEquals("湿度\n45%", text(home, R.id.smoke_home_humidity));
        assertEquals("烟雾浓度\n13%", text(home, R.id.smoke_home_solubility));
        // Because the latest report is an urgentReport, the records button gets the alarm selector
        // as its background.
        assertEquals(R.drawable.police_button_selector, shadowOf(home.findViewById(R.id.add_smoke_submit).getBackground()).getCreatedFromResId());

        // The time is fixed so that the stored row can be found by it below.
        push(bind.getDeviceid(), report("urgentReport", 15, 30, 50, 0.3, "2024-05-01 10:00:00"));
        // Pushes are handled asynchronously, so the test waits for the battery line to change
        // before reading the other fields.
        idleUntil(() -> "电量\n15%".equals(text(home, R.id.smoke_home_battery)));
        assertEquals("烟雾浓度\n30%", text(home, R.id.smoke_home_solubility));
        // The stored push is looked up by the bind's local id together with its report time.
        List<Smoke> rows = DaoManager.getSmokeDao().queryBuilder().where(SmokeDao.Properties.Did.eq(bind.getId()),
                SmokeDao.Properties.Time.eq("2024-05-01 10:00:00")).list();
        // As asserted, the urgentReport is stored with record type "0", and its smoke value is
        // stored with two decimals, so 0.3 becomes "0.30".
        assertEquals("0", rows.get(0).getRecodeType());
        assertEquals("0.30", rows.get(0).getSmokeChroma());
        // The quiet minute runs on a java.util.Timer of the presenter; stop it so it cannot reach a later test.
        java.lang.reflect.Field presenter = SmokeHomeActivity.class.getDeclaredField("smokeHomePresenter");
        // The field names smokeHomePresenter and timer are read by reflection, so renaming either
        // one makes this step throw NoSuchFieldException.
        presenter.setAccessible(true);
        java.lang.reflect.Field timer = presenter.getType().getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(presenter.get(home))).cancel();
    }

    /** The alarm switch posts the new state and keeps it; after a refusal the next tap turns it off. */
    @Test
    public void alarmSwitch() throws Exception {
        DeviceBind bind = activated();
        // more() puts a normal report on the server, opens the home and then the settings screen.
        final SmokeMoreActivity more = more(bind);
        click(more, R.id.smoke_more_switch_img);
        idleUntil(() -> "打开报警成功".equals(toast()));

        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));
        assertEquals(R.mipmap.switch_on, image(more, R.id.smoke_more_switch_img));

        // While offline the request fails and the switch keeps its on state, so the tap after
        // going online turns the alarm off rather than on.
        offline();
        click(more, R.id.smoke_more_switch_img);
        idleUntil(() -> "网络错误".equals(toast()));
        online();
        click(more, R.id.smoke_more_switch_img);
        idleUntil(() -> "关闭报警成功".equals(toast()));
        assertEquals("0", server.device(bind.getDeviceid()).optString("alarmStatus"));
    }

    /** Name, place and scene are saved; basic info, more and home close. */
    @Test
    public void editBasicInfo() throws Exception {
        DeviceBind bind = activated();
        // The home needs its data before the settings button leads anywhere, hence homeWithData.
        SmokeHomeActivity home = homeWithData(bind);
        click(home, R.id.door_set_img);
        SmokeMoreActivity more = openStarted(SmokeMoreActivity.class);
        click(more, R.id.smoke_more_basic);
        final SmokeBasicActivity basic = openStarted(SmokeBasicActivity.class);
        type(basic, R.id.smoke_device_name, "厨房");
        // smoke_normal sets scene "2", which is different from the "3" chosen at activation.
        click(basic, R.id.smoke_normal);
        click(basic, R.id.add_smoke_submit);
        idleUntil(basic::isFinishing);

        assertEquals("设备信息设置成功", toast());
        assertEquals("厨房", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("2", server.device(bind.getDeviceid()).optString("scene"));
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals("厨房", stored.getDevicename());
        assertEquals("2", stored.getScene());
        // Robolectric does not pass results between activities by itself, so the basic screen's
        // result code is handed to more, and more's result to home; each one then finishes.
        shadowOf(more).receiveResult(basic.getIntent(), shadowOf(basic).getResultCode(), null);
        assertTrue(more.isFinishing());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    /** Contacts are listed, added (a duplicate and a fourth refused) and deleted; before a list came, add and delete do nothing. */
    @Test
    public void contacts() throws Exception {
        DeviceBind bind = activated();
        SmokeMoreActivity more = more(bind);
        // Going offline before the contact screen opens makes its list fetch fail, and the screen
        // shows the network toast.
        offline();
        click(more, R.id.smoke_more_user);
        SmokeContactActivity unlisted = openStarted(SmokeContactActivity.class);
        idleUntil(() -> "网络异常".equals(toast()));
        // With no list loaded, these taps on add and remove must do nothing; an exception here
        // would fail the test.
        click(unlisted, R.id.add_contact_submit);
        click(unlisted, R.id.remove_contact);
        online();
        // The list is opened again from more once the network is back.
        click(more, R.id.smoke_more_user);
        final SmokeContactActivity contacts = openStarted(SmokeContactActivity.class);
        final ListView list = contacts.findViewById(R.id.contact_list);
        // The one row is the contact entered at activation.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("孙七", text(list.getChildAt(0), R.id.contact_name));

        // The same name and phone as the activation contact, so the add is refused as a duplicate.
        addContact(contacts, "孙七", "13512345678");
        idleUntil(() -> "不能添加相同联系人".equals(toast()));
        addContact(contacts, "周八", "13512340002");
        idleUntil(() -> list.getChildCount() == 2);
        addContact(contacts, "吴九", "13512340003");
        idleUntil(() -> list.getChildCount() == 3);
        // With three contacts the add tap is refused right away, so the toast is checked without
        // waiting.
        click(contacts, R.id.add_contact_submit);
        assertEquals("设备联系人最多添加3个", toast());
        assertEquals(3, server.contacts(bind.getDeviceid()).size());

        // Remove switches the rows into delete mode; the list is rebuilt with the same three rows.
        click(contacts, R.id.remove_contact);
        idleUntil(() -> list.getChildCount() == 3);
        // Deleting the middle row, the first contact added here, leaves the one added last at
        // index 1.
        list.getChildAt(1).findViewById(R.id.delete_contact).performClick();
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("吴九", text(list.getChildAt(1), R.id.contact_name));
        assertEquals(2, server.contacts(bind.getDeviceid()).size());
        // The local contact table shrinks to two as well.
        assertEquals(2, DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).count());
    }

    /** Today's alarms come from the stored rows; a day picked in the calendar is read from DeviceData and marked read. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        // An alarm at 00:00:01 and a normal report at 00:00:02 give one record row; its close time
        // is expected one minute after the alarm, at 00:01:01, not at the normal report's
        // 00:00:02.
        server.report(bind.getDeviceid(), report("urgentReport", 80, 25, 45, 0.2, today() + " 00:00:01"));
        server.report(bind.getDeviceid(), report("normalReport", 80, 25, 45, 0.0, today() + " 00:00:02"));
        SmokeHomeActivity home = home(bind);
        // On the home, add_smoke_submit is the records button whose alarm background
        // readingsAndPush checks.
        click(home, R.id.add_smoke_submit);
        final SmokeRecodeActivity record = openStarted(SmokeRecodeActivity.class);
        final ListView list = record.findViewById(R.id.record_listview);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(record.getString(R.string.afulgas_open_time) + " 00:00:01", text(list.getChildAt(0), R.id.record_left));
        assertEquals(record.getString(R.string.afulgas_close_time) + " 00:01:01", text(list.getChildAt(0), R.id.record_right));

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // Picking today reloads the day and sets the stored row's read flag to "1"; the wait ends
        // only once that write is done.
        idleUntil(() -> "1".equals(DaoManager.getSmokeDao().queryBuilder().where(SmokeDao.Properties.Did.eq(bind.getId())).unique().getRead()));
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(record.getString(R.string.afulgas_close_time) + " 00:01:01", text(list.getChildAt(0), R.id.record_right));
    }

    /** Unbinding deletes the detector on the server and its local rows; more and home close. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        // A report is needed so that the home opens with data and the detector has stored rows for
        // the unbind to delete.
        server.report(bind.getDeviceid(), report("urgentReport", 80, 25, 45, 0.2, "2024-05-01 10:00:00"));
        // The main screen is kept so that the removal of its tile can be checked at the end.
        final Activity main = main();
        SmokeHomeActivity home = home(main, bind);
        click(home, R.id.door_set_img);
        final SmokeMoreActivity more = openStarted(SmokeMoreActivity.class);
        removeDevice(more);

        assertEquals("删除成功", toast());
        // optString returns "" both when uid is missing and when it is empty, so either one counts
        // as unbound.
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        assertEquals(0, DaoManager.getSmokeDao().queryBuilder().where(SmokeDao.Properties.Did.eq(bind.getId())).count());
        assertEquals(0, DaoManager.getSmokeSetDao().queryBuilder().where(SmokeSetDao.Properties.Did.eq(bind.getId())).count());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
        // The main screen's tile list empties once the only device is gone.
        idleUntil(() -> tiles(main).getAdapter().getItemCount() == 0);
    }

    /** Binds and activates a detector (scene "多烟场所") through the screens the app opens; returns the stored row. */
    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "SmokeAlarm");
        final AddSmokeActivity add = openStarted(AddSmokeActivity.class);
        // The address must be filled before the fields are typed, as in activationNeedsScene.
        idleUntil(() -> text(add, R.id.smoke_addr).equals("广东省深圳市南山区"));
        fill(add);
        click(add, R.id.have_smoke);
        click(add, R.id.add_smoke_submit);
        // The form finishes only after the activation succeeds, so waiting for it also waits for
        // the server.
        idleUntil(add::isFinishing);
        // The bind is reloaded from the DAO because the object returned by bind() was taken before
        // activation.
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    /**
     * Fills the same name, contact and phone for both activation paths.
     */
    private static void fill(Activity add) {
        type(add, R.id.smoke_device_name, "客厅");
        type(add, R.id.smoke_uname, "孙七");
        type(add, R.id.smoke_phone, "13512345678");
    }

    private SmokeHomeActivity homeWithData(DeviceBind bind) throws Exception {
        // A normal report at a fixed time gives the home data without an alarm.
        server.report(bind.getDeviceid(), report("normalReport", 80, 25, 45, 0.0, "2024-05-01 10:00:00"));
        return home(bind);
    }

    private SmokeMoreActivity more(DeviceBind bind) throws Exception {
        click(homeWithData(bind), R.id.door_set_img);
        return openStarted(SmokeMoreActivity.class);
    }

    /** The home screen opened from its tile on the main screen, once its data came. */
    private static SmokeHomeActivity home(DeviceBind bind) {
        // A fresh main screen is opened; unbind uses the other overload to keep its own main
        // screen.
        return home(main(), bind);
    }

    private static SmokeHomeActivity home(Activity main, DeviceBind bind) {
        // Earlier toasts are cleared so that the wait only matches a success toast shown by this
        // home.
        ShadowToast.reset();
        final SmokeHomeActivity home = fromTile(main, bind.getDeviceid(), SmokeHomeActivity.class);
        idleUntil(() -> "设备信息获取成功".equals(toast()));
        return home;
    }

    /** A smoke detector report as the device sends it: [0] names the device, [1] holds the values. */
    private static JSONArray report(String type, int battery, int temperature, int humidity, double smoke, String time) throws Exception {
        // The value object holds the reading fields and the time; the two objects are put into one
        // array in that order.
        return new JSONArray().put(new JSONObject().put("SN", IMEI)).put(new JSONObject().put("dataType", type)
                .put("battery", battery).put("temperature", temperature).put("humidity", humidity).put("smoke", smoke).put("time", time));
    }
}
