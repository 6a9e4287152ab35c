package com.jalnovik.gg.wulielves.device.track;

import static com.jalnovik.gg.wulielves.TestSupport.bind;
import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static com.jalnovik.gg.wulielves.TestSupport.server;
import static com.jalnovik.gg.wulielves.TestSupport.signIn;
import static com.jalnovik.gg.wulielves.device.Screens.click;
import static com.jalnovik.gg.wulielves.device.Screens.dialog;
import static com.jalnovik.gg.wulielves.device.Screens.openStarted;
import static com.jalnovik.gg.wulielves.device.Screens.text;
import static com.jalnovik.gg.wulielves.device.Screens.toast;
import static com.jalnovik.gg.wulielves.device.Screens.type;
import static com.jalnovik.gg.wulielves.device.fuelgas.DoorSteps.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.ImageView;

import bean.DeviceBind;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.personal.act.PersonalPortraitAct;

import dao.ContactManagerDao;
import dao.TrackHomeDao;
import dao.TrackRecordDao;
import manager.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private static final String IMEI = "864000000000008";
    private ServerStandIn server;
    private DeviceBind bind;

    @Before
    public void setUp() throws Exception {
        // The phone's clock and media store, as on a phone: the app stamps activation with the clock,
        // and Android hands a camera's file address to the media store before starting the camera.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        server = server();
        signIn("13800000008", "abc123");
        bind = bind(IMEI, "Tracker");
    }

    /** J5+J6: the bind opens the form; a camera picture is cropped and uploaded; activating stores the tracker. */
    @Test
    public void activate() throws Exception {
        AddTrackAct add = activate("小宝");
        assertEquals(add.getString(R.string.app_activation_success), toast());
        DeviceBind stored = DaoManager.getDeviceBindDao().load(bind.getId());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        assertEquals("小宝", stored.getDevicename());
        assertTrue(stored.getImageUrl(), stored.getImageUrl().startsWith(server.base + "img/"));
        assertEquals(stored.getImageUrl(), server.device(bind.getDeviceid()).optString("image"));
        assertEquals("妈妈", DaoManager.getContactManagerDao().queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(bind.getId())).unique().getContactname());
        assertEquals("13912345678", server.contacts(bind.getDeviceid()).get(0).optString("phone"));
    }

    /** J1: the tile opens the map home with the latest report: battery, time, address and the device's picture marker. */
    @Test
    public void home() throws Exception {
        activate("小宝");
        String time = now();
        server.report(bind.getDeviceid(), null, report("normalReport", time, 22.54, 113.93, 80, null));
        final TrackHomeAct home = openHome();
        idleUntil(() -> marker(home) != null && !text(home, R.id.door_open_time).isEmpty());

        assertEquals("更新于" + time, text(home, R.id.door_up_time));
        assertEquals(R.mipmap.track_battery_100, shadowOf(((ImageView) home.findViewById(R.id._track_battery_img))
                .getDrawable()).getCreatedFromResId());
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(22.54, 113.93)).convert();
        assertEquals(bd.latitude, marker(home).getPosition().latitude, 1e-9);
        assertEquals("80", DaoManager.getTrackHomeDao().queryBuilder()
                .where(TrackHomeDao.Properties.Did.eq(bind.getId())).unique().getBattery());
        assertEquals(1, DaoManager.getTrackRecordDao().queryBuilder()
                .where(TrackRecordDao.Properties.Did.eq(bind.getId())).count());
    }

    // ---- steps ----

    /** Activates the tracker through the form the bind opened, with a camera picture cropped in the app. */
    private AddTrackAct activate(String name) throws Exception {
        final AddTrackAct add = openStarted(AddTrackAct.class);
        click(add, R.id.add_map_user_img);
        dialog().findViewById(R.id.dialog_portrait_tv_camera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity portrait = Robolectric.buildActivity(PersonalPortraitAct.class, crop).setup().get();
        portrait.findViewById(R.id.personaportrait_tv_select).performClick();
        shadowOf(add).receiveResult(crop, shadowOf(portrait).getResultCode(), shadowOf(portrait).getResultIntent());
        idleUntil(() -> ((ImageView) add.findViewById(R.id.add_map_user_img)).getDrawable().getClass().getName().contains("Picasso"));

        type(add, R.id.addlockdoor_et_name, name);
        type(add, R.id.add_map_contactname, "妈妈");
        type(add, R.id.add_map_contactphone, "13912345678");
        click(add, R.id.add_map_submit);
        idleUntil(add::isFinishing);
        return add;
    }

    private TrackHomeAct openHome() {
        tapTile(bind.getDeviceid());
        return openStarted(TrackHomeAct.class);
    }

    private static Marker marker(Activity screen) {
        for (Overlay overlay : ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A tracker report as the device sends it: [0] names it, [1] holds the fix (WGS84), battery and type. */
    private static JSONArray report(String dataType, String time, double lat, double lng, int battery, String alarmType)
            throws Exception {
        JSONObject fix = new JSONObject().put("dataType", dataType).put("time", time).put("latitudinal", String.valueOf(lat))
                .put("longitude", String.valueOf(lng)).put("battery", battery);
        if (alarmType != null) {
            fix.put("alarmType", alarmType);
        }
        return new JSONArray().put(new JSONObject().put("SN", IMEI)).put(fix);
    }

    /** The phone's media store (the host's): scanning a file keeps the file's own address. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
