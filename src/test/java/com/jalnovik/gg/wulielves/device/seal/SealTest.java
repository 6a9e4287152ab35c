/*
 * Robolectric tests that drive the seal tag through its screens: activation and its position
 * lookup, a second tag, the home screen and map marker, a live push, settings, unbinding and the
 * records list. The tag's activation form is opened from its main-screen tile. form() gives it a
 * location fix and waits for the dialog to close, and activated() fills and submits the form
 * through DoorSteps. Reports from seal() use state 1 for moving and 0 for still. The tests check
 * screen text and images, the server's device and contact data, and the local SealTable,
 * SealRecord and SealSet tables keyed by the bind row's id. activationRefusals sets location
 * properties, which phoneBack clears after each test.
 */
package com.jalnovik.gg.wulielves.device.seal;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.image;
import static com.jalnovik.gg.wulielves.device.Screens.main;
import static com.jalnovik.gg.wulielves.device.Screens.open;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.pickDay;
import static com.jalnovik.gg.wulielves.device.Screens.push;
import static com.jalnovik.gg.wulielves.device.Screens.removeDevice;
import static com.jalnovik.gg.wulielves.device.Screens.started;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.tile;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.today;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.FORM;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.SETTINGS;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.activateAs;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.lines;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.located;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.refusals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import bean.DeviceBind;
import bean.SealRecord;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps;

