package com.jalnovik.gg.wulielves.device;

import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;

import org.jalnovik.calendar.CalendarDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the screens' tests: the screens the program starts, typing, reading, toasts, the main screen's tiles, pushes. */
public final class Screens {

    private Screens() {
    }

    /** The intent the program built for its next start of cls (earlier starts of other screens are skipped). */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        fail("not started: " + cls.getName());
        return null;
    }

    /** Opens the screen with that intent, as Android would: created, started, resumed, visible. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the next screen the program started from this one. */
    public static <T extends Activity> T openStarted(Class<T> cls) {
        return open(cls, started(cls));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The drawable resource an image view shows. */
    public static int image(Activity activity, int id) {
        return image(activity.getWindow().getDecorView(), id);
    }

    public static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The app's main screen once its device tiles are laid out. */
    public static Activity main() {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> tiles(main).getChildCount() > 0 && !tiles(main).isLayoutRequested());
        return main;
    }

    public static RecyclerView tiles(Activity main) {
        return main.findViewById(R.id.home_recyclerView);
    }

    /** Taps the device's tile on the main screen (HomeFragment.itemClick, then the Navigator) and opens the screen it starts. */
    public static <T extends Activity> T fromTile(Activity main, String deviceId, Class<T> cls) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View tile = tile(main, deviceId);
        if (tile == null) {
            fail("no tile for " + deviceId);
        }
        tile.performClick();
        return openStarted(cls);
    }

    /** The tile of the device on the main screen, or null. */
    public static View tile(Activity main, String deviceId) {
        for (int i = 0; i < tiles(main).getChildCount(); i++) {
            View tile = tiles(main).getChildAt(i).findViewById(R.id.home_item_rl);
            if (deviceId.equals(((DeviceBind) tile.getTag()).getDeviceid())) {
                return tile;
            }
        }
        return null;
    }

    /** Taps the screen's remove-device button, confirms in the dialog and waits until the screen closes. */
    public static void removeDevice(Activity screen) {
        click(screen, R.id.remove_device);
        dialog().findViewById(R.id.add_contact_save).performClick();
        idleUntil(screen::isFinishing);
    }

    /** Fills and saves the add-contact dialog of a device's contacts screen. */
    public static void addContact(Activity contacts, String name, String phone) {
        click(contacts, R.id.add_contact_submit);
        View dialog = dialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.smoke_uname)).setText(name);
        ((TextView) dialog.findViewById(R.id.smoke_phone)).setText(phone);
        dialog.findViewById(R.id.add_contact_save).performClick();
    }

    /** Taps the view showing exactly this text. */
    public static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Today as the app writes dates, "yyyy-MM-dd". */
    public static String today() {
        return day(0);
    }

    /** The day offset days from today, "yyyy-MM-dd". */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Now as the app writes times, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A push as JPush delivers it: the custom-message broadcast with the device's report in EXTRA, which reaches
     * the manifest's JPushReceiver once the main looper idles.
     */
    public static void push(String deviceId, JSONArray data) throws Exception {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "");
        intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("deviceId", deviceId).put("data", data.toString()).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Drags a wheel by whole rows: positive turns it on to later items. */
    public static void drag(View wheel, int rows) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Taps the day ("yyyy-MM-dd") of the shown month in the calendar dialog. */
    public static void pickDay(Dialog calendar, String day) {
        final View decor = calendar.getWindow().getDecorView();
        idleUntil(() -> find(decor, day) != null);
        View cell = find(decor, day);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    private static View find(View view, String day) {
        if (view.getId() == R.id.solar_day && view.getTag() instanceof CalendarDate) {
            CalendarDate date = (CalendarDate) view.getTag();
            if (date.getFalg() == CalendarDate.FALG.FALG_CURRENT
                    && String.format("%04d-%02d-%02d", date.year, date.month, date.day).equals(day)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A content provider of the phone (the host's) that holds nothing; a test's stand-in answers what it needs. */
    public abstract static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
