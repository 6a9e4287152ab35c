/*
 * Robolectric tests that drive the parking-bay magnetic sensor through its screens: activation and
 * its refusals, the home screen with a live push, settings, unbinding and the records list. Each
 * test signs in during setUp, and most then call activated(), which fills the activation form the
 * bind opens and waits for it to close. report() builds the two-element JSON array a sensor sends.
 * Occupancy is carried in MagneticCur, and the battery is included only when it is above zero.
 * home() opens the device's screen from its main-screen tile and waits for the load toast. The
 * tests check screen text, the server's device and contact data, and the local LandMagnetism
 * tables.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.main;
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
import android.view.View;
import android.widget.ListView;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;

import dao.ContactManagerDao;
import dao.LandMagnetismDao;
import dao.LandMagnetismRecordDao;
import dao.LandMagnetismSetDao;
import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MagneticTest {
    /**
     * This value is the SN in every report() array, so reports only match the device bound under
     * the same IMEI.
     */
    private static final String IMEI = "862345670000001";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000002", "abc123");
    }

    /** After the bind the app opens the activation form; activating stores the sensor as active. */
    @Test
    public void activate() {
        DeviceBind bind = activated();

        assertEquals("激活成功", toast());
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", bind.getDeviceads());
        assertEquals("车位A", server.device(bind.getDeviceid()).optString("devicename"));
        // Activation stores a settings row with an interval of 30, and one contact row for this
        // bind.
        assertEquals("30", DaoManager.getLandMagnetismSetDao().queryBuilder()
                .where(LandMagnetismSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        assertEquals(1, DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).count());
    }

    /** Refusals: no area chosen, or a place over ten characters, sends nothing. */
    @Test
    public void activationRefusals() {
        // The device is bound without being activated, so the server's status stays 0 while each
        // refusal is checked.
        DeviceBind bind = bind(IMEI, "MagneticSensor");
        final Activity add = openStarted(AddLandMagneticAct.class);
        type(add, R.id.addlockdoor_et_name, "车位A");
        type(add, R.id.addlockdoor_et_contactname, "王五");
        type(add, R.id.addlockdoor_et_contactphone, "13612345678");
        // Typing the placeholder text back into the area field makes the form treat it as if no
        // area had been chosen.
        type(add, R.id.addlockdoor_tv_area, "点击选择省市区");
        click(add, R.id.addlockdoor_tv_activation);
        idleUntil(() -> add.getString(R.string.choose_area_str).equals(toast()));
        type(add, R.id.addlockdoor_tv_area, "广东省深圳市南山区");
        // This place is 12 characters long, over the limit of ten, so the second submission is
        // refused for its length.
        type(add, R.id.addlockdoor_et_address, "科技南路一号大院地下车库");
        click(add, R.id.addlockdoor_tv_activation);
        idleUntil(() -> add.getString(R.string.location_length_notten).equals(toast()));

        assertFalse(add.isFinishing());
        // Neither refused submission reached the server, because its status is still 0.
        assertEquals(0, server.device(bind.getDeviceid()).optInt("status"));
    }

    /** The home shows the bay occupied, the last times and the battery; a push for a free bay updates it. */
    @Test
    public void homeAndPush() throws Exception {
        DeviceBind bind = activated();
        // Worked example: a normal report at 10:00:05 with battery 60, then an urgent occupied
        // report at 10:00:00 with no battery, since a battery of 0 is left out.
        server.report(bind.getDeviceid(), report("normalReport", 1, 60, "2024-05-01 10:00:05"));
        server.report(bind.getDeviceid(), report("urgentReport", 1, 0, "2024-05-01 10:00:00"));
        final LandMagneticHomeAct home = home(bind);

        assertEquals("车位占用", text(home, R.id.door_state_text));
        // The occupied time is 10:00:00, taken from the urgent report, while the battery of 60
        // comes from the normal report. The two kinds of report fill different fields.
        assertEquals("车位占用    2024-05-01 10:00:00", text(home, R.id.door_open_time));
        assertEquals("剩余：60%", text(home, R.id.door_battery_text));
        assertEquals("1", DaoManager.getLandMagnetismDao().queryBuilder()
                .where(LandMagnetismDao.Properties.Did.eq(bind.getId())).unique().getStatus());

        // The push reports the bay free at 10:30, again without a battery field.
        push(bind.getDeviceid(), report("urgentReport", 0, 0, "2024-05-01 10:30:00"));
        idleUntil(() -> "车位空闲".equals(text(home, R.id.door_state_text)));
        assertEquals("车位空闲    2024-05-01 10:30:00", text(home, R.id.door_up_time));
        // The state image is hidden once the bay is free.
        assertEquals(View.GONE, home.findViewById(R.id.door_state_img).getVisibility());
        // Two records: the urgent report and the pushed one. The normal report is not stored as a
        // record.
        assertEquals(2, DaoManager.getLandMagnetismRecordDao().queryBuilder()
                .where(LandMagnetismRecordDao.Properties.Did.eq(bind.getId())).count());
    }

    /** Name, place and contact are saved on the server and locally; settings and home close. */
    @Test
    public void editSettings() throws Exception {
        DeviceBind bind = activated();
        // The home screen needs an occupied report before it has data to show; homeWithData
        // supplies one.
        LandMagneticHomeAct home = homeWithData(bind);
        click(home, R.id.door_set_img);
        final LandMagneticSetAct set = openStarted(LandMagneticSetAct.class);
        assertEquals("王五", text(set, R.id.door_uname));

        type(set, R.id.door_device_name, "车位B");
        // The contact name is changed from the one set at activation, and the server's first
        // contact should then carry it.
        type(set, R.id.door_uname, "赵六");
        type(set, R.id.add_smoke_location, "地下二层");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals("设备信息设置成功", toast());
        assertEquals("车位B", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("赵六", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        // The stored address joins the area kept from activation, a hyphen, and the new place.
        assertEquals("广东省深圳市南山区-地下二层", DaoManager.getDeviceBindDao().load(bind.getId()).getDeviceads());
        // Feeding the settings screen's own intent and result code back to the home screen makes
        // the home screen close.
        shadowOf(home).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    /** Unbinding deletes the sensor on the server and its local rows; settings and home close. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        // One occupied report is stored so that the unbind has a record to delete.
        server.report(bind.getDeviceid(), report("urgentReport", 1, 0, "2024-05-01 10:00:00"));
        // The main screen is kept so the test can later check that its tile list empties.
        final Activity main = main();
        LandMagneticHomeAct home = home(main, bind);
        click(home, R.id.door_set_img);
        final LandMagneticSetAct set = openStarted(LandMagneticSetAct.class);
        removeDevice(set);

        assertEquals("设备解绑成功", toast());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        // Only this bind's records are counted, so the check holds even if other rows exist.
        assertEquals(0, DaoManager.getLandMagnetismRecordDao().queryBuilder()
                .where(LandMagnetismRecordDao.Properties.Did.eq(bind.getId())).count());
        shadowOf(home).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
        assertTrue(home.isFinishing());
        // The main screen's adapter reaches zero items because the only bound device is gone.
        idleUntil(() -> tiles(main).getAdapter().getItemCount() == 0);
    }

    /** Today's changes come from the stored reports; a day picked in the calendar is read from DeviceData. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        // Worked example: occupied at 09:00, free at 09:05, occupied at 09:30.
        server.report(bind.getDeviceid(), report("urgentReport", 1, 0, today() + " 09:00:00"));
        server.report(bind.getDeviceid(), report("urgentReport", 0, 0, today() + " 09:05:00"));
        server.report(bind.getDeviceid(), report("urgentReport", 1, 0, today() + " 09:30:00"));
        LandMagneticHomeAct home = home(bind);
        click(home, R.id.door_record_text);
        final LandRecordAct record = openStarted(LandRecordAct.class);
        final ListView list = record.findViewById(R.id.record_listview);
        // Two rows: the first pairs 09:00 with 09:05, the second holds 09:30 with no free time
        // after it.
        idleUntil(() -> list.getChildCount() == 2);
        // The first view is built from stored reports, labelled with a full-width colon and two
        // spaces.
        assertEquals("车位占用：  09:00:00", text(list.getChildAt(0), R.id.record_left));

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // Picking today marks all three stored records as read.
        idleUntil(() -> DaoManager.getLandMagnetismRecordDao().queryBuilder().where(LandMagnetismRecordDao.Properties.Did.eq(bind.getId()),
                LandMagnetismRecordDao.Properties.Read.eq("1")).count() == 3);
        // The refreshed list labels its rows with four spaces instead of the colon. Waiting on
        // that prefix tells the fetched list apart from the earlier one, which also has two rows.
        idleUntil(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.record_left).startsWith("车位占用    "));
        assertEquals("车位占用     09:00:00", text(list.getChildAt(0), R.id.record_left));
        assertEquals("车位空闲     09:05:00", text(list.getChildAt(0), R.id.record_right));
        // The day ends occupied, so the second row's free-time cell is empty.
        assertEquals("", text(list.getChildAt(1), R.id.record_right));
    }

    /** Binds and activates a sensor through the screens the app opens; returns the stored row. */
    private DeviceBind activated() {
        // The bind type here is "MagneticSensor"; the app responds by opening AddLandMagneticAct.
        DeviceBind bind = bind(IMEI, "MagneticSensor");
        final Activity add = openStarted(AddLandMagneticAct.class);
        // The form fills the area on its own; the test waits for that before typing, so the
        // activation does not meet the no-area refusal.
        idleUntil(() -> text(add, R.id.addlockdoor_tv_area).equals("广东省深圳市南山区"));
        type(add, R.id.addlockdoor_et_name, "车位A");
        type(add, R.id.addlockdoor_et_contactname, "王五");
        type(add, R.id.addlockdoor_et_contactphone, "13612345678");
        click(add, R.id.addlockdoor_tv_activation);
        // The form closes only after a successful activation, and the bind row is then reloaded to
        // see the stored state.
        idleUntil(add::isFinishing);
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    private LandMagneticHomeAct homeWithData(DeviceBind bind) throws Exception {
        // The urgent report gives the home screen an occupied state to load before settings are
        // opened.
        server.report(bind.getDeviceid(), report("urgentReport", 1, 0, "2024-05-01 10:00:00"));
        return home(bind);
    }

    /** The home screen opened from its tile on the main screen, once its data came. */
    private static LandMagneticHomeAct home(DeviceBind bind) {
        return home(main(), bind);
    }

    private static LandMagneticHomeAct home(Activity main, DeviceBind bind) {
        // Earlier toasts are cleared so that only a new load toast can end the wait below.
        ShadowToast.reset();
        final LandMagneticHomeAct home = fromTile(main, bind.getDeviceid(), LandMagneticHomeAct.class);
        idleUntil(() -> "设备信息获取成功".equals(toast()));
        return home;
    }

    /** A parking-sensor report as the device sends it: [0] names the device, [1] holds the values. */
    private static JSONArray report(String type, int occupied, int battery, String time) throws Exception {
        JSONObject values = new JSONObject().put("dataType", type).put("MagneticCur", occupied).put("ServerTime", time);
        // A battery of zero or less is left out of the report entirely, which lets urgent reports
        // carry no battery level.
        if (battery > 0) {
            values.put("BatteryLevel", battery);
        }
        return new JSONArray().put(new JSONObject().put("SN", IMEI)).put(values);
    }
}
