package com.jalnovik.gg.wulielves.device.fuelgas;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.offline;
import static com.jalnovik.gg.wulielves.TestSupport.online;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.day;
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
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.pickArea;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.pickContact;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.refusals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import bean.DeviceBind;
import bean.FulgasRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;

import dao.ContactManagerDao;
import dao.FulgasDao;
import dao.FulgasRecordDao;
import dao.FulgasSetDao;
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
public class GasTest {
    /**
     * Used both as the bound device id and as the SN in element [0] of every report built by
     * gas().
     */
    private static final String IMEI = "862000000000001";
    /**
     * Kept for assertions on devices, contacts, commands and reports; tests also queue reports
     * through it.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000005", "abc123");
    }

    /** The unactivated tile opens the form; area and contact are picked; activating stores the device as active. */
    @Test
    public void activate() {
        DeviceBind bind = bind(IMEI, "Gas");
        Activity main = main();
        // located waits for the area to be filled from the location fix first, so the pickArea
        // below replaces that value rather than racing it.
        final AddFulgasActivity add = located(fromTile(main, bind.getDeviceid(), AddFulgasActivity.class));
        pickArea(add, R.id.addlockdoor_tv_area, "浙江省", "杭州市", "西湖区");
        pickContact(add, R.id.add_lockdoor_phone_img, "赵六", "+86 139 8765 4321");
        // The picked number "+86 139 8765 4321" lands in the field as 13987654321, so the form
        // drops the country prefix and the spaces.
        assertEquals("13987654321", text(add, R.id.addlockdoor_et_contactphone));
        type(add, R.id.addlockdoor_et_name, "厨房");
        type(add, R.id.addlockdoor_et_address, "科技南路1-3");
        click(add, R.id.addlockdoor_tv_activation);
        // The form finishes itself once activation succeeds; waiting for that makes sure the toast
        // and the stored rows are final.
        idleUntil(add::isFinishing);

        assertEquals(add.getString(R.string.app_activation_success), toast());
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        // The stored address is the picked area, a dash, then the street: "浙江省杭州市西湖区" + "-" +
        // "科技南路1-3".
        assertEquals("浙江省杭州市西湖区-科技南路1-3", stored.getDeviceads());
        assertEquals("科技南路1-3", SharedPreferencesUtils.getParam(add, "deviceAddr", ""));
        assertEquals("厨房", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("赵六", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
        assertEquals("13987654321", server.contacts(bind.getDeviceid()).get(0).optString("phone"));
        // The interval was never typed, so activation stores the default of "30".
        assertEquals("30", DaoManager.getFulgasSetDao().queryBuilder()
                .where(FulgasSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        // startsWith is used because the tile title may carry more text after the name.
        idleUntil(() -> text(tile(main, bind.getDeviceid()), R.id.home_item_tv_title).startsWith("厨房"));
    }

    /** Refusals: each check of FulgasAddPresenter shows its text and nothing is activated. */
    @Test
    public void activationRefusals() {
        DeviceBind bind = bind(IMEI, "Gas");
        // FORM has five ids, so each case's sixth value (the interval) is never typed. tenChars is
        // true because the form checks the location length, and interval is false because the form
        // has no interval field.
        refusals(form(bind), FORM, R.id.addlockdoor_tv_activation, true, false);
        // Status 0 confirms that none of the refused submits activated the device.
        assertEquals(Integer.valueOf(0), DaoManager.getDeviceBindDao().load(bind.getId()).getStatus());
    }

    /** The home shows the latest alarm and recovery from DeviceData, the battery and the state; records are stored. */
    @Test
    public void home() throws Exception {
        DeviceBind bind = activated();
        // An alarm at 08:00 with 80% battery, then a recovery at 09:00 with 60%. The battery and
        // state shown must come from the later report.
        server.report(bind.getDeviceid(), gas(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), gas(0, 60, today() + " 09:00:00"));
        FulgasHomeActivity home = DoorSteps.home(bind, FulgasHomeActivity.class);

        assertEquals("厨房" + home.getString(R.string.fulgas_str), text(home, R.id.door_device_name));
        assertEquals(home.getString(R.string.fulgas_open_time_str) + today() + " 08:00:00", text(home, R.id.door_open_time));
        assertEquals(home.getString(R.string.fulgas_close_time_str) + today() + " 09:00:00", text(home, R.id.door_up_time));
        assertEquals(home.getString(R.string.the_remaining_str) + "：60%", text(home, R.id.door_battery_text));
        assertEquals(home.getString(R.string.normal), text(home, R.id.door_state_title));
        // Both reports are stored as records when DeviceData answers.
        assertEquals(2, records(bind).size());
        // The FulgasDao row keeps only the latest status, "0" from the 09:00 recovery.
        assertEquals("0", DaoManager.getFulgasDao().queryBuilder().where(FulgasDao.Properties.Did.eq(bind.getId())).unique().getStatus());
    }

    /** Without reports: the no-data text. */
    @Test
    public void homeWithoutData() {
        DeviceBind bind = activated();
        FulgasHomeActivity home = fromTile(main(), bind.getDeviceid(), FulgasHomeActivity.class);
        // With no reports queued, only the no-data toast is expected.
        idleUntil(() -> home.getString(R.string.the_current_no_data).equals(toast()));
    }

    /** A push for this detector turns the home to alarm and is stored; one for another device is ignored. */
    @Test
    public void livePush() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), gas(0, 90, today() + " 07:00:00"));
        FulgasHomeActivity home = DoorSteps.home(bind, FulgasHomeActivity.class);
        // The foreign push is sent first and at the same time as the real one, so only its 90%
        // battery and an extra stored record would reveal it. The battery check of 50% and the
        // count of 2 (the 07:00 report plus this push) rule both out.
        push("another-device", gas(1, 90, today() + " 10:00:00"));
        push(bind.getDeviceid(), gas(1, 50, today() + " 10:00:00"));
        // Waiting on the open time makes sure the real push has been applied before the other
        // fields are checked.
        idleUntil(() -> text(home, R.id.door_open_time).endsWith("10:00:00"));

        assertEquals(home.getString(R.string.fulgas_close_time_str) + today() + " 07:00:00", text(home, R.id.door_up_time));
        assertEquals(home.getString(R.string.open_str), text(home, R.id.door_state_title));
        assertEquals(home.getString(R.string.the_remaining_str) + "：50%", text(home, R.id.door_battery_text));
        assertEquals(2, records(bind).size());
    }

    /** The switch turns the alarm on at the server; a refusal shows its text and leaves the switch, so the next tap turns it off. */
    @Test
    public void alarmSwitch() throws Exception {
        DeviceBind bind = activated();
        FulgasHomeActivity home = DoorSteps.home(bind, FulgasHomeActivity.class);
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "打开报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));
        // The alarm state is also kept in shared preferences under judge_alarm followed by the
        // device id.
        assertEquals("1", SharedPreferencesUtils.getParam(home, home.getString(R.string.judge_alarm) + bind.getDeviceid(), ""));

        // With the network off, the request fails with "网络错误". The state text staying open shows
        // the switch did not flip, which is why the next tap turns it off.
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

    /** Settings fetch the contact from the server, then save name, place, contact and interval; the home closes and the tile shows the new name. */
    @Test
    public void settings() throws Exception {
        DeviceBind bind = bind(IMEI, "Gas");
        AddFulgasActivity add = form(bind);
        type(add, R.id.addlockdoor_et_address, "科技南路1-3");
        // The street is typed before activateAs, which fills in only name and contact, so the
        // settings screen can show it later.
        activateAs(add, "厨房");
        // Clearing the local contacts makes the settings screen fetch the contact from the server,
        // which produces the contact_info_succes toast.
        DaoManager.getContactManagerDao().deleteAll();
        FulgasHomeActivity home = DoorSteps.home(bind, FulgasHomeActivity.class);
        click(home, R.id.door_set_img);
        // The launching intent is kept so that the same intent can be fed back to the home as the
        // result below.
        Intent toSet = started(FulgasSetActivity.class);
        FulgasSetActivity set = open(FulgasSetActivity.class, toSet);
        idleUntil(() -> set.getString(R.string.contact_info_succes).equals(toast()));
        assertEquals("13912345678", text(set, R.id.door_phone));
        // The location field shows only the street, without the located area in front of it.
        assertEquals("科技南路1-3", text(set, R.id.add_smoke_location));
        type(set, R.id.door_device_name, "阳台");
        type(set, R.id.door_uname, "李四");
        type(set, R.id.add_smoke_location, "人民路");
        type(set, R.id.door_set_customtime, "60");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        assertEquals(10002, shadowOf(set).getResultCode());
        JSONObject device = server.device(bind.getDeviceid());
        assertEquals("阳台", device.optString("devicename"));
        // The area was never re-picked, so the saved address joins the located area with the new
        // street.
        assertEquals("广东省深圳市南山区-人民路", device.optString("contactadd"));
        assertEquals("李四", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        List<JSONObject> commands = server.commands(bind.getDeviceid());
        assertEquals("GasIot", commands.get(0).optString("serviceId"));
        // The interval reaches the device as a GasIot command whose RawData carries
        // EmergencyFrequency "60". It is also stored locally, as checked next.
        assertEquals("60", commands.get(0).getJSONObject("paras").getJSONObject("RawData").optString("EmergencyFrequency"));
        assertEquals("60", DaoManager.getFulgasSetDao().queryBuilder()
                .where(FulgasSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
        FulgasHomeActivity again = fromTile(main(), bind.getDeviceid(), FulgasHomeActivity.class);
        // A freshly opened home shows the new name, so the rename reached the stored bind as well
        // as the server.
        assertEquals("阳台" + again.getString(R.string.fulgas_str), text(again, R.id.door_device_name));
    }

    /** Refusals: each check of FulgasSetPresenter shows its text and nothing is sent. */
    @Test
    public void settingsRefusals() {
        DeviceBind bind = activated();
        click(DoorSteps.home(bind, FulgasHomeActivity.class), R.id.door_set_img);
        // SETTINGS has six ids, so the interval column is typed too. The empty, "4" and "86401"
        // cases hit the missing, minimum and maximum checks.
        refusals(openStarted(FulgasSetActivity.class), SETTINGS, R.id.add_lockdoor_submit, true, true);
        // No command was sent, which shows that none of the refused submits got through.
        assertTrue(server.commands(bind.getDeviceid()).isEmpty());
    }

    /** Unbinding from the settings removes the device at the server and here; both screens close and the tile goes. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), gas(0, 90, today() + " 07:00:00"));
        Activity main = main();
        FulgasHomeActivity home = fromTile(main, bind.getDeviceid(), FulgasHomeActivity.class);
        // Waiting until the home's DeviceData answer has stored its one record means unbinding has
        // a record to delete.
        idleUntil(() -> records(bind).size() == 1);
        click(home, R.id.door_set_img);
        Intent toSet = started(FulgasSetActivity.class);
        FulgasSetActivity set = open(FulgasSetActivity.class, toSet);
        removeDevice(set);

        assertEquals(set.getString(R.string.device_remove_the_binding_yes), toast());
        // The server no longer links the device to a user, because its uid is empty.
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        assertEquals(0, DaoManager.getContactManagerDao().queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).count());
        assertEquals(0, records(bind).size());
        // Both counts are non-negative, so a sum of zero means both tables are empty.
        assertEquals(0, DaoManager.getFulgasDao().count() + DaoManager.getFulgasSetDao().count());
        // The default "x" is not returned, so the preference was overwritten with "" rather than
        // removed.
        assertEquals("", SharedPreferencesUtils.getParam(set, set.getString(R.string.judge_alarm) + bind.getDeviceid(), "x"));
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
        // The main screen drops the tile once it refreshes after the unbind.
        idleUntil(() -> tile(main, bind.getDeviceid()) == null);
    }

    /** Today's stored records are listed; a day picked in the calendar is fetched and its records marked read; future days and days before activation are refused. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        // Two days back the detector was already active: the calendar marks that day unread.
        server.report(bind.getDeviceid(), day(-2) + " 10:00:00", gas(1, 80, day(-2) + " 10:00:00"));
        server.report(bind.getDeviceid(), gas(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), gas(0, 80, today() + " 09:00:00"));
        FulgasHomeActivity home = DoorSteps.home(bind, FulgasHomeActivity.class);
        click(home, R.id.door_record_text);
        final FulgasRecordActivity record = openStarted(FulgasRecordActivity.class);
        // The view named device_imei_no shows the date being listed.
        assertEquals(today(), text(record, R.id.device_imei_no));
        ListView list = (ListView) record.findViewById(R.id.record_listview);
        // Today's alarm and recovery share one row: the open time on the left and the close time
        // on the right.
        assertEquals(Arrays.asList(record.getString(R.string.afulgas_open_time) + " 08:00:00",
                record.getString(R.string.afulgas_close_time) + " 09:00:00"), lines(list));

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // Records are sorted by time, so indexes 1 and 2 are today's two reports and index 0 is
        // the older one.
        idleUntil(() -> "1".equals(records(bind).get(1).getRead()) && "1".equals(records(bind).get(2).getRead()));
        assertEquals(1, list.getAdapter().getCount());

        // This block runs only when day(-3) shares its first eight characters with today's date;
        // the future-day block below uses the same guard for day(1).
        if (day(-3).startsWith(today().substring(0, 8))) {
            click(record, R.id.calendar_img);
            pickDay(dialog(), day(-2));
            idleUntil(() -> "1".equals(records(bind).get(0).getRead()));
            assertEquals(day(-2), text(record, R.id.device_imei_no));
            // That day has an alarm without a recovery, so the right text is empty.
            assertEquals(Arrays.asList(record.getString(R.string.afulgas_open_time) + " 10:00:00", ""), lines(list));

            click(record, R.id.calendar_img);
            pickDay(dialog(), day(-3));
            // day(-3) is refused with choose_time_smallbd, while day(-2), which has a record, was
            // accepted.
            idleUntil(() -> record.getString(R.string.choose_time_smallbd).equals(toast()));
        }
        if (day(1).startsWith(today().substring(0, 8))) {
            click(record, R.id.calendar_img);
            pickDay(dialog(), day(1));
            // A day after today is refused with choose_time_bigone.
            idleUntil(() -> record.getString(R.string.choose_time_bigone).equals(toast()));
        }
    }

    private AddFulgasActivity form(DeviceBind bind) {
        // Opens the unactivated tile's form and waits until the location fix has filled in its
        // area.
        return located(fromTile(main(), bind.getDeviceid(), AddFulgasActivity.class));
    }

    /** The detector activated through its form as 厨房 at the location fix. */
    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "Gas");
        activateAs(form(bind), "厨房");
        // The bind is reloaded from the DAO so the returned copy reflects the activated status.
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    private static List<FulgasRecord> records(DeviceBind bind) {
        // Sorting ascending by time lets the tests address records by position, earliest first.
        return DaoManager.getFulgasRecordDao().queryBuilder().where(FulgasRecordDao.Properties.Did.eq(bind.getId()))
                .orderAsc(FulgasRecordDao.Properties.Time).list();
    }

    /** A gas report: alarmState 1 is an alarm, 0 back to normal. */
    private static JSONArray gas(int alarmState, int battery, String time) throws Exception {
        JSONArray report = DoorSteps.report(IMEI, "alarmState", alarmState, battery, time);
        // A gas report carries alarmType "1" next to alarmState in element [1].
        report.getJSONObject(1).put("alarmType", "1");
        return report;
    }
}
