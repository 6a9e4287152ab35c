package com.jalnovik.gg.wulielves.device.fuelgas;

import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.fromTile;
import static com.jalnovik.gg.wulielves.device.Screens.main;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.device.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps the gas, door-lock, door-magnet and seal tests share: the home screen, the activation form and the
 * settings form (same ids on all four), their refusals, the record lines and device reports.
 */
public final class DoorSteps {
    /** The activation form's name, contact, phone, area and location fields. */
    public static final int[] FORM = {R.id.addlockdoor_et_name, R.id.addlockdoor_et_contactname,
            R.id.addlockdoor_et_contactphone, R.id.addlockdoor_tv_area, R.id.addlockdoor_et_address};
    /** The settings screen's name, contact, phone, area, location and interval fields. */
    public static final int[] SETTINGS = {R.id.door_device_name, R.id.door_uname, R.id.door_phone, R.id.door_addr,
            R.id.add_smoke_location, R.id.door_set_customtime};

    private DoorSteps() {
    }

    /** The device's home screen its tile opens, once DeviceData has answered (with data or without). */
    public static <T extends Activity> T home(DeviceBind bind, Class<T> cls) {
        ShadowToast.reset();
        final T home = fromTile(main(), bind.getDeviceid(), cls);
        idleUntil(() -> home.getString(R.string.device_info_query_succes).equals(toast())
                || home.getString(R.string.the_current_no_data).equals(toast()));
        return home;
    }

    /** Waits for the activation form's area to be filled from the phone's location (广东省深圳市南山区). */
    public static <T extends Activity> T located(final T add) {
        idleUntil(() -> text(add, R.id.addlockdoor_tv_area).equals("广东省深圳市南山区"));
        return add;
    }

    /** Activates through the form: the name, contact 张三 13912345678 and the located area and street. */
    public static void activateAs(Activity add, String name) {
        type(add, R.id.addlockdoor_et_name, name);
        type(add, R.id.addlockdoor_et_contactname, "张三");
        type(add, R.id.addlockdoor_et_contactphone, "13912345678");
        click(add, R.id.addlockdoor_tv_activation);
        idleUntil(add::isFinishing);
    }

    /** The refusals every form checks, in its order; then the location limit and the interval bounds if it has them. */
    public static void refusals(Activity screen, int[] ids, int submit, boolean tenChars, boolean interval) {
        String area = screen.getString(R.string.app_input_are);
        List<Object[]> cases = new ArrayList<>();
        cases.add(new Object[]{"", "张三", "13912345678", "南山区", "科技南路", "30", R.string.device_name_not_null});
        cases.add(new Object[]{"一二三四五六七", "张三", "13912345678", "南山区", "科技南路", "30", R.string.device_name_max_size});
        cases.add(new Object[]{"厨房", "", "13912345678", "南山区", "科技南路", "30", R.string.con_name_not_null});
        cases.add(new Object[]{"厨房", "张三", "1391234567", "南山区", "科技南路", "30", R.string.con_phone_not_null});
        cases.add(new Object[]{"厨房", "张三", "13912345678", area, "科技南路", "30", R.string.choose_area_str});
        cases.add(new Object[]{"厨房", "张三", "13912345678", "南山区", "", "30", R.string.app_input_address});
        if (tenChars) {
            cases.add(new Object[]{"厨房", "张三", "13912345678", "南山区", "科技南路一二三四五六七", "30", R.string.location_length_notten});
        }
        if (interval) {
            cases.add(new Object[]{"厨房", "张三", "13912345678", "南山区", "科技南路", "", R.string.cmd_not_null});
            cases.add(new Object[]{"厨房", "张三", "13912345678", "南山区", "科技南路", "4", R.string.door_cmd_min_error});
            cases.add(new Object[]{"厨房", "张三", "13912345678", "南山区", "科技南路", "86401", R.string.cmd_max_error});
        }
        for (final Object[] c : cases) {
            for (int i = 0; i < ids.length; i++) {
                type(screen, ids[i], (String) c[i]);
            }
            click(screen, submit);
            idleUntil(() -> screen.getString((Integer) c[6]).equals(toast()));
        }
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

    /** Taps the phone-book icon and picks, in the phone's contacts app, the person with this name and number. */
    public static void pickContact(Activity screen, int iconId, String name, String number) {
        PhoneContacts.person = new String[]{"7", name, number};
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        screen.findViewById(iconId).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), PhoneContacts.person[0])));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's contacts as the contacts app answers for one person: id, display name, one number. */
    public static class PhoneContacts extends Screens.PhoneProvider {
        static String[] person;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{person[2]});
            } else {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                cursor.addRow(new Object[]{person[0], person[1]});
            }
            return cursor;
        }
    }

    /** The lines of a record list, the left then the right text of each. */
    public static List<String> lines(ListView list) {
        String[] texts = new String[list.getAdapter().getCount() * 2];
        for (int i = 0; i < texts.length / 2; i++) {
            RecordLinesBean row = (RecordLinesBean) list.getAdapter().getItem(i);
            texts[2 * i] = row.getLinkLeft();
            texts[2 * i + 1] = row.getLinkRegiht();
        }
        return Arrays.asList(texts);
    }

    /** A report as the device sends it: [0] names the device, [1] holds dataType, time, battery and the state under key. */
    public static JSONArray report(String imei, String key, Object state, int battery, String time) throws Exception {
        return new JSONArray().put(new JSONObject().put("SN", imei)).put(new JSONObject().put("dataType", "urgentReport")
                .put(key, state).put("battery", battery).put("time", time));
    }
}
