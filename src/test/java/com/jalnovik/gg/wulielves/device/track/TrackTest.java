/*
 * Robolectric tests for the tracker's screens: activation with a camera picture, the map home,
 * live pushes, trajectory replay, paged alarm records, the settings hub with its info, mode,
 * contact and safety area screens, and unbinding. setUp sets the clock, registers PhoneMedia as
 * the media store, signs in and binds the tracker, so each test starts at the activation form the
 * bind opened, and nearly every test calls activate() first. Reports made by report() carry WGS84
 * fixes, which the screens show in converted coordinates. The assertions read map overlays, list
 * rows, toasts, the commands the app sent to the server and rows under DaoManager.
 */
package com.jalnovik.gg.wulielves.device.track;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.photograph;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.TestSupport.waitFor;
import static com.jalnovik.gg.wulielves.device.Screens.addContact;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.day;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.image;
import static com.jalnovik.gg.wulielves.device.Screens.main;
import static com.jalnovik.gg.wulielves.device.Screens.now;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.pickDay;
import static com.jalnovik.gg.wulielves.device.Screens.push;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.tile;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import bean.DeviceBind;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.Screens;
import com.jalnovik.gg.wulielves.device.track.second.TrackTrajectorySecond;

import dao.ContactManagerDao;
import dao.TrackHomeDao;
import dao.TrackRecordDao;
import manager.DaoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import stub.server.ServerStandIn;

