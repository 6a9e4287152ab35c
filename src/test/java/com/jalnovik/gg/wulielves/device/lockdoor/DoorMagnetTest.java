/*
 * Robolectric tests that drive the door-magnet sensor through its screens: activation, the home
 * screen, the alarm switch, settings, unbinding and the records list. setUp signs in before every
 * test. Most tests then call activated(), which binds the one IMEI, fills the activation form and
 * reloads the bind row. Reports are placed on the server with server.report before a screen opens,
 * while push delivers one to a screen that is already open. door() builds both kinds of report.
 * Each test checks three places: the text and toasts on screen, the server's device, contact and
 * command data, and the local DAO tables, which are keyed by the bind row's id.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.offline;
import static com.jalnovik.gg.wulielves.TestSupport.online;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.main;
import static com.jalnovik.gg.wulielves.device.Screens.push;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.open;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.pickDay;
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
import android.widget.ListView;

import bean.DeviceBind;
import bean.DoorMagnetismRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps;

import dao.ContactManagerDao;
import dao.DoorMagnetismRecordDao;
import dao.DoorMagnetismSetDao;
import manager.DaoManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DoorMagnetTest {
    /**
     * Every report built by door() carries this value as its SN, so reports only reach the device
     * that activated() bound under the same IMEI.
     */
    private static final String IMEI = "863000000000001";
    /**
     * Replaced in setUp before each test; tests read devices, contacts and commands back from it
     * to check what the app sent.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000007", "abc123");
    }

    /** Binding the sensor by IMEI opens its activation form; activating stores it as active. */
    @Test
    public void activate() {
        // The returned row is reloaded after activation, so its status and address are the stored
        // values, not the ones set on the form.
        DeviceBind bind = activated();
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", bind.getDeviceads());
        assertEquals("大门", server.device(bind.getDeviceid()).optString("devicename"));
        // Activation alone writes the settings row with an interval of 30; unique() expects at
        // most one row for this bind id.
        assertEquals("30", DaoManager.getDoorMagnetismSetDao().queryBuilder()
                .where(DoorMagnetismSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
    }

    /** Refusals: each check of AddLockdoorPresenter shows its text. */
    @Test
    public void activationRefusals() {
        // The device is bound but left inactive, so the stored status of 0 can show that none of
        // the refused submissions activated it.
        DeviceBind bind = bind(IMEI, "DoorMagnetism");
        // The form is opened from the intent the bind started and given a location fix, then
        // refusals runs the FORM checks against the activation button.
        refusals(located(openStarted(AddLockDoorActivity.class)), FORM, R.id.addlockdoor_tv_activation, true, false);
        // The row is loaded again from the database, because a stale in-memory status would hide
        // an activation.
        assertEquals(Integer.valueOf(0), DaoManager.getDeviceBindDao().load(bind.getId()).getStatus());
    }

    /** With no reports the home says so; then it shows the last opening and closing, the battery and that the door is open. */
    @Test
    public void home() throws Exception {
        DeviceBind bind = activated();
        // The screen is opened before any report exists so that the no-data toast can appear; the
        // later home screen is a separate instance.
        LookDoorHomeActivity empty = fromTile(main(), bind.getDeviceid(), LookDoorHomeActivity.class);
        idleUntil(() -> empty.getString(R.string.the_current_no_data).equals(toast()));
        // Worked example: open at 08:00, closed at 09:00 and open at 10:00 with the battery down
        // to 70.
        server.report(bind.getDeviceid(), door(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), door(0, 80, today() + " 09:00:00"));
        server.report(bind.getDeviceid(), door(1, 70, today() + " 10:00:00"));
        LookDoorHomeActivity home = DoorSteps.home(bind, LookDoorHomeActivity.class);

        assertEquals("大门" + home.getString(R.string.door_str), text(home, R.id.door_device_name));
        // The most recent opening is 10:00, not 08:00, so the screen must take the latest report
        // with state 1.
        assertEquals(home.getString(R.string.door_open_time_str) + today() + " 10:00:00", text(home, R.id.door_open_time));
        // The only closing is 09:00, which comes before the final opening, so the opening and
        // closing times are tracked apart.
        assertEquals(home.getString(R.string.door_close_time_str) + today() + " 09:00:00", text(home, R.id.door_up_time));
        // The battery comes from the newest report (70), not from the first two (80).
        assertEquals(home.getString(R.string.the_remaining_str) + "：70%", text(home, R.id.door_battery_text));
        // The last report has state 1, so the door shows as open.
        assertEquals(home.getString(R.string.open_str), text(home, R.id.door_state_title));
        // All three reports are stored as records because each one changes the door's state.
        assertEquals(3, records(bind).size());
    }

    /** A push that the door closed updates the home and is stored. */
    @Test
    public void livePush() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), door(1, 80, today() + " 08:00:00"));
        LookDoorHomeActivity home = DoorSteps.home(bind, LookDoorHomeActivity.class);
        // Unlike server reports, the push carries its state as the string "0", which is why door()
        // takes an Object.
        push(bind.getDeviceid(), door("0", 80, today() + " 11:00:00"));
        // The wait ends when the closing time reflects the push, since that is the field the
        // closing report updates.
        idleUntil(() -> text(home, R.id.door_up_time).endsWith("11:00:00"));

        // A closing push leaves the last opening time alone.
        assertEquals(home.getString(R.string.door_open_time_str) + today() + " 08:00:00", text(home, R.id.door_open_time));
        assertEquals(home.getString(R.string.normal), text(home, R.id.door_state_title));
        // Two records: the 08:00 report fetched when the screen opened, plus the pushed closing.
        assertEquals(2, records(bind).size());
    }

    /** The switch turns the alarm on at the server; a refusal shows its text, and the next tap turns it off. */
    @Test
    public void alarmSwitch() throws Exception {
        DeviceBind bind = activated();
        LookDoorHomeActivity home = DoorSteps.home(bind, LookDoorHomeActivity.class);
        // The first tap turns the alarm on; the assertions below check both the label and the
        // alarmStatus stored on the server.
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "打开报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));

        // With the network off the tap fails. The label stays on, and because the next tap after
        // reconnecting turns the alarm off, the failed request must not have flipped the switch.
        offline();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "网络错误".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        online();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "关闭报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_close), text(home, R.id.door_state_text));
        assertEquals("0", server.device(bind.getDeviceid()).optString("alarmStatus"));
    }

    /** Settings save name, place, contact and the report interval (command DoorMagnetismIot); both screens close. */
    @Test
    public void settings() throws Exception {
        DeviceBind bind = activated();
        LookDoorHomeActivity home = DoorSteps.home(bind, LookDoorHomeActivity.class);
        // started() captures the intent that the home screen fired, so the settings result can be
        // fed back to the home screen later.
        click(home, R.id.door_set_img);
        Intent toSet = started(DoorSetActivity.class);
        DoorSetActivity set = open(DoorSetActivity.class, toSet);
        // The contact name entered at activation is shown prefilled.
        assertEquals("张三", text(set, R.id.door_uname));
        type(set, R.id.door_device_name, "后门");
        type(set, R.id.door_phone, "13700000000");
        // The report interval is changed from the activation default of 30 to 120.
        type(set, R.id.door_set_customtime, "120");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        assertEquals("后门", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("13700000000", server.contacts(bind.getDeviceid()).get(0).optString("phone"));
        // Only the first command is read; the command holds the interval under
        // paras.RawData.EmergencyFrequency as a string.
        JSONObject command = server.commands(bind.getDeviceid()).get(0);
        assertEquals("DoorMagnetismIot", command.optString("serviceId"));
        assertEquals("120", command.getJSONObject("paras").getJSONObject("RawData").optString("EmergencyFrequency"));
        // The local settings row is also changed from 30 to 120, so the server and the phone
        // agree.
        assertEquals("120", DaoManager.getDoorMagnetismSetDao().queryBuilder()
                .where(DoorMagnetismSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        assertEquals("后门", DaoManager.getDeviceBindDao().load(bind.getId()).getDevicename());
        // Handing the settings screen's result code back to the home screen closes the home screen
        // too.
        shadowOf(home).receiveResult(toSet, shadowOf(set).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    /** Refusals: each check of DoorSetPersenter shows its text and nothing is sent. */
    @Test
    public void settingsRefusals() {
        DeviceBind bind = activated();
        click(DoorSteps.home(bind, LookDoorHomeActivity.class), R.id.door_set_img);
        // Unlike the activation form, both trailing flags are true for the settings screen.
        refusals(openStarted(DoorSetActivity.class), SETTINGS, R.id.add_lockdoor_submit, true, true);
        // No command reached the server, so every refusal stopped the save before anything was
        // sent.
        assertTrue(server.commands(bind.getDeviceid()).isEmpty());
    }

    /** Unbinding removes the sensor at the server and its rows here; the tile goes. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        // One report is stored so that unbinding has a record row to delete.
        server.report(bind.getDeviceid(), door(1, 80, today() + " 08:00:00"));
        Activity main = main();
        LookDoorHomeActivity home = fromTile(main, bind.getDeviceid(), LookDoorHomeActivity.class);
        // The test waits until the home screen has saved that report locally; otherwise the zero
        // count below would prove nothing.
        idleUntil(() -> records(bind).size() == 1);
        click(home, R.id.door_set_img);
        DoorSetActivity set = openStarted(DoorSetActivity.class);
        removeDevice(set);

        assertEquals(set.getString(R.string.device_remove_the_binding_yes), toast());
        // 10002 is the result code the settings screen sets after unbinding.
        assertEquals(10002, shadowOf(set).getResultCode());
        // The server marks the device as unbound by clearing its uid.
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        assertEquals(0, DaoManager.getContactManagerDao().queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).count());
        // A sum of counts is zero only when each count is zero. The DoorMagnetism and
        // DoorMagnetismSet counts cover the whole tables, not just this bind.
        assertEquals(0, records(bind).size() + DaoManager.getDoorMagnetismDao().count() + DaoManager.getDoorMagnetismSetDao().count());
        // The main screen drops the device's tile after the unbind.
        idleUntil(() -> tile(main, bind.getDeviceid()) == null);
    }

    /** Only changes of state make rows (a repeated opening and a normal report are passed over; the day ends open); the calendar fetches the day and marks it read. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        // Worked example: open at 08:00, open again at 08:30, a normal report at 08:45, closed at
        // 09:00, open at 10:00.
        server.report(bind.getDeviceid(), door(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), door(1, 80, today() + " 08:30:00"));
        // A normalReport array has no state field, so it cannot start or end a row.
        server.report(bind.getDeviceid(), new JSONArray().put(new JSONObject().put("SN", IMEI))
                .put(new JSONObject().put("dataType", "normalReport").put("battery", 80).put("time", today() + " 08:45:00")));
        server.report(bind.getDeviceid(), door(0, 80, today() + " 09:00:00"));
        server.report(bind.getDeviceid(), door(1, 80, today() + " 10:00:00"));
        click(DoorSteps.home(bind, LookDoorHomeActivity.class), R.id.door_record_text);
        DoorRecordActivity record = openStarted(DoorRecordActivity.class);
        ListView list = (ListView) record.findViewById(R.id.record_listview);
        String open = record.getString(R.string.adoor_open_time);
        // The list pairs each opening with the following closing: 08:00 with 09:00, then 10:00
        // with nothing, because the day ends open. The repeated opening and the normal report add
        // no lines.
        List<String> rows = Arrays.asList(open + " 08:00:00", record.getString(R.string.adoor_close_time) + " 09:00:00",
                open + " 10:00:00", "");
        assertEquals(rows, lines(list));

        // Picking today in the calendar fetches that day again from the server.
        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // The wait uses the fourth stored record in time order, so at least four rows must exist
        // once the day has been fetched.
        idleUntil(() -> "1".equals(records(bind).get(3).getRead()));
        // Marking records as read after the fetch leaves the displayed lines unchanged.
        assertEquals(rows, lines(list));
    }

    /** Bound by IMEI, which opens the form, and activated as 大门 at the location fix. */
    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "DoorMagnetism");
        // The form opened by the bind is given a location fix before it is filled, which is where
        // the stored address comes from.
        AddLockDoorActivity add = located(openStarted(AddLockDoorActivity.class));
        activateAs(add, "大门");
        // The success toast is checked here, so every test that starts from activated() fails
        // early if activation failed.
        assertEquals(add.getString(R.string.app_activation_success), toast());
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    /**
     * Records are sorted by time ascending so that the records test can index them in report
     * order.
     */
    private static List<DoorMagnetismRecord> records(DeviceBind bind) {
        return DaoManager.getDoorMagnetismRecordDao().queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(bind.getId()))
                .orderAsc(DoorMagnetismRecordDao.Properties.Time).list();
    }

    /** A door-magnet report: state 1 open, 0 closed (a push carries it as a string). */
    private static JSONArray door(Object state, int battery, String time) throws Exception {
        // state is an Object so that the same helper can build reports with int states and pushes
        // with string states.
        return DoorSteps.report(IMEI, "state", state, battery, time);
    }
}
