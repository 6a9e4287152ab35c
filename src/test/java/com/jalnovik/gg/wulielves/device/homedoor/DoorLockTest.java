package com.jalnovik.gg.wulielves.device.homedoor;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.pickDay;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.today;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.FORM;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.SETTINGS;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.activateAs;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.located;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.refusals;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.tapTile;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import bean.DeviceBind;
import bean.FamilyDoorRecord;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps;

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
public class DoorLockTest {
    /** The lock whose pushes JPushReceiver watches for the password prompt. */
    private static final String IMEI = "869029030020944";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000006", "abc123");
    }

    /** H1: the unactivated tile opens the form; activating stores the lock as active with its settings row. */
    @Test
    public void activate() {
        DeviceBind bind = activated();
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("前门", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("30", setRow(bind).getAlarminterval());
    }

    /** H1 refusals: each check of AddFfamilyDoorPst shows its text. */
    @Test
    public void activationRefusals() {
        DeviceBind bind = bind(IMEI, "DoorLock");
        tapTile(bind.getDeviceid());
        refusals(located(openStarted(AddFamilyDoorAct.class)), FORM, R.id.addlockdoor_tv_activation, true, false);
        assertEquals(Integer.valueOf(0), DaoManager.getDeviceBindDao().load(bind.getId()).getStatus());
    }

    /** H2: the newest report fills the first line, the one before it the second, each labelled by its lock state. */
    @Test
    public void home() throws Exception {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = homeWithTwoReports(bind);
        assertEquals("前门" + home.getString(R.string.family_door_str), text(home, R.id.door_device_name));
        assertEquals(home.getString(R.string.the_remaining_str) + "：60%", text(home, R.id.door_battery_text));
        assertEquals(home.getString(R.string.normal), text(home, R.id.door_state_title));
        assertEquals(2, records(bind).size());
        assertEquals(1, DaoManager.getFamilyDoorTableDao().queryBuilder().where(FamilyDoorTableDao.Properties.Did.eq(bind.getId())).count());
    }

    /** H3: a lock-state-110 push brings up the password prompt once; an opening push fills the first line and keeps the second. */
    @Test
    public void livePush() throws Exception {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = homeWithTwoReports(bind);
        DoorSteps.push(bind.getDeviceid(), lock("110", 60, today() + " 10:00:00"));
        idleUntil(() -> dialog() != null && dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.not_pass_login_context) instanceof TextView);
        dialog().dismiss();

        DoorSteps.push(bind.getDeviceid(), lock("1", 60, today() + " 11:00:00"));
        idleUntil(() -> text(home, R.id.door_open_time).endsWith("11:00:00"));
        assertEquals(home.getString(R.string.family_door_open) + today() + " 08:00:00", text(home, R.id.door_up_time));
        assertEquals(home.getString(R.string.open_str), text(home, R.id.door_state_title));
        assertEquals(3, records(bind).size());
    }

    /** H4: the switch turns the alarm on at the server. */
    @Test
    public void alarmSwitch() {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = home(bind);
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "打开报警成功".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.door_state_text));
        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));
    }

    /** H5: a typed temporary password goes to the lock as setPassword and is shown back; a refusal shows its text. */
    @Test
    public void temporaryPassword() throws Exception {
        DeviceBind bind = activated();
        FamilyDoorHomeAct home = home(bind);
        click(home, R.id.tem_password_bt);
        Dialog ask = dialog();
        typePassword(ask, "135790");
        ask.findViewById(R.id.but_yes).performClick();
        idleUntil(() -> dialog() != ask && dialog().isShowing());

        assertEquals("指令下发成功，开门密码为：135790", ((TextView) dialog().findViewById(R.id.not_pass_login_context)).getText().toString());
        JSONObject command = server.commands(bind.getDeviceid()).get(0);
        assertEquals("DoorLockIot", command.optString("serviceId"));
        assertEquals("135790", command.getJSONObject("paras").getJSONObject("RawData").optString("temporaryPassword"));

        server.reset();
        click(home, R.id.tem_password_bt);
        typePassword(dialog(), "246800");
        dialog().findViewById(R.id.but_yes).performClick();
        idleUntil(() -> "设备不存在".equals(toast()));
    }

    /** H6: settings save name, place and contact; the lock's own settings row is written, not the seal's. */
    @Test
    public void settings() {
        DeviceBind bind = activated();
        click(home(bind), R.id.door_set_img);
        FamilyDoorSetAct set = openStarted(FamilyDoorSetAct.class);
        type(set, R.id.door_device_name, "侧门");
        type(set, R.id.door_uname, "王五");
        click(set, R.id.add_lockdoor_submit);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        assertEquals("侧门", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("王五", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        assertEquals("侧门", DaoManager.getDeviceBindDao().load(bind.getId()).getDevicename());
        assertEquals("", setRow(bind).getAlarminterval());
        assertEquals(0, DaoManager.getSealSetDao().count());
    }

    /** H6 refusals: each check of FamilyDoorSetPst shows its text. */
    @Test
    public void settingsRefusals() {
        DeviceBind bind = activated();
        click(home(bind), R.id.door_set_img);
        refusals(openStarted(FamilyDoorSetAct.class), Arrays.copyOf(SETTINGS, 5), R.id.add_lockdoor_submit, true, false);
        assertEquals("前门", server.device(bind.getDeviceid()).optString("devicename"));
    }

    /** H7: unbinding removes the lock at the server and its own rows here; the tile goes. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated();
        server.report(bind.getDeviceid(), null, lock(1, 80, today() + " 08:00:00"));
        MainActivity main = tapTile(bind.getDeviceid());
        FamilyDoorHomeAct home = openStarted(FamilyDoorHomeAct.class);
        idleUntil(() -> records(bind).size() == 1);
        click(home, R.id.door_set_img);
        FamilyDoorSetAct set = openStarted(FamilyDoorSetAct.class);
        click(set, R.id.remove_device);
        dialog().findViewById(R.id.add_contact_save).performClick();
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_remove_the_binding_yes), toast());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        assertEquals(0, records(bind).size() + DaoManager.getFamilyDoorTableDao().count() + DaoManager.getFamilyDoorSetDao().count());
        idleUntil(() -> tile(main.findViewById(R.id.home_recyclerView), bind.getDeviceid()) == null);
    }

    /** H8: today's records one per line; the calendar fetches the day and marks it read; a push adds a line. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated();
        click(homeWithTwoReports(bind), R.id.door_record_text);
        FamilyDoorRecordAct record = openStarted(FamilyDoorRecordAct.class);
        ListView list = (ListView) record.findViewById(R.id.record_listview);
        String open = record.getString(R.string.adoor_open_time);
        String close = record.getString(R.string.adoor_close_time);
        assertEquals(Arrays.asList(open + " 08:00:00", close + " 09:00:00"), lines(list));

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        idleUntil(() -> "1".equals(records(bind).get(0).getRead()) && "1".equals(records(bind).get(1).getRead()));
        assertEquals(Arrays.asList(open + " 08:00:00", close + " 09:00:00"), lines(list));

        DoorSteps.push(bind.getDeviceid(), lock("1", 80, today() + " 12:00:00"));
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(open + " 12:00:00", list.getAdapter().getItem(2));
    }

    private static List<Object> lines(ListView list) {
        Object[] lines = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = list.getAdapter().getItem(i);
        }
        return Arrays.asList(lines);
    }

    /** Opened at 08:00 (battery 80), closed at 09:00 (battery 60): the home shows the closing first, then the opening. */
    private FamilyDoorHomeAct homeWithTwoReports(DeviceBind bind) throws Exception {
        server.report(bind.getDeviceid(), null, lock(1, 80, today() + " 08:00:00"));
        server.report(bind.getDeviceid(), null, lock(0, 60, today() + " 09:00:00"));
        FamilyDoorHomeAct home = home(bind);
        assertEquals(home.getString(R.string.family_door_close_open) + today() + " 09:00:00", text(home, R.id.door_open_time));
        assertEquals(home.getString(R.string.family_door_open) + today() + " 08:00:00", text(home, R.id.door_up_time));
        return home;
    }

    /** The lock activated through the form the tile opens, as 前门 at the location fix. */
    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "DoorLock");
        tapTile(bind.getDeviceid());
        activateAs(located(openStarted(AddFamilyDoorAct.class)), "前门");
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    private FamilyDoorHomeAct home(DeviceBind bind) {
        tapTile(bind.getDeviceid());
        FamilyDoorHomeAct home = openStarted(FamilyDoorHomeAct.class);
        idleUntil(() -> home.getString(R.string.device_info_query_succes).equals(toast())
                || home.getString(R.string.the_current_no_data).equals(toast()));
        return home;
    }

    private static void typePassword(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.not_pass_login_context)).setText(text);
    }

    private static bean.FamilyDoorSet setRow(DeviceBind bind) {
        return DaoManager.getFamilyDoorSetDao().queryBuilder().where(FamilyDoorSetDao.Properties.Did.eq(bind.getId())).unique();
    }

    private static List<FamilyDoorRecord> records(DeviceBind bind) {
        return DaoManager.getFamilyDoorRecordDao().queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(bind.getId()))
                .orderAsc(FamilyDoorRecordDao.Properties.Time).list();
    }

    /** A lock report: lockState 1 open, 0 closed, 110 asks for a password (a push carries it as a string). */
    private static JSONArray lock(Object lockState, int battery, String time) throws Exception {
        return DoorSteps.report(IMEI, "lockState", lockState, battery, time);
    }
}