// The WeChat SDK's Log (used by the presenters) has no stack map frames; instrumenting it computes them.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class TrackTest {
    /**
     * Used for the bind and as the SN in every report, so the reports reach this tracker.
     */
    private static final String IMEI = "864000000000008";
    private ServerStandIn server;
    /**
     * Set in setUp and shared by the test and the helpers: getId() is the local key and
     * getDeviceid() is the server's key.
     */
    private DeviceBind bind;

    @Before
    public void setUp() throws Exception {
        // The phone's clock and media store, as on a phone: the app stamps activation with the clock,
        // and Android hands a camera's file address to the media store before starting the camera.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // Registering PhoneMedia under the media store authority sends the app's media store calls
        // to PhoneMedia.call.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        server = server();
        signIn("13800000008", "abc123");
        // The bind opens AddTrackAct, which activate() and activateRefusals pick up with
        // openStarted.
        bind = bind(IMEI, "Tracker");
    }

    /** The bind opens the form; a camera picture is cropped and uploaded; activating stores the tracker. */
    @Test
    public void activate() throws Exception {
        AddTrackAct add = activate("小宝");
        assertEquals(add.getString(R.string.app_activation_success), toast());
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        assertEquals("小宝", stored.getDevicename());
        // The message argument shows the actual address if it does not start with the server's
        // image path.
        assertTrue(stored.getImageUrl(), stored.getImageUrl().startsWith(server.base + "img/"));
        assertEquals(stored.getImageUrl(), server.device(bind.getDeviceid()).optString("image"));
        // unique() requires exactly one contact row for this tracker, the one typed in activate().
        assertEquals("妈妈", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
        assertEquals("13912345678", server.contacts(bind.getDeviceid()).get(0).optString("phone"));
    }

    /** Refusals: name missing or over 6 characters, contact name missing, no picture, a wrong phone number. */
    @Test
    public void activateRefusals() throws Exception {
        // The form is checked step by step: each refusal is cleared by filling one more field, so
        // the toasts come in the order the form checks its fields.
        final AddTrackAct add = openStarted(AddTrackAct.class);
        refused(add, R.string.udevice_name_not_null);
        // Seven characters are one over the limit of six.
        type(add, R.id.addlockdoor_et_name, "一二三四五六七");
        refused(add, R.string.udevice_name_max_size);
        type(add, R.id.addlockdoor_et_name, "小宝");
        refused(add, R.string.con_name_not_null);
        type(add, R.id.add_map_contactname, "妈妈");
        refused(add, R.string.track_uimg_url);
        picture(add, R.id.add_map_user_img);
        // Ten digits, one short of a mobile number, so the phone check refuses it.
        type(add, R.id.add_map_contactphone, "1391234567");
        refused(add, R.string.con_phone_not_null);
        // Status 0 on the server shows that none of the refused attempts reached it.
        assertEquals(0, server.device(bind.getDeviceid()).optInt("status"));
    }

    /** The tile opens the map home with the latest report: battery, time, address and the device's picture marker. */
    @Test
    public void home() throws Exception {
        activate("小宝");
        // The report is stamped now, so the home shows it as the latest report.
        String time = now();
        server.report(bind.getDeviceid(), report("normalReport", time, 22.54, 113.93, 80, null));
        final TrackHomeAct home = openHome();
        // The home is ready once the device marker is placed and the address line is filled.
        waitFor(() -> marker(home) != null && !text(home, R.id.door_open_time).isEmpty());

        assertEquals("更新于" + time, text(home, R.id.door_up_time));
        // The expected point is converted from GPS with the same converter the map library offers,
        // so the test does not hard-code converted numbers.
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(22.54, 113.93)).convert();
        assertEquals(String.format("北纬%.6f 东经%.6f", bd.latitude, bd.longitude), text(home, R.id.door_open_time));
        // A battery of 80 is shown with the full battery icon; liveAlarm shows that 30 gives the
        // half icon.
        assertEquals(R.mipmap.track_battery_100, image(home, R.id._track_battery_img));
        // The marker's latitude must match the converted point to within 1e-9 degrees.
        assertEquals(bd.latitude, marker(home).getPosition().latitude, 1e-9);
        assertEquals("80", DaoManager.getTrackHomeDao().queryBuilder()
                .where(TrackHomeDao.Properties.Did.eq(bind.getId())).unique().getBattery());
        // The single report gives one stored track record.
        assertEquals(1, DaoManager.getTrackRecordDao().queryBuilder()
                .where(TrackRecordDao.Properties.Did.eq(bind.getId())).count());
    }


    /** A JPush alarm for this tracker, newer than what is stored, updates the open home and is stored. */
    @Test
    public void liveAlarm() throws Exception {
        activate("小宝");
        // The stored report is at 00:00:01 today, earlier than the push stamped now() below, so
        // the push counts as newer.
        server.report(bind.getDeviceid(), report("normalReport", day(0) + " 00:00:01", 22.54, 113.93, 80, null));
        final TrackHomeAct home = openHome();
        waitFor(() -> marker(home) != null);
        final String time = now();
        // An urgentReport with alarm type "2" and battery 30.
        push(bind.getDeviceid(), report("urgentReport", time, 22.55, 113.94, 30, "2"));
        waitFor(() -> text(home, R.id.door_up_time).equals("更新于" + time));

        assertEquals(R.mipmap.track_battery_50, image(home, R.id._track_battery_img));
        // The push is stored with its alarm type and can be found by its time.
        assertEquals("2", DaoManager.getTrackRecordDao().queryBuilder().where(TrackRecordDao.Properties.Time.eq(time))
                .unique().getAlarmType());
    }

    /** The trajectory shows today's stored position; a picked day is drawn as a line and replayed by the marker. */
    @Test
    public void trajectory() throws Exception {
        activate("小宝");
        // Today has a single position; yesterday three.
        server.report(bind.getDeviceid(), report("normalReport", day(0) + " 00:00:01", 22.5400, 113.9300, 80, null));
        // For i = 1 to 3, yesterday's points run from 10:00:01 to 10:00:03, each one 0.0002
        // degrees further north and 0.0003 degrees further east; the last is 22.5406, 113.9309.
        for (int i = 1; i <= 3; i++) {
            server.report(bind.getDeviceid(), report("normalReport", day(-1) + " 10:00:0" + i,
                    22.5400 + i * 0.0002, 113.9300 + i * 0.0003, 80, null));
        }
        // Two days ago: about 6.7 km north to south.
        server.report(bind.getDeviceid(), report("normalReport", day(-2) + " 08:00:00", 22.54, 113.93, 80, null));
        // 0.06 degrees of latitude is about 6.7 km.
        server.report(bind.getDeviceid(), report("normalReport", day(-2) + " 09:00:00", 22.60, 113.93, 80, null));
        final TrackHomeAct home = openHome();
        waitFor(() -> !text(home, R.id.door_open_time).isEmpty());
        click(home, R.id.go_trajectory_img);
        // The screen is built with a controller so that the test can drive its lifecycle to
        // destroy at the end.
        ActivityController<TrackTrajectoryAct> screen =
                Robolectric.buildActivity(TrackTrajectoryAct.class, Screens.started(TrackTrajectoryAct.class)).setup();
        final TrackTrajectoryAct trajectory = screen.get();
        assertEquals("小宝的当前位置：", text(trajectory, R.id.uname_addrs));
        assertEquals(text(home, R.id.door_open_time), text(trajectory, R.id.door_open_time));
        // Today has a single position, so there is one marker and no line.
        assertEquals(1, markers(trajectory).size());
        assertEquals(null, polyline(trajectory));

        click(trajectory, R.id.calendar_img);
        pickDay(dialog(), day(-1));
        // Yesterday's three reports become the three points of the line.
        assertEquals(3, polyline(trajectory).getPoints().size());
        final LatLng end = polyline(trajectory).getPoints().get(2);
        click(trajectory, R.id.play_imgs);
        // The replay has reached the end when the last marker is within 5 metres of the line's
        // last point.
        waitFor(() -> DistanceUtil.getDistance(last(markers(trajectory)).getPosition(), end) < 5);

        // A span of 5 to 10 km is shown at zoom 15, as on the home screen.
        click(trajectory, R.id.calendar_img);
        pickDay(dialog(), day(-2));
        // The 6.7 km span from two days ago must be shown at zoom 15.
        assertEquals(15f, ((MapView) trajectory.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom, 0);

        // Leaving the screen ends the replay thread.
        screen.pause().stop().destroy();
        // Searches every live thread's stack for the replay class's name; the wait ends when no
        // thread is still running it.
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains(TrackTrajectorySecond.class.getName())));
    }

    /** The records screen lists the day's alarms 20 at a time, pulls up the rest and refuses days outside the device's life. */
    @Test
    public void alarmRecords() throws Exception {
        activate("小宝");
        // One SOS alarm (type "2") at 00:00:30, then twenty fence alarms (type "1") from 00:01:10
        // to 00:01:29, then a normal report, which is not an alarm: 21 alarms in all.
        server.report(bind.getDeviceid(), report("urgentReport", day(0) + " 00:00:30", 22.54, 113.93, 80, "2"));
        for (int i = 10; i < 30; i++) {
            server.report(bind.getDeviceid(), report("urgentReport", day(0) + " 00:01:" + i, 22.54, 113.93, 80, "1"));
        }
        server.report(bind.getDeviceid(), report("normalReport", day(0) + " 00:02:00", 22.54, 113.93, 80, null));
        final TrackHomeAct home = openHome();
        waitFor(() -> !text(home, R.id.door_open_time).isEmpty());
        click(home, R.id.door_record_text);
        final TrackRecordAct records = openStarted(TrackRecordAct.class);
        final ListView list = (ListView) records.findViewById(R.id.infaredrecord_lv_list);
        assertEquals(day(0), text(records, R.id.device_imei_no));
        // The first page holds 20 rows, newest first, so row 0 is the fence alarm at 00:01:29.
        assertEquals(20, rows(list));
        assertEquals("报警：  00:01:29     出围栏报警", list.getAdapter().getItem(0));

        // The list is scrolled to its last row and the main looper is run, so that the pull-up
        // below loads the next page.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(records.findViewById(R.id.swipe_layout));
        waitFor(() -> rows(list) == 21);
        // The second page adds the oldest alarm, the SOS at 00:00:30, as row 20.
        assertEquals("报警：  00:00:30     SOS报警", list.getAdapter().getItem(20));

        click(records, R.id.calendar_img);
        // Yesterday is before the tracker was activated, so the day is refused with a toast.
        pickDay(dialog(), day(-1));
        waitFor(() -> records.getString(R.string.choose_time_smallbd).equals(toast()));
        click(records, R.id.calendar_img);
        pickDay(dialog(), day(0));
        // Picking today again reloads only the first page.
        waitFor(() -> rows(list) == 20);
    }

    /** The settings button opens the hub with the tracker's id, name and picture; each row opens its screen. */
    @Test
    public void settingsHub() throws Exception {
        activate("小宝");
        TrackMoreAct more = openMore(openHome());
        // The hub receives the device id and name as intent extras.
        assertEquals(bind.getDeviceid(), more.getIntent().getStringExtra("deviceId"));
        assertEquals("小宝", more.getIntent().getStringExtra("deviceName"));
        click(more, R.id.smoke_more_basic);
        assertEquals("小宝", text(openStarted(TrackInfoAct.class), R.id.personal_et_name));
        ((View) more.findViewById(R.id.track_type_title).getParent()).performClick();
        openStarted(TrackModeAct.class);
        click(more, R.id.smoke_more_user);
        openStarted(TrackContactAct.class);
        click(more, R.id.track_contact_mag);
        openStarted(TrackSafetyMagAct.class);
    }

    /** A new picture and name are saved on the server and locally, and the settings and home screens close. */
    @Test
    public void rename() throws Exception {
        activate("小宝");
        TrackHomeAct home = openHome();
        TrackMoreAct more = openMore(home);
        click(more, R.id.smoke_more_basic);
        final TrackInfoAct info = openStarted(TrackInfoAct.class);
        picture(info, R.id.personal_rv_icon);
        type(info, R.id.personal_et_name, "大宝");
        click(info, R.id.add_map_submit);
        waitFor(info::isFinishing);

        // The info screen finishes with result code 10003; handed to more, it makes more finish,
        // and more's result then closes the home.
        assertEquals(10003, shadowOf(info).getResultCode());
        shadowOf(more).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        assertTrue(more.isFinishing());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
        assertEquals("大宝", server.device(bind.getDeviceid()).optString("devicename"));
        assertEquals("大宝", DaoManager.getDeviceBindDao().load(bind.getId()).getDevicename());
        assertEquals(server.base + "img/2.png", server.device(bind.getDeviceid()).optString("image"));
        assertEquals(server.base + "img/2.png", DaoManager.getDeviceBindDao().load(bind.getId()).getImageUrl());
    }

    /** Refusals: an empty or too long name is not sent. */
    @Test
    public void renameRefusals() throws Exception {
        activate("小宝");
        click(openMore(openHome()), R.id.smoke_more_basic);
        final TrackInfoAct info = openStarted(TrackInfoAct.class);
        // An empty name and then a seven-character name are both refused, and the server keeps the
        // name set at activation.
        type(info, R.id.personal_et_name, "");
        click(info, R.id.add_map_submit);
        waitFor(() -> info.getString(R.string.device_name_not_null).equals(toast()));
        type(info, R.id.personal_et_name, "一二三四五六七");
        click(info, R.id.add_map_submit);
        waitFor(() -> info.getString(R.string.device_name_max_size).equals(toast()));
        assertEquals("小宝", server.device(bind.getDeviceid()).optString("devicename"));
    }

    /** A mode is sent as a parameterSetting command, marked, and read back when the screen opens again. */
    @Test
    public void workMode() throws Exception {
        activate("小宝");
        TrackMoreAct more = openMore(openHome());
        ((View) more.findViewById(R.id.track_type_title).getParent()).performClick();
        final TrackModeAct mode = openStarted(TrackModeAct.class);
        // Tracking mode shows its precision as 高, and standard mode as 中.
        click(mode, R.id.tracking_mode_img);
        waitFor(() -> mode.getString(R.string.track_mode_precision).concat("高").equals(text(mode, R.id.track_mode_high)));
        click(mode, R.id.standard_mode_img);
        waitFor(() -> mode.getString(R.string.track_mode_precision).concat("中").equals(text(mode, R.id.track_mode_high)));
        // After the switch to standard, the tracking mode image shows as not chosen.
        assertEquals(R.mipmap.no_choose, image(mode.getWindow().getDecorView(), R.id.tracking_mode_img));
        // The result dialog joins the success text with the wake-up notice.
        assertEquals("切换模式成功，" + mode.getString(R.string.cmd_wake_up_log), text(dialog().getWindow().getDecorView(),
                R.id.not_pass_login_context));
        // The last command the app sent holds the settings under paras.RawData.
        JSONObject raw = last(server.commands(bind.getDeviceid())).getJSONObject("paras").getJSONObject("RawData");
        assertEquals("parameterSetting", raw.getString("dataType"));
        // Standard mode sends a normalReportRate of 600.
        assertEquals("600", raw.getString("normalReportRate"));

        ((View) more.findViewById(R.id.track_type_title).getParent()).performClick();
        final TrackModeAct again = openStarted(TrackModeAct.class);
        // A new mode screen reads the mode back and marks standard as chosen.
        waitFor(() -> image(again.getWindow().getDecorView(), R.id.standard_mode_img) == R.mipmap.yes_choose);
    }

    /** The contact from activation is listed; two more can be added, a fourth is refused; one is deleted. */
    @Test
    public void contacts() throws Exception {
        activate("小宝");
        click(openMore(openHome()), R.id.smoke_more_user);
        final TrackContactAct contacts = openStarted(TrackContactAct.class);
        final ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        // The adapter is set only once the list has loaded; its one row is the activation contact.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        // A ten-digit phone number is refused with a toast, and no row is added.
        addContact(contacts, "爸爸", "1391234567");
        waitFor(() -> "请输入正确联系人电话".equals(toast()));
        addContact(contacts, "爸爸", "13912345670");
        waitFor(() -> list.getCount() == 2);
        addContact(contacts, "奶奶", "13912345671");
        waitFor(() -> list.getCount() == 3);
        click(contacts, R.id.add_contact_submit);
        waitFor(() -> "设备联系人最多添加3个".equals(toast()));

        click(contacts, R.id.remove_contact);
        // Idling lets the list rebuild its rows in delete mode before a row's delete button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.delete_contact).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals(2, server.contacts(bind.getDeviceid()).size());
        // Deleting index 1 removes the first contact added here, so the one added last becomes the
        // server's second contact.
        assertEquals("奶奶", server.contacts(bind.getDeviceid()).get(1).optString("name"));
    }

    /** An area found by the address search, with radius, hours and name, is sent as a fence and listed. */
    @Test
    public void addArea() throws Exception {
        activate("小宝");
        click(openMore(openHome()), R.id.track_contact_mag);
        final TrackSafetyMagAct areas = openStarted(TrackSafetyMagAct.class);
        // newArea only submits; the area screen finishing means the fence was accepted.
        SecurityAreaAct area = newArea(areas, "家", 500);
        waitFor(area::isFinishing);
        waitFor(() -> ((ListView) areas.findViewById(R.id.contact_list)).getCount() == 1);

        JSONObject raw = last(server.commands(bind.getDeviceid())).getJSONObject("paras").getJSONObject("RawData");
        assertEquals("electronEnclosure", raw.getString("dataType"));
        // The first area gets identifier "1".
        assertEquals("1", raw.getString("identifier"));
        assertEquals("500", raw.getString("radius"));
        // The address is the second search suggestion picked in newArea.
        assertEquals("深圳市科技园东门", raw.getString("addrs"));
        // The time dialog was confirmed without changes, so the hours start at 00:00.
        assertEquals("00:00", raw.getString("startTime"));
        ListView list = (ListView) areas.findViewById(R.id.contact_list);
        assertEquals("方圆500米", text(list.getChildAt(0), R.id.scope_of_text));
        assertEquals("家", text(list.getChildAt(0), R.id.safe_name_text));
    }

    /** Refusals: no hours, a radius under 300 m or no name are not sent. */
    @Test
    public void addAreaRefusals() throws Exception {
        activate("小宝");
        click(openMore(openHome()), R.id.track_contact_mag);
        click(openStarted(TrackSafetyMagAct.class), R.id.add_contact_submit);
        final SecurityAreaAct area = openStarted(SecurityAreaAct.class);
        // Runs the main looper so the screen is set up before the first submit.
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting with no hours set is refused first.
        click(area, R.id.add_map_submit);
        waitFor(() -> area.getString(R.string.set_work_time).equals(toast()));
        // A search that finds nothing says so, and the next search runs.
        click(area, R.id.addr_search_img);
        waitFor(() -> area.getString(R.string.no_query_addrs).equals(toast()));
        type(area, R.id.query_address, "科技园");
        click(area, R.id.addr_search_img);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        click(area, R.id.work_time);
        dialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "00:00-00:00".equals(text(area, R.id.work_time)));
        ((SeekBar) area.findViewById(R.id.track_seek_bar)).setProgress(200);
        click(area, R.id.add_map_submit);
        waitFor(() -> area.getString(R.string.security_is_fifty).equals(toast()));
        ((SeekBar) area.findViewById(R.id.track_seek_bar)).setProgress(300);
        click(area, R.id.add_map_submit);
        waitFor(() -> area.getString(R.string.safe_area_name_notnull).equals(toast()));
        // None of the refused submits sent a command.
        assertEquals(0, server.commands(bind.getDeviceid()).size());
    }

    /** An area is switched off (sent again at the same place) and deleted; the list read back no longer has it. */
    @Test
    public void switchAndDeleteArea() throws Exception {
        activate("小宝");
        TrackMoreAct more = openMore(openHome());
        click(more, R.id.track_contact_mag);
        final TrackSafetyMagAct areas = openStarted(TrackSafetyMagAct.class);
        // newArea runs once when this line is evaluated; the wait then polls that area screen
        // until it finishes.
        waitFor(newArea(areas, "学校", 800)::isFinishing);
        final ListView list = (ListView) areas.findViewById(R.id.contact_list);
        waitFor(() -> list.getCount() == 1);
        // Tapping a row's switch turns its fence off.
        list.getChildAt(0).findViewById(R.id.open_is_close).performClick();
        waitFor(() -> image(list.getChildAt(0), R.id.open_is_close) == R.mipmap.switch_up);
        // The first command is the added fence and the last one is the switch-off; the same
        // latitude threshold shows the fence was sent again at the same place, with effective "2".
        JSONObject added = server.commands(bind.getDeviceid()).get(0).getJSONObject("paras").getJSONObject("RawData");
        JSONObject off = last(server.commands(bind.getDeviceid())).getJSONObject("paras").getJSONObject("RawData");
        assertEquals("2", off.getString("effective"));
        assertEquals(added.getString("latitudinalThreshold"), off.getString("latitudinalThreshold"));

        // The areas screen is opened again so that the list and its switch state are read back
        // from the server.
        click(more, R.id.track_contact_mag);
        final TrackSafetyMagAct again = openStarted(TrackSafetyMagAct.class);
        final ListView read = (ListView) again.findViewById(R.id.contact_list);
        waitFor(() -> read.getCount() == 1 && image(read.getChildAt(0), R.id.open_is_close) == R.mipmap.switch_up);

        click(again, R.id.remove_contact);
        // Lets the rows rebuild in delete mode before the delete button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        read.getChildAt(0).findViewById(R.id.delete_contact).performClick();
        waitFor(() -> read.getCount() == 0);
        // Deleting sends the fence again with effective "0".
        assertEquals("0", last(server.commands(bind.getDeviceid())).getJSONObject("paras").getJSONObject("RawData")
                .getString("effective"));
    }

    /** Removing the tracker unbinds it on the server, drops its local rows, closes its screens and its tile. */
    @Test
    public void unbind() throws Exception {
        activate("小宝");
        // A report is needed so the home opens with data and there are stored rows to delete.
        server.report(bind.getDeviceid(), report("normalReport", now(), 22.54, 113.93, 80, null));
        final Activity main = main();
        // The main screen is kept so that the removal of its tile can be checked.
        final TrackHomeAct home = fromTile(main, bind.getDeviceid(), TrackHomeAct.class);
        waitFor(() -> !text(home, R.id.door_up_time).isEmpty());
        final TrackMoreAct more = openMore(home);
        click(more, R.id.remove_device);
        // The dialog's save button confirms the removal.
        dialog().findViewById(R.id.add_contact_save).performClick();
        waitFor(more::isFinishing);

        assertEquals("删除成功", toast());
        shadowOf(home).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
        assertEquals("", server.device(bind.getDeviceid()).optString("uid"));
        assertEquals(null, DaoManager.getDeviceBindDao().load(bind.getId()));
        assertEquals(0, DaoManager.getTrackRecordDao().queryBuilder().where(TrackRecordDao.Properties.Did.eq(bind.getId())).count());
        // The tracker's tile disappears from the kept main screen.
        waitFor(() -> tile(main, bind.getDeviceid()) == null);
    }

    // ---- steps ----

    /** Activates the tracker through the form the bind opened, with a camera picture cropped in the app. */
    private AddTrackAct activate(String name) throws Exception {
        // Picks up the form the bind in setUp opened, so activate() can run only once per test.
        final AddTrackAct add = openStarted(AddTrackAct.class);
        picture(add, R.id.add_map_user_img);
        type(add, R.id.addlockdoor_et_name, name);
        type(add, R.id.add_map_contactname, "妈妈");
        type(add, R.id.add_map_contactphone, "13912345678");
        click(add, R.id.add_map_submit);
        // The form closes only after the server accepted the activation.
        idleUntil(add::isFinishing);
        return add;
    }

    /** Taps the picture view, takes a picture with the camera, crops it in the app's crop screen and waits for the upload. */
    private static void picture(final Activity add, final int view) throws Exception {
        click(add, view);
        // Picks the camera option in the portrait dialog; photograph then takes the picture and
        // goes through the crop screen.
        dialog().findViewById(R.id.dialog_portrait_tv_camera).performClick();
        photograph(add);
        // The spinner shown for the upload goes when the server has answered.
        waitFor(() -> !dialog().isShowing());
    }

    /** Submits the form and waits for the refusal's toast. */
    private static void refused(final AddTrackAct add, final int text) {
        // Each call submits once and waits for that one refusal's text.
        click(add, R.id.add_map_submit);
        waitFor(() -> add.getString(text).equals(toast()));
    }

    private TrackMoreAct openMore(TrackHomeAct home) {
        // The settings button on the tracker's home opens TrackMoreAct.
        click(home, R.id.infaredhome_iv_setting);
        return openStarted(TrackMoreAct.class);
    }

    /** Adds an area from the areas screen: searched address "科技园", its east gate picked, radius, all-day hours, name. */
    private static SecurityAreaAct newArea(TrackSafetyMagAct areas, String name, int radius) {
        click(areas, R.id.add_contact_submit);
        final SecurityAreaAct area = openStarted(SecurityAreaAct.class);
        // The search waits until the map shows its first overlay.
        waitFor(() -> !((MapView) area.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
        type(area, R.id.query_address, "科技园");
        click(area, R.id.addr_search_img);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The suggestions come in a popup window, which is reached through the application's
        // shadow.
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list_layout);
        // Builds the row for the second suggestion from the adapter and clicks it; the address
        // field then shows that suggestion.
        suggestions.getAdapter().getView(1, null, suggestions).performClick();
        waitFor(() -> "科技园东门".equals(text(area, R.id.query_address)));
        ((SeekBar) area.findViewById(R.id.track_seek_bar)).setProgress(radius);
        // The label under the seek bar shows the progress in metres.
        assertEquals(radius + "米", text(area, R.id.security_sb_left_str));
        click(area, R.id.work_time);
        // Confirming the time dialog as it opens gives the hours 00:00-00:00.
        dialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "00:00-00:00".equals(text(area, R.id.work_time)));
        type(area, R.id.addlockdoor_et_name, name);
        click(area, R.id.add_map_submit);
        return area;
    }

    private TrackHomeAct openHome() {
        // Opens a fresh main screen each time and opens the home from the tracker's tile.
        return fromTile(main(), bind.getDeviceid(), TrackHomeAct.class);
    }

    private static Marker marker(Activity screen) {
        List<Marker> markers = markers(screen);
        // The first marker in overlay order, or null while the map has none.
        return markers.isEmpty() ? null : markers.get(0);
    }

    private static List<Marker> markers(Activity screen) {
        List<Marker> markers = new ArrayList<>();
        // Keeps only markers, in the order the map lists its overlays.
        for (Overlay overlay : ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static Polyline polyline(Activity screen) {
        // Returns the first line on the map, or null when there is none, as on a day with a single
        // position.
        for (Overlay overlay : ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    /** Rows of the list, without its loading footer. */
    private static int rows(ListView list) {
        // Subtracts the footer views so that only data rows are counted.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** A finger pulling the list up by 400 pixels. */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y 500, move to y 100 after 50 ms and up after 100 ms: a 400 pixel drag upward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A tracker report as the device sends it: [0] names it, [1] holds the fix (WGS84), battery and type. */
    private static JSONArray report(String dataType, String time, double lat, double lng, int battery, String alarmType)
            throws Exception {
        // Latitude and longitude are sent as strings and the battery as a number; alarmType is
        // added only when it is given.
        JSONObject fix = new JSONObject().put("dataType", dataType).put("time", time).put("latitudinal", String.valueOf(lat))
                .put("longitude", String.valueOf(lng)).put("battery", battery);
        if (alarmType != null) {
            fix.put("alarmType", alarmType);
        }
        // The SN object comes first and the fix second, in one array.
        return new JSONArray().put(new JSONObject().put("SN", IMEI)).put(fix);
    }

    /** The phone's media store (the host's): scanning a file keeps the file's own address. */
    public static class PhoneMedia extends Screens.PhoneProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Returns the scanned path as a file URI under EXTRA_STREAM, so the camera writes to
            // the file the app named.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }
}
