package com.jalnovik.gg.wulielves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnovik.gg.wulielves.common.MyApplication;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.login.LoginMainActivity;
import com.jalnovik.gg.wulielves.login.guide.GuideImgAct;
import com.jalnovik.gg.wulielves.login.guide.GuideLodingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it: MyApplication, then the manifest's launcher and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        assertSame(app, ((MyApplication) app).getApplicationComponent().context());
        Activity launcher = launch();
        assertEquals(GuideLodingAct.class, launcher.getClass());
        Activity guide = open(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        assertEquals(GuideImgAct.class, guide.getClass());
        assertTrue(guide.findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void loginTypeWithoutPhoneOpensSignIn() throws Exception {
        SharedPreferencesUtils.setParam(app, "loginType", "2");
        Activity launcher = launch();
        Activity signIn = open(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        assertEquals(LoginMainActivity.class, signIn.getClass());
        assertTrue(signIn.findViewById(R.id.login_main_user).isShown());
    }

    private Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