import dao.SealRecordDao;
import dao.SealSetDao;
import dao.SealTableDao;
import manager.DaoManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SealTest {
    /**
     * Every report built by seal() carries this value as its SN, so only the tag bound with this
     * IMEI receives them; secondTag binds a second value.
     */
    private static final String IMEI = "863000000000001";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000008", "abc123");
    }

    /**
     * activationRefusals sets these properties to force a failed location fix; clearing them keeps
     * later tests from inheriting that failure.
     */
    @After
    public void phoneBack() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /** The form takes its position from the address search in the located city; activation stores and sends it. */
    @Test
    public void activate() {
        DeviceBind bind = activated(IMEI, "仓库");

        assertEquals("激活成功", toast());
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", bind.getDeviceads());
        JSONObject device = server.device(bind.getDeviceid());
        assertEquals("仓库", device.optString("devicename"));
        // The position the app stored locally is the one sent to the server, compared as strings.
        assertEquals(bind.getLatiTude(), device.optString("latitude"));
        assertEquals(bind.getLongiTude(), device.optString("longitude"));
        double lat = Double.parseDouble(bind.getLatiTude());
        // The latitude must differ from 22.540503 yet lie within 0.03 of it, so it cannot be that
        // exact constant and cannot be far away from it.
        assertTrue(lat != 22.540503 && Math.abs(lat - 22.540503) < 0.03);
        assertEquals("30", DaoManager.getSealSetDao().queryBuilder()
                .where(SealSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
    }

    /** A second activation: the next tag's form reads back the position the last activation saved when the location answers; at the same street it gets the same position. */
    @Test
    public void secondTag() {
        DeviceBind first = activated(IMEI, "仓库");
        DeviceBind second = activated("863000000000002", "车库");
        // Both tags are activated at the same street, so the second form gets the first tag's
        // latitude, and the server holds it too.
        assertEquals(first.getLatiTude(), second.getLatiTude());
        assertEquals(first.getLatiTude(), server.device(second.getDeviceid()).optString("latitude"));
    }

    /** Refusals: each check of AddSealPresenter; without a location fix or a place found, the position is refused. */
    @Test
    public void activationRefusals() {
        DeviceBind bind = bind(IMEI, "Seal");
        // The FORM checks run on the form with both flags false, a different pair from the
        // door-magnet activation form.
        refusals(form(bind), FORM, R.id.addlockdoor_tv_activation, false, false);

        // Zero coordinates make the location fix fail, and the form reports this with a toast when
        // it opens.
        System.setProperty("baidu.location.lat", "0");
        System.setProperty("baidu.location.lng", "0");
        AddSealAct add = fromTile(main(), bind.getDeviceid(), AddSealAct.class);
        idleUntil(() -> "获取定位信息失败".equals(toast()));
        // The loop indexes a five-value array by FORM's length, so FORM must have no more than
        // five fields.
        for (int i = 0; i < FORM.length; i++) {
            type(add, FORM[i], new String[]{"仓库", "张三", "13912345678", "广东省深圳市南山区", "科技南路"}[i]);
        }
        click(add, R.id.addlockdoor_tv_activation);
        // Without a location fix, the address search fails even though every field is filled, and
        // activation is refused.
        idleUntil(() -> add.getString(R.string.query_addrs_failure).equals(toast()));
        // The tag stays inactive after the refused search.
        assertEquals(Integer.valueOf(0), DaoManager.getDeviceBindDao().load(bind.getId()).getStatus());
    }

    /** The home shows the tag moving with its battery and puts its marker at the stored position. */
    @Test
    public void home() throws Exception {
        DeviceBind bind = activated(IMEI, "仓库");
        // One moving report with battery 80.
        server.report(bind.getDeviceid(), seal(1, 80, today() + " 08:00:00"));
        SealHomeAct home = DoorSteps.home(bind, SealHomeAct.class);

        assertEquals("仓库" + home.getString(R.string.seal_str), text(home, R.id.infaredhome_tv_name));
        assertEquals("仓库当前位置：", text(home, R.id.door_open_time));
        // The lower line shows the stored address, not a time.
        assertEquals("广东省深圳市南山区-科技南路", text(home, R.id.door_up_time));
        assertEquals(View.VISIBLE, home.findViewById(R.id.urgent_str).getVisibility());
        // A battery of 80 is shown with the full-battery image.
        assertEquals(R.mipmap.track_battery_100, image(home, R.id._track_battery_img));
        Marker marker = (Marker) ((MapView) home.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
        // The marker is placed at the position stored at activation, to within 1e-9 degrees.
        assertEquals(Double.parseDouble(bind.getLatiTude()), marker.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(bind.getLongiTude()), marker.getPosition().longitude, 1e-9);
        // The local table keeps the tag's latest state, here "1" for moving, alongside one record
        // row.
        assertEquals("1", table(bind));
        assertEquals(1, records(bind).size());
    }

    /** A push that the tag stands still hides the alert, updates the battery and is stored. */
    @Test
    public void livePush() throws Exception {
        DeviceBind bind = activated(IMEI, "仓库");
        server.report(bind.getDeviceid(), seal(1, 80, today() + " 08:00:00"));
        SealHomeAct home = DoorSteps.home(bind, SealHomeAct.class);
        // Worked example: the push says the tag is still, with the battery at 30.
        push(bind.getDeviceid(), seal(0, 30, today() + " 08:10:00"));
        idleUntil(() -> home.findViewById(R.id.urgent_str).getVisibility() == View.GONE);

        // A battery of 30 selects the battery_two image.
        assertEquals(R.mipmap.battery_two, image(home, R.id._track_battery_img));
        // The tag's state in the table follows the push to "0", and the push adds a second record.
        assertEquals("0", table(bind));
        assertEquals(2, records(bind).size());
    }

    /** Settings fetch the contact, then save name, place and contact with the stored position; the tag's own settings row is written. */
    @Test
    public void settings() throws Exception {
        DeviceBind bind = activated(IMEI, "仓库");
        // Local contacts are deleted, so the settings screen has to fetch the contact from the
        // server before it can show the phone number.
        DaoManager.getContactManagerDao().deleteAll();
        SealHomeAct home = DoorSteps.home(bind, SealHomeAct.class);
        click(home, R.id.infaredhome_iv_setting);
        Intent toSet = started(SealSetAct.class);
        SealSetAct set = open(SealSetAct.class, toSet);
        idleUntil(() -> set.getString(R.string.contact_info_succes).equals(toast()));
        assertEquals("13912345678", text(set, R.id.door_phone));
        type(set, R.id.door_device_name, "车库");
        type(set, R.id.door_uname, "李四");
        // The place is typed without its area; the server then stores it as the area, a hyphen,
        // and the place.
        type(set, R.id.add_smoke_location, "人民路一号大院地下车库");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        JSONObject device = server.device(bind.getDeviceid());
        assertEquals("车库", device.optString("devicename"));
        assertEquals("广东省深圳市南山区-人民路一号大院地下车库", device.optString("contactadd"));
        // Saving keeps the position stored at activation rather than looking it up again.
        assertEquals(bind.getLatiTude(), device.optString("latitude"));
        assertEquals("李四", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        // The tag's settings row is rewritten with an empty interval, replacing the 30 set at
        // activation.
        assertEquals("", DaoManager.getSealSetDao().queryBuilder()
                .where(SealSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        // No door settings row is written by this save.
        assertEquals(0, DaoManager.getFamilyDoorSetDao().count());
        // Result code 10002 fed back to the home screen makes it close.
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
    }

    /** Refusals: each check of SealSetPresenter shows its text and nothing is saved. */
    @Test
    public void settingsRefusals() {
        DeviceBind bind = activated(IMEI, "仓库");
        click(DoorSteps.home(bind, SealHomeAct.class), R.id.infaredhome_iv_setting);
        // Only the first five SETTINGS checks are used; Arrays.copyOf pads with null if SETTINGS
        // holds fewer than five.
        refusals(openStarted(SealSetAct.class), Arrays.copyOf(SETTINGS, 5), R.id.add_lockdoor_submit, false, false);
        // The name on the server is still the activation name, so no refused save reached it.
        assertEquals("仓库", server.device(bind.getDeviceid()).optString("devicename"));
    }

    /** Unbinding removes the tag at the server and its own rows here; both screens close and the tile goes. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated(IMEI, "仓库");
        server.report(bind.getDeviceid(), seal(1, 80, today() + " 08:00:00"));
        Activity main = main();
        SealHomeAct home = fromTile(main, bind.getDeviceid(), SealHomeAct.class);
        // The test waits until the home screen has stored the report, so deleting it is
        // observable.
        idleUntil(() -> records(bind).size() == 1);
        click(home, R.id.infaredhome_iv_setting);
        Intent toSet = started(SealSetAct.class);
        SealSetAct set = open(SealSetAct.class, toSet);
        removeDevice(set);

        assertEquals(set.getString(R.string.device_remove_the_binding_yes), toast());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        // The sum is zero only when every count is zero; these counts cover whole tables, not just
        // this bind.
        assertEquals(0, DaoManager.getContactManagerDao().count() + records(bind).size()
                + DaoManager.getSealTableDao().count() + DaoManager.getSealSetDao().count());
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
        idleUntil(() -> tile(main, bind.getDeviceid()) == null);
    }

    /** Today's moves and stops are paired from the stored reports; a day picked in the calendar is fetched and marked read. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated(IMEI, "仓库");
        // Worked example: moving at 08:00, still at 08:30, moving at 09:00.
        server.report(bind.getDeviceid(), seal(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), seal(0, 80, today() + " 08:30:00"));
        server.report(bind.getDeviceid(), seal(1, 80, today() + " 09:00:00"));
        click(DoorSteps.home(bind, SealHomeAct.class), R.id.door_record_text);
        SealRecordAct record = openStarted(SealRecordAct.class);
        ListView list = (ListView) record.findViewById(R.id.record_listview);
        String moving = record.getString(R.string.adoor_mobile_time), still = record.getString(R.string.adoor_stop_time);
        // The rows pair 08:00 with 08:30, then 09:00 with an empty cell because the tag is still
        // moving at the end of the day.
        List<String> rows = Arrays.asList(moving + " 08:00:00", still + " 08:30:00", moving + " 09:00:00", "");
        assertEquals(rows, lines(list));

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // The first and third stored records in time order must both be marked read after today is
        // fetched.
        idleUntil(() -> "1".equals(records(bind).get(0).getRead()) && "1".equals(records(bind).get(2).getRead()));
        // The fetch leaves the displayed lines the same.
        assertEquals(rows, lines(list));
    }

    /** Binds a tag and activates it through the form its tile opens, at the located street. */
    private DeviceBind activated(String imei, String name) {
        // The bind type "Seal" makes the tile open AddSealAct.
        DeviceBind bind = bind(imei, "Seal");
        activateAs(form(bind), name);
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    /** The activation form the tile opens, once the phone's location has answered. */
    private static AddSealAct form(DeviceBind bind) {
        AddSealAct add = located(fromTile(main(), bind.getDeviceid(), AddSealAct.class));
        // The wait ensures no dialog is still showing before the caller fills the form.
        idleUntil(() -> !dialog().isShowing());
        return add;
    }

    private static String table(DeviceBind bind) {
        // unique() reads the single state row kept for this bind.
        return DaoManager.getSealTableDao().queryBuilder().where(SealTableDao.Properties.Did.eq(bind.getId())).unique().getStatus();
    }

    private static List<SealRecord> records(DeviceBind bind) {
        // Records are sorted by time ascending so that tests can index them in report order.
        return DaoManager.getSealRecordDao().queryBuilder().where(SealRecordDao.Properties.Did.eq(bind.getId()))
                .orderAsc(SealRecordDao.Properties.Time).list();
    }

    /** A seal-tag report: state 1 moving, 0 still. */
    private static JSONArray seal(int state, int battery, String time) throws Exception {
        return DoorSteps.report(IMEI, "state", state, battery, time);
    }
}
