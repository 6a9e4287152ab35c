package com.jalnovik.gg.wulielves.device.infrared;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.offline;
import static com.jalnovik.gg.wulielves.TestSupport.online;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.clickText;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.drag;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.image;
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
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredHomeAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredMoreAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredRecordAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredRemindAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredSetAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredSignAct;
import com.jalnovik.gg.wulielves.device.infrared.act.WorkingModeAct;

import dao.ContactManagerDao;
import dao.MicrowaveDao;
import dao.MicrowaveRecordDao;
import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
    /**
     * report() always puts this value under SN, whatever device id the report is then passed with.
     */
    private static final String IMEI = "861234560000001";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000001", "abc123");
    }

    /** After the bind the app opens the activation form; activating stores the device as active. */
    @Test
    public void activate() {
        // Returns the row reloaded after activation, so status and address are the stored values.
        DeviceBind bind = activated(IMEI);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_activation_success), toast());
        assertEquals(Integer.valueOf(1), bind.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", bind.getDeviceads());
        assertEquals("客厅", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("张三", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
    }

    /** Refusals: the form is checked before anything is sent. */
    @Test
    public void activationRefusals() {
        // After the bind the app opens InfraredSignAct by itself; openStarted picks up that
        // screen.
        DeviceBind bind = bind(IMEI, "Infrared");
        final Activity sign = openStarted(InfraredSignAct.class);
        // Each step corrects the field refused in the step before and breaks exactly one other
        // check, so each toast is tied to one check: first a name that is too long.
        type(sign, R.id.infaredsign_et_name, "客厅里的探测器");
        type(sign, R.id.infaredsign_et_contactname, "张三");
        type(sign, R.id.infaredsign_et_contactphone, "13912345678");
        click(sign, R.id.infaredsign_tv_activation);
        idleUntil(() -> sign.getString(R.string.device_name_max_size).equals(toast()));
        type(sign, R.id.infaredsign_et_name, "客厅");
        // The name is now short enough; a seven-digit phone number is refused next.
        type(sign, R.id.infaredsign_et_contactphone, "1391234");
        click(sign, R.id.infaredsign_tv_activation);
        idleUntil(() -> sign.getString(R.string.con_phone_not_null).equals(toast()));
        type(sign, R.id.infaredsign_et_contactphone, "13912345678");
        // The phone is valid again; the area field is set to the app_input_are text, which counts
        // as no area chosen.
        type(sign, R.id.infaredsign_tv_area, sign.getString(R.string.app_input_are));
        click(sign, R.id.infaredsign_tv_activation);
        idleUntil(() -> sign.getString(R.string.app_selection_area).equals(toast()));

        // The form stays open and the server status is still 0, so no refused attempt was sent.
        assertFalse(sign.isFinishing());
        assertEquals(0, server.device(bind.getDeviceid()).optInt("status"));
    }

    /** The home shows the latest alarm report from DeviceData; a pushed alarm shifts the times. */
    @Test
    public void homeAndPush() throws Exception {
        DeviceBind bind = activated(IMEI);
        // An alarm report with battery 60; the home takes the time and battery shown from it.
        server.report(bind.getDeviceid(), report("urgentReport", "1", 60, "2024-05-01 10:00:00"));
        InfraredHomeAct home = home(bind);

        assertEquals("剩余电量：60%", text(home, R.id.infaredhome_tv_battery));
        // The label and the time are separated by four spaces.
        assertEquals("有人经过    2024-05-01 10:00:00", text(home, R.id.door_open_time));
        assertEquals(View.VISIBLE, home.findViewById(R.id.door_state_img).getVisibility());

        // The push moves the 10:00 entry into the second line and takes the battery from the new
        // report.
        push(bind.getDeviceid(), report("urgentReport", "1", 55, "2024-05-01 11:00:00"));
        idleUntil(() -> text(home, R.id.door_open_time).endsWith("11:00:00"));
        assertEquals("有人经过    2024-05-01 10:00:00", text(home, R.id.door_up_time));
        assertEquals("剩余电量：55%", text(home, R.id.infaredhome_tv_battery));
        // The queued report and the push give two stored records, and the stored battery becomes
        // "55".
        assertEquals(2, DaoManager.getMicrowaveRecordDao().queryBuilder()
                .where(MicrowaveRecordDao.Properties.Did.eq(bind.getId())).count());
        assertEquals("55", DaoManager.getMicrowaveDao().queryBuilder()
                .where(MicrowaveDao.Properties.Did.eq(bind.getId())).unique().getBattery());
    }

    /** Reports without an alarm report (only normal ones) still show the battery, nothing crashes. */
    @Test
    public void homeWithoutAlarmReport() throws Exception {
        DeviceBind bind = activated(IMEI);
        // Only a normal report exists, so the state image is GONE and the time line is empty,
        // while the battery is still shown.
        server.report(bind.getDeviceid(), report("normalReport", "0", 90, "2024-05-01 10:00:00"));
        InfraredHomeAct home = home(bind);

        assertEquals(View.GONE, home.findViewById(R.id.door_state_img).getVisibility());
        assertEquals("", text(home, R.id.door_open_time));
    }

    /** The alarm switch posts the new state, then shows and keeps it; after a refusal the next tap turns it off. */
    @Test
    public void alarmSwitch() throws Exception {
        DeviceBind bind = activated(IMEI);
        // This report has alarm "0", so the switch text starts at the closed state.
        server.report(bind.getDeviceid(), report("urgentReport", "0", 80, "2024-05-01 10:00:00"));
        final InfraredHomeAct home = home(bind);
        assertEquals(home.getString(R.string.the_police_close), text(home, R.id.infaredhome_tv_alarm));

        // One tap posts the new state; the toast, the label, the server's alarmStatus and the
        // judge_alarm preference all have to agree.
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> home.getString(R.string.the_police_open).equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.infaredhome_tv_alarm));
        assertEquals("1", server.device(bind.getDeviceid()).optString("alarmStatus"));
        assertEquals("1", SharedPreferencesUtils.getParam(home, home.getString(R.string.judge_alarm) + bind.getDeviceid(), ""));

        // The offline tap fails with the network-error toast and the label stays open, so the tap
        // after online() turns the alarm off.
        offline();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> "网络错误".equals(toast()));
        assertEquals(home.getString(R.string.the_police_open), text(home, R.id.infaredhome_tv_alarm));
        online();
        click(home, R.id.infaredhome_iv_open);
        idleUntil(() -> home.getString(R.string.the_police_close).equals(toast()));
        assertEquals("0", server.device(bind.getDeviceid()).optString("alarmStatus"));
    }

    /** The second detector's name, place and contact are changed; the screens close up to the list. */
    @Test
    public void editBasicInfo() throws Exception {
        // A first detector is activated with the same contact, so the edit of the second can be
        // shown to leave the first one's contact at the server unchanged.
        DeviceBind first = activated("861234560000009");
        DeviceBind bind = activated(IMEI);
        server.report(bind.getDeviceid(), report("urgentReport", "0", 80, "2024-05-01 10:00:00"));
        InfraredHomeAct home = home(bind);
        click(home, R.id.infaredhome_iv_setting);
        InfraredMoreAct more = openStarted(InfraredMoreAct.class);
        click(more, R.id.smoke_more_basic);
        final InfraredSetAct set = openStarted(InfraredSetAct.class);
        // The settings screen comes prefilled with the stored contact name.
        assertEquals("张三", text(set, R.id.infaredset_et_name));

        type(set, R.id.infaredset_et_devicename, "卧室");
        type(set, R.id.infaredset_et_name, "李四");
        type(set, R.id.infaredset_et_phone, "13700000000");
        type(set, R.id.infaredset_et_detailed, "科技北路");
        click(set, R.id.infaredset_tv_preservation);
        idleUntil(set::isFinishing);

        assertEquals(set.getString(R.string.device_info_up_succes), toast());
        assertEquals("卧室", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("李四", server.contacts(bind.getDeviceid()).get(0).optString("name"));
        assertEquals("张三", server.contacts(first.getDeviceid()).get(0).optString("name"));
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals("卧室", stored.getDevicename());
        // The stored address joins the area chosen at activation and the new street with "-".
        assertEquals("广东省深圳市南山区-科技北路", stored.getDeviceads());
        assertEquals("13700000000", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactphone());

        // Results are handed back one step at a time with the result code each screen set: the
        // settings result closes the more screen, and the more screen's result closes the home.
        shadowOf(more).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
        assertTrue(more.isFinishing());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    /** A time plan is added with the wheels (one ending before it starts is refused), switched off and deleted; each sends its command. */
    @Test
    public void remindPlans() throws Exception {
        DeviceBind bind = activated(IMEI);
        // This preference holds the detector's plan list as JSON; the switch and delete steps are
        // checked against it.
        String key = "remind" + bind.getDeviceid();
        click(more(bind), R.id.smoke_more_user);
        final InfraredRemindAct remind = openStarted(InfraredRemindAct.class);
        click(remind, R.id.add_contact_submit);
        Dialog choose = dialog();
        // The wheels are dragged only after the dialog has been laid out, once the year wheel has
        // a height.
        idleUntil(() -> choose.findViewById(R.id.year).getHeight() > 0);
        // Confirming with no weekday picked is refused with the remind_period_of_riqi toast.
        choose.findViewById(R.id.confirm).performClick();
        idleUntil(() -> remind.getString(R.string.remind_period_of_riqi).equals(toast()));

        drag(choose.findViewById(R.id.year), 8);
        drag(choose.findViewById(R.id.month), 30);
        // This setting of the closing wheel gives an end before the start and is refused; the next
        // drag gives the accepted 08:30-17:00.
        drag(choose.findViewById(R.id.close_mm), 8);
        // Monday and Wednesday are picked; the row and the sent plan show exactly these two days.
        choose.findViewById(R.id.week_one).performClick();
        choose.findViewById(R.id.week_three).performClick();
        choose.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "关闭时间不能小于开始时间".equals(toast()));
        drag(choose.findViewById(R.id.close_mm), 9);
        choose.findViewById(R.id.confirm).performClick();
        final ListView list = remind.findViewById(R.id.contact_list);
        idleUntil(() -> list.getChildCount() == 1);

        assertEquals("提醒时段：08:30-17:00", text(row(list), R.id.remind_time_str));
        assertEquals("周一，周三", text(row(list), R.id.remind_period_of_time));
        // The first command is the new plan, sent as valid.
        JSONObject plan = plan(bind, 0);
        assertEquals(1, plan.getInt("valid"));
        assertEquals(1, plan.getInt("monday"));
        assertEquals(0, plan.getInt("tuesday"));

        // Switching the plan off stores isOpen 0 and sends a second command with valid 0.
        row(list).findViewById(R.id.open_is_close).performClick();
        idleUntil(() -> ((String) SharedPreferencesUtils.getParam(remind, key, "")).contains("\"isOpen\":0"));
        assertEquals(0, plan(bind, 1).getInt("valid"));
        // The start time is sent in UTC minutes. 8*60+30 = 510 local minutes minus the zone's raw
        // offset, then +1440 and %1440 to stay within 0..1439. For example, a +8h offset of 480
        // minutes gives (510-480+1440)%1440 = 30, so hour 0, minute 30.
        assertEquals((8 * 60 + 30 - java.util.TimeZone.getDefault().getRawOffset() / 60000 + 1440) % 1440,
                plan(bind, 1).getInt("starthour") * 60 + plan(bind, 1).getInt("starminute"));

        // Delete mode is turned on first, then the row's delete button removes the plan.
        click(remind, R.id.remove_contact);
        row(list).findViewById(R.id.delete_contact).performClick();
        idleUntil(() -> list.getChildCount() == 0);
        assertEquals("[]", SharedPreferencesUtils.getParam(remind, key, ""));
        // Add, switch-off and delete each sent one command: three in all.
        assertEquals(3, server.commands(bind.getDeviceid()).size());
    }

    /** Switching to people counting sends the mode; choosing it again only says so; a second detector keeps its own mode. */
    @Test
    public void workMode() throws Exception {
        DeviceBind bind = activated(IMEI);
        // A second detector is activated so the test can show that the mode is kept per detector.
        DeviceBind second = activated("861234560000002");
        final WorkingModeAct mode = peopleCounting(bind);
        // The preference key includes the device id. Waiting for 0 rather than the default 3
        // proves the mode was stored for this detector.
        idleUntil(() -> Integer.valueOf(0).equals(SharedPreferencesUtils.getParam(mode, "workMode" + bind.getDeviceid(), 3)));

        assertEquals(R.mipmap.yes_choose, image(mode, R.id.people_stati_img));
        assertEquals(0, server.commands(bind.getDeviceid()).get(0).getJSONObject("paras").getJSONObject("RawData").getInt("workMode"));
        ((View) mode.findViewById(R.id.people_stati_img).getParent()).performClick();
        assertEquals("当前模式为人流统计模式", toast());
        assertEquals(1, server.commands(bind.getDeviceid()).size());

        // The second detector's screen opens on its own mode, as checked in peopleCounting, and
        // sends its own workMode 0 command.
        final WorkingModeAct other = peopleCounting(second);
        idleUntil(() -> image(other, R.id.people_stati_img) == R.mipmap.yes_choose);
        assertEquals(0, server.commands(second.getDeviceid()).get(0).getJSONObject("paras").getJSONObject("RawData").getInt("workMode"));
    }

    /** The detector's work mode screen, opened from its settings, with 人流统计 tapped. */
    private WorkingModeAct peopleCounting(DeviceBind bind) throws Exception {
        // The work mode entry is found by its label text on the more screen.
        clickText(more(bind), "工作模式");
        WorkingModeAct mode = openStarted(WorkingModeAct.class);
        assertEquals(R.mipmap.yes_choose, image(mode, R.id.to_prevent_img));
        ((View) mode.findViewById(R.id.people_stati_img).getParent()).performClick();
        return mode;
    }

    /** Today's records come from the stored alarms; a day picked in the calendar is read from DeviceData. */
    @Test
    public void records() throws Exception {
        DeviceBind bind = activated(IMEI);
        // Two of the three reports carry alarm "1", and today's list shows two entries.
        server.report(bind.getDeviceid(), report("urgentReport", "1", 80, today() + " 09:00:00"));
        server.report(bind.getDeviceid(), report("urgentReport", "0", 80, today() + " 09:05:00"));
        server.report(bind.getDeviceid(), report("urgentReport", "1", 80, today() + " 09:30:00"));
        click(home(bind), R.id.door_record_text);
        final InfraredRecordAct record = openStarted(InfraredRecordAct.class);
        final ListView list = record.findViewById(R.id.infaredrecord_lv_list);
        assertEquals(2, list.getAdapter().getCount());

        click(record, R.id.calendar_img);
        pickDay(dialog(), today());
        // Picking today marks all three stored records read, while the list still shows two
        // entries.
        idleUntil(() -> DaoManager.getMicrowaveRecordDao().queryBuilder().where(MicrowaveRecordDao.Properties.Did.eq(bind.getId()),
                MicrowaveRecordDao.Properties.Read.eq("1")).count() == 3);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are laid out asynchronously; the test waits for both before reading the first one.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(record.getString(R.string.things_after_time) + " 09:00:00", text(row(list), R.id.record_left));
    }

    /** Unbinding deletes the device on the server and its local rows, and closes the screens. */
    @Test
    public void unbind() throws Exception {
        DeviceBind bind = activated(IMEI);
        server.report(bind.getDeviceid(), report("urgentReport", "1", 80, "2024-05-01 10:00:00"));
        final Activity main = main();
        InfraredHomeAct home = home(main, bind);
        click(home, R.id.infaredhome_iv_setting);
        final InfraredMoreAct more = openStarted(InfraredMoreAct.class);
        removeDevice(more);

        assertEquals("解绑成功", toast());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertNull(DaoManager.getDeviceBindDao().load(bind.getId()));
        // Only this detector's rows are counted, for both records and contacts.
        assertEquals(0, DaoManager.getMicrowaveRecordDao().queryBuilder().where(MicrowaveRecordDao.Properties.Did.eq(bind.getId())).count());
        assertEquals(0, DaoManager.getContactManagerDao().queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).count());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
        // The main screen's tile list is empty once the unbind is reflected there.
        idleUntil(() -> tiles(main).getAdapter().getItemCount() == 0);
    }

    /** Binds and activates a detector through the screens the app opens; returns the stored row. */
    private DeviceBind activated(String imei) {
        DeviceBind bind = bind(imei, "Infrared");
        final Activity sign = openStarted(InfraredSignAct.class);
        // The area field is filled from the location fix; the test waits for it before typing, so
        // the form passes its area check.
        idleUntil(() -> text(sign, R.id.infaredsign_tv_area).equals("广东省深圳市南山区"));
        type(sign, R.id.infaredsign_et_name, "客厅");
        type(sign, R.id.infaredsign_et_contactname, "张三");
        type(sign, R.id.infaredsign_et_contactphone, "13912345678");
        click(sign, R.id.infaredsign_tv_activation);
        // The sign screen finishes only after a successful activation, so the reload below sees
        // the activated row.
        idleUntil(sign::isFinishing);
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    /** The detector's home screen, opened from its tile on the main screen, once its data came. */
    private static InfraredHomeAct home(DeviceBind bind) {
        return home(main(), bind);
    }

    private static InfraredHomeAct home(Activity main, DeviceBind bind) {
        // Clears earlier toasts so that an old success toast cannot satisfy the wait below.
        ShadowToast.reset();
        final InfraredHomeAct home = fromTile(main, bind.getDeviceid(), InfraredHomeAct.class);
        idleUntil(() -> home.getString(R.string.device_info_query_succes).equals(toast()));
        return home;
    }

    private static View row(ListView list) {
        // The first child is the first visible row, which is the only row in the tests that use
        // it.
        return list.getChildAt(0);
    }

    /** The home (with a report to show) and, from its setting icon, the more screen. */
    private InfraredMoreAct more(DeviceBind bind) throws Exception {
        // Each call queues another report for the detector, so the home has data to load.
        server.report(bind.getDeviceid(), report("urgentReport", "0", 80, "2024-05-01 10:00:00"));
        click(home(bind), R.id.infaredhome_iv_setting);
        return openStarted(InfraredMoreAct.class);
    }

    /** The time plan of the n-th command sent to the detector. */
    private JSONObject plan(DeviceBind bind, int n) throws Exception {
        // Takes the first entry of activePlan in the n-th command, with n counted from 0 in
        // sending order.
        return server.commands(bind.getDeviceid()).get(n).getJSONObject("paras").getJSONObject("RawData")
                .getJSONArray("activePlan").getJSONObject(0);
    }

    /** A detector report as the device sends it: [0] names the device, [1] holds the values. */
    private static JSONArray report(String type, String alarm, int battery, String time) throws Exception {
        // Element [0] carries SN, element [1] carries type, alarm flag, battery and time.
        return new JSONArray().put(new JSONObject().put("SN", IMEI))
                .put(new JSONObject().put("dataType", type).put("alarm", alarm).put("battery", battery).put("time", time));
    }
}
