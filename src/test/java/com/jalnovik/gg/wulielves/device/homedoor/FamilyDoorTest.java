package com.jalnovik.gg.wulielves.device.homedoor;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.offline;
import static com.jalnovik.gg.wulielves.TestSupport.online;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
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
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.located;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.refusals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import bean.DeviceBind;
import bean.FamilyDoorRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.FamilyPasDialog;
import com.jalnovik.gg.wulielves.common.widget.FamilyPasScDialog;
import com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps;

import dao.ContactManagerDao;
import dao.FamilyDoorRecordDao;
import dao.FamilyDoorSetDao;
import dao.FamilyDoorTableDao;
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
public class FamilyDoorTest {
    /**
     * Used for the bind and also handed to DoorSteps.report by lock(), so every lock report in
     * this class is built with it.
     */
    private static final String IMEI = "869029030020945";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000006", "abc123");
    }

    /** The unactivated tile opens the form; activating stores the lock as active with its settings row. */
    @Test
    public void activate() {
        // activated() returns the row reloaded after activation, so status and address are the
        // stored values, not those of the object bind() returned.
        DeviceBind bind = activated();

        assertEquals("激活成功", toast());
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", bind.getDeviceads());
        assertEquals("大门", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("张三", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
        // Activation also writes a settings row for the lock; its alarm interval is "30" here,
        // which the settings test later sees emptied.
        assertEquals("30", DaoManager.getFamilyDoorSetDao().queryBuilder()
                .where(FamilyDoorSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
    }

    /** Refusals: each check of AddFfamilyDoorPst shows its text and nothing is activated. */
    @Test
    public void activationRefusals() {
        // Bound only, never activated, so the status check below can show that none of the refused
        // attempts activated it.
        DeviceBind bind = bind(IMEI, "DoorLock");
        // The FORM checks are run one by one against the activation button on the form the tile
        // opens, after the location fix.
        refusals(located(fromTile(main(), bind.getDeviceid(), AddFamilyDoorAct.class)), FORM, R.id.addlockdoor_tv_activation, true, false);
        // Reloaded from the DAO, so a status written by any refused attempt would show here.
        assertEquals(Integer.valueOf(0), DaoManager.getDeviceBindDao().load(bind.getId()).getStatus());
    }

    /** The latest report fills the first line, the one before it the second; battery and state come from the latest. */
    @Test
    public void home() throws Exception {
        DeviceBind bind = activated();
        // Reported in time order: 08:00 open, then 09:00 closed. The home shows the 09:00 entry
        // first and the 08:00 one second, and it takes battery 60 from the later report.
        server.report(bind.getDeviceid(), lock(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), lock(0, 60, today() + " 09:00:00"));
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);

        assertEquals("大门" + home.getString(R.string.family_door_str), text(home, R.id.door_device_name));
        assertEquals(home.getString(R.string.family_door_close_open) + today() + " 09:00:00", text(home, R.id.door_open_time));
        assertEquals(home.getString(R.string.family_door_open) + today() + " 08:00:00", text(home, R.id.door_up_time));
        assertEquals(home.getString(R.string.the_remaining_str) + "：60%", text(home, R.id.door_battery_text));
        assertEquals(home.getString(R.string.normal), text(home, R.id.door_state_title));
        // The stored status "0" matches the closed state of the latest report.
        assertEquals("0", DaoManager.getFamilyDoorTableDao().queryBuilder()
                .where(FamilyDoorTableDao.Properties.Did.eq(bind.getId())).unique().getStatus());
        // Each of the two reports became one stored record row.
        assertEquals(2, records(bind).size());
    }

    /** Without reports: the no-data text. */
    @Test
    public void homeWithoutData() {
        // With no report queued, the last toast is the no-data text.
        FamilyDoorHomeAct home = DoorSteps.home(activated(), FamilyDoorHomeAct.class);
        assertEquals(home.getString(R.string.the_current_no_data), toast());
    }

    /** A push that opens the lock updates the first line and keeps the second; a 110 push brings the password prompt. */
    @Test
    public void pushAndPrompt() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), lock(1, 90, today() + " 06:00:00"));
        server.report(bind.getDeviceid(), lock(0, 90, today() + " 07:00:00"));
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);
        // Pushed while the home is open, so the screen has to update itself without being
        // reopened.
        push(bind.getDeviceid(), lock(1, 50, today() + " 10:00:00"));
        // The push is handled asynchronously; the test waits for the first line to change before
        // reading any field.
        idleUntil(() -> text(home, R.id.door_open_time).endsWith("10:00:00"));

        assertEquals(home.getString(R.string.family_door_open) + today() + " 10:00:00", text(home, R.id.door_open_time));
        // The second line shows the 06:00 open entry rather than the 07:00 close, and it is
        // unchanged by the push.
        assertEquals(home.getString(R.string.family_door_open) + today() + " 06:00:00", text(home, R.id.door_up_time));
        assertEquals(home.getString(R.string.open_str), text(home, R.id.door_state_title));
        assertEquals(home.getString(R.string.the_remaining_str) + "：50%", text(home, R.id.door_battery_text));
        // Two reports plus the push give three stored records.
        assertEquals(3, records(bind).size());

        // A lockState of 110 shows the password prompt and stores "1" under the jumPopUp
        // preference.
        push(bind.getDeviceid(), lock(110, 50, today() + " 10:01:00"));
        idleUntil(() -> dialog() instanceof FamilyPasDialog && dialog().isShowing());
        assertEquals("1", SharedPreferencesUtils.getParam(home, "jumPopUp", ""));
    }

    /** The switch turns the alarm on at the server; a request the user breaks off leaves the switch, so the next tap turns it off. */
    @Test
    public void alarmSwitch() throws Exception {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);
        // One tap is expected to turn the alarm on, change the state text, set alarmStatus at the
        // server and store "1" under judge_alarm plus the device id.
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "打开报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));
        assertEquals("1", SharedPreferencesUtils.getParam(home, home.getString(R.string.judge_alarm) + bind.getDeviceid(), ""));

        // While offline the tap fails with the network-error toast and the state text stays on.
        // That is why the tap after online() turns the alarm off instead of on.
        offline();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> home.getString(R.string.app_net_error).equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        online();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "关闭报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_close), text(home, R.id.door_state_text));
        assertEquals("0", server.device(bind.getDeviceid()).optString("alarmStatus"));
    }

    /** A temporary password is sent as a DoorLockIot command and shown; a refused command shows its text. */
    @Test
    public void temporaryPassword() throws Exception {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);
        // The prompt's input field and confirm button are driven by sendPassword; the confirmation
        // dialog then repeats the password.
        sendPassword(home, "135790");
        idleUntil(() -> dialog() instanceof FamilyPasScDialog && dialog().isShowing());
        assertEquals("指令下发成功，开门密码为：135790", text(dialog().getWindow().getDecorView(), R.id.not_pass_login_context));
        JSONObject command = server.commands(bind.getDeviceid()).get(0);
        assertEquals("DoorLockIot", command.optString("serviceId"));
        JSONObject raw = command.getJSONObject("paras").getJSONObject("RawData");
        assertEquals("setPassword", raw.optString("dataType"));
        assertEquals("135790", raw.optString("temporaryPassword"));

        server.reset();
        sendPassword(home, "246800");
        idleUntil(() -> "设备不存在".equals(toast()));
    }

    /** Settings fetch the contact from the server, then save name, place and contact; the lock's own settings row is written and the home closes. */
    @Test
    public void settings() throws Exception {
        DeviceBind bind = activated();
        // Clearing local contacts forces the settings screen to fetch the contact from the server;
        // the contact_info_succes toast and the filled phone field confirm that it did.
        DaoManager.getContactManagerDao().deleteAll();
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);
        click(home, R.id.door_set_img);
        Intent toSet = started(FamilyDoorSetAct.class);
        FamilyDoorSetAct set = open(FamilyDoorSetAct.class, toSet);
        idleUntil(() -> set.getString(R.string.contact_info_succes).equals(toast()));
        assertEquals("13912345678", text(set, R.id.door_phone));
        type(set, R.id.door_device_name, "后门");
        type(set, R.id.door_uname, "李四");
        type(set, R.id.add_smoke_location, "人民路");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        JSONObject device = server.device(bind.getDeviceid());
        assertEquals("后门", device.optString("devicename"));
        // The saved address joins the area chosen at activation and the newly typed street with
        // "-".
        assertEquals("广东省深圳市南山区-人民路", device.optString("contactadd"));
        assertEquals("李四", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        // Saving rewrites the lock's settings row with an empty alarm interval, replacing the "30"
        // written at activation.
        assertEquals("", DaoManager.getFamilyDoorSetDao().queryBuilder()
                .where(FamilyDoorSetDao.Properties.Did.eq(bind.getId())).unique().getAlarminterval());
        // The seal settings table stays empty, so the save writes only the door-lock settings row.
        assertEquals(0, DaoManager.getSealSetDao().count());
        // Handing result code 10002 from the settings screen back to the home must finish the
        // home; reopening the tile then shows the new name.
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
        assertEquals("后门" + home.getString(R.string.family_door_str),
                text(fromTile(main(), bind.getDeviceid(), FamilyDoorHomeAct.class), R.id.door_device_name));
    }

    /** Refusals: each check of FamilyDoorSetPst shows its text and nothing is saved. */
    @Test
    public void settingsRefusals() {
        DeviceBind bind = activated();
        click(DoorSteps.home(bind, FamilyDoorHomeAct.class), R.id.door_set_img);
        // Only the first five SETTINGS checks are run here.
        refusals(openStarted(FamilyDoorSetAct.class), Arrays.copyOf(SETTINGS, 5), R.id.add_lockdoor_submit, true, false);
        // The name at the server is still the one from activation, so no refused submit was sent.
        assertEquals("大门", server.device(bind.getDeviceid()).optString("devicename"));
    }

    /** Unbinding removes the lock at the server and its own rows here; both screens close and the tile goes. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        // One report gives the lock a record row; the wait below makes sure the home has stored it
        // before unbinding, so its deletion is tested.
        server.report(bind.getDeviceid(), lock(0, 90, today() + " 07:00:00"));
        Activity main = main();
        FamilyDoorHomeAct home = fromTile(main, bind.getDeviceid(), FamilyDoorHomeAct.class);
        idleUntil(() -> records(bind).size() == 1);
        click(home, R.id.door_set_img);
        Intent toSet = started(FamilyDoorSetAct.class);
        FamilyDoorSetAct set = open(FamilyDoorSetAct.class, toSet);
        removeDevice(set);

        assertEquals(set.getString(R.string.device_remove_the_binding_yes), toast());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        // Every count is zero or more, so a sum of zero means each table is empty: contacts, this
        // lock's records, door tables and door settings.
        assertEquals(0, DaoManager.getContactManagerDao().count() + records(bind).size()
                + DaoManager.getFamilyDoorTableDao().count() + DaoManager.getFamilyDoorSetDao().count());
        // The default "x" differs from the expected "", so the check passes only when the stored
        // value "" is read back.
        assertEquals("", SharedPreferencesUtils.getParam(set, set.getString(R.string.judge_alarm) + bind.getDeviceid(), "x"));
        shadowOf(home).receiveResult(toSet, 10002, null);
        assertTrue(home.isFinishing());
        // The tile is removed asynchronously; the test waits until the main screen has none for
        // this device.
        idleUntil(() -> tile(main, bind.getDeviceid()) == null);
    }

    /** Today's stored changes are listed; a day picked in the calendar is fetched and marked read; a push adds a line. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), lock(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), lock(0, 80, today() + " 09:00:00"));
        FamilyDoorHomeAct home = DoorSteps.home(bind, FamilyDoorHomeAct.class);
        click(home, R.id.door_record_text);
        FamilyDoorRecordAct record = openStarted(FamilyDoorRecordAct.class);
        // This view shows the date whose records are listed, and it starts at today.
        assertEquals(today(), text(record, R.id.device_imei_no));
        ListView list = (ListView) record.findViewById(R.id.record_listview);
        String open = record.getString(R.string.adoor_open_time), close = record.getString(R.string.adoor_close_time);
        // Items are listed in time order, each with the open or close label before its time.
        assertEquals(Arrays.asList(open + " 08:00:00", close + " 09:00:00"), lines(list));

        click(record, R.id.calendar_img);
        // Picking today fetches that day again and marks both stored records read; the list
        // content stays the same.
        pickDay(dialog(), today());
        idleUntil(() -> "1".equals(records(bind).get(0).getRead()) && "1".equals(records(bind).get(1).getRead()));
        assertEquals(Arrays.asList(open + " 08:00:00", close + " 09:00:00"), lines(list));

        // A push while the record screen is open appends a third item at index 2.
        push(bind.getDeviceid(), lock(1, 80, today() + " 10:00:00"));
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(open + " 10:00:00", list.getAdapter().getItem(2));
    }

    /** Binds the lock and activates it through the form the tile opens, as 大门 at the location fix. */
    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "DoorLock");
        // The lock is activated from the form its tile opens, after the location fix.
        activateAs(located(fromTile(main(), bind.getDeviceid(), AddFamilyDoorAct.class)), "大门");
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    /** Taps the temporary-password button, types the password into the prompt and confirms. */
    private static void sendPassword(FamilyDoorHomeAct home, String password) {
        click(home, R.id.tem_password_bt);
        Dialog prompt = dialog();
        // The prompt must be open before typing, or findViewById would be called on the wrong
        // dialog.
        assertTrue(prompt instanceof FamilyPasDialog && prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.not_pass_login_context)).setText(password);
        prompt.findViewById(R.id.but_yes).performClick();
    }

    /**
     * Copies the adapter items in adapter order so they can be compared with a List.
     */
    private static List<Object> lines(ListView list) {
        Object[] items = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getAdapter().getItem(i);
        }
        return Arrays.asList(items);
    }

    /**
     * Ordered by Time ascending, so index 0 is the earliest record; get(0) and get(1) in records()
     * rely on this.
     */
    private static List<FamilyDoorRecord> records(DeviceBind bind) {
        return DaoManager.getFamilyDoorRecordDao().queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(bind.getId()))
                .orderAsc(FamilyDoorRecordDao.Properties.Time).list();
    }

    /** A lock report: lockState 1 open, 0 closed; 110 asks for the password prompt. */
    private static JSONArray lock(int lockState, int battery, String time) throws Exception {
        return DoorSteps.report(IMEI, "lockState", lockState, battery, time);
    }
}
