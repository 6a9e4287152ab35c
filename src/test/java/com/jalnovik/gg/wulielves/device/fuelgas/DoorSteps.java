package com.jalnovik.gg.wulielves.device.fuelgas;

import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.device.Screens.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;

import com.jalnovik.gg.wulielves.device.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the gas, door-lock, door-magnet and seal tests share: the home tile and a device report. */
public final class DoorSteps {

    private DoorSteps() {
    }

    /** Opens the home screen and taps the device's tile; the program then starts the device's screen. */
    public static MainActivity tapTile(final String deviceId) {
        final MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idleUntil(() -> tile(main.findViewById(R.id.home_recyclerView), deviceId) != null);
        tile(main.findViewById(R.id.home_recyclerView), deviceId).performClick();
        return main;
    }

    /** The tile of the device on the home screen, or null. */
    public static View tile(View view, String deviceId) {
        if (view.getId() == R.id.home_item_rl && view.getTag() instanceof DeviceBind
                && deviceId.equals(((DeviceBind) view.getTag()).getDeviceid())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), deviceId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks province, city and district in the region picker the area view opens. */
    public static void pickArea(Activity screen, int areaId, String... names) {
        screen.findViewById(areaId).performClick();
        Dialog picker = Screens.dialog();
        int[] lists = {R.id.region_province, R.id.region_city, R.id.region_district};
        for (int i = 0; i < 3; i++) {
            ListView list = (ListView) picker.findViewById(lists[i]);
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (names[i].equals(list.getAdapter().getItem(p))) {
                    list.performItemClick(null, p, p);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A push as JPush delivers it: the custom-message broadcast with the device's report in EXTRA, handed to
     * the receivers the manifest declares for it (Robolectric does not register manifest receivers itself).
     */
    public static void push(String deviceId, JSONArray data) throws Exception {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "");
        intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("deviceId", deviceId).put("data", data.toString()).toString());
        for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    /** A report as the device sends it: [0] names the device, [1] holds dataType, time, battery and the state under key. */
    public static JSONArray report(String imei, String key, Object state, int battery, String time) throws Exception {
        return new JSONArray().put(new JSONObject().put("SN", imei)).put(new JSONObject().put("dataType", "urgentReport")
                .put(key, state).put("battery", battery).put("time", time));
    }
}
