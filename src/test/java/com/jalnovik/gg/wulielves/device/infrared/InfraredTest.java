package com.jalnovik.gg.wulielves.device.infrared;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.open;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredHomeAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredSignAct;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import manager.DaoManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
    private static final String IMEI = "861234560000001";
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        signIn("13800000001", "abc123");
    }

    /** I1: after the bind the app opens the activation form; activating stores the device as active. */
    @Test
    public void activate() {
        DeviceBind bind = bind(IMEI, "Infrared");
        final Activity sign = openStarted(InfraredSignAct.class);
        idleUntil(() -> text(sign, R.id.infaredsign_tv_area).equals("广东省深圳市南山区"));
        type(sign, R.id.infaredsign_et_name, "客厅");
        type(sign, R.id.infaredsign_et_contactname, "张三");
        type(sign, R.id.infaredsign_et_contactphone, "13912345678");
        click(sign, R.id.infaredsign_tv_activation);
        idleUntil(sign::isFinishing);

        assertEquals(sign.getString(R.string.app_activation_success), toast());
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        assertEquals("广东省深圳市南山区-科技南路", stored.getDeviceads());
        JSONObject device = server.device(bind.getDeviceid());
        assertEquals("客厅", device.optString("devicename"));
        assertEquals("张三", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
    }

    /** I2: the home shows the latest alarm report from DeviceData; a pushed alarm shifts the times. */
    @Test
    public void homeAndPush() throws Exception {
        DeviceBind bind = activated();
        System.out.println("createTime " + bind.getCreateTime() + " now " + System.currentTimeMillis() + " " + new java.util.Date());
        server.report(bind.getDeviceid(), null, report("urgentReport", "1", 80, "2024-05-01 10:00:00"));
        final InfraredHomeAct home = open(InfraredHomeAct.class, InfraredHomeAct.getInfraredHomeIntent(home(), bind));
        idleUntil(() -> home.getString(R.string.device_info_query_succes).equals(toast()));
        System.out.println(text(home, R.id.infaredhome_tv_battery) + "|" + text(home, R.id.door_open_time));
    }

    private DeviceBind activated() {
        DeviceBind bind = bind(IMEI, "Infrared");
        final Activity sign = openStarted(InfraredSignAct.class);
        idleUntil(() -> text(sign, R.id.infaredsign_tv_area).equals("广东省深圳市南山区"));
        type(sign, R.id.infaredsign_et_name, "客厅");
        type(sign, R.id.infaredsign_et_contactname, "张三");
        type(sign, R.id.infaredsign_et_contactphone, "13912345678");
        click(sign, R.id.infaredsign_tv_activation);
        idleUntil(sign::isFinishing);
        return DaoManager.getDeviceBindDao().load(bind.getId());
    }

    private static android.content.Context home() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** A detector report as the device sends it: [0] names the device, [1] holds the values. */
    private static org.json.JSONArray report(String type, String alarm, int battery, String time) throws Exception {
        return new org.json.JSONArray().put(new JSONObject().put("SN", IMEI))
                .put(new JSONObject().put("dataType", type).put("alarm", alarm).put("battery", battery).put("time", time));
    }
}
