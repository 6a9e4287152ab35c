/*
 * Starts the app's device screens. Each navigateTo method asks the target activity class for an
 * Intent through its static factory, then hands that Intent to navigateToActivity, which calls
 * startActivity on the given Context. Add screens receive only a device id string, while home
 * screens receive the whole DeviceBind record. Every path checks the Context for null and quietly
 * does nothing when it is null. The SceneConfigs argument is passed along but never read, so every
 * launch behaves the same way.
 */
package com.jalnovik.gg.wulielves.device.infrared.navigation;

import android.content.Context;
import android.content.Intent;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.device.fuelgas.AddFulgasActivity;
import com.jalnovik.gg.wulielves.device.fuelgas.FulgasHomeActivity;
import com.jalnovik.gg.wulielves.device.homedoor.AddFamilyDoorAct;
import com.jalnovik.gg.wulielves.device.homedoor.FamilyDoorHomeAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredHomeAct;
import com.jalnovik.gg.wulielves.device.infrared.act.InfraredSignAct;
import com.jalnovik.gg.wulielves.device.lockdoor.AddLockDoorActivity;
import com.jalnovik.gg.wulielves.device.lockdoor.LookDoorHomeActivity;
import com.jalnovik.gg.wulielves.device.magnetic.AddLandMagneticAct;
import com.jalnovik.gg.wulielves.device.magnetic.LandMagneticHomeAct;
import com.jalnovik.gg.wulielves.device.seal.AddSealAct;
import com.jalnovik.gg.wulielves.device.seal.SealHomeAct;
import com.jalnovik.gg.wulielves.device.smoke.AddSmokeActivity;
import com.jalnovik.gg.wulielves.device.smoke.SmokeHomeActivity;
import com.jalnovik.gg.wulielves.device.track.AddTrackAct;
import com.jalnovik.gg.wulielves.device.track.TrackHomeAct;

import zxing.activity.CaptureActivity;

/**
 * Navigator is where all actual navigations inside the app are defined.
 */
public class Navigator {

    /**
     * Has a single value. navigateToActivity accepts it but nothing acts on it.
     */
    public enum SceneConfigs {
        CONFIG_DEFAULT,
    }

    /**
     * Fills in CONFIG_DEFAULT. Every device-specific method below launches through this overload.
     */
    public void navigateToActivity(Context context, Intent intent) {
        navigateToActivity(context, intent, SceneConfigs.CONFIG_DEFAULT);
    }

    /**
     * The Context is used to build the explicit Intent here. That happens before the null check in
     * the three-argument overload runs.
     */
    public void navigateToActivity(Context context, Class clz) {
        navigateToActivity(context, new Intent(context, clz), SceneConfigs.CONFIG_DEFAULT);
    }

    /**
     * This is the only place that calls startActivity. A null context is ignored without any
     * error, and configs is not read.
     */
    public void navigateToActivity(Context context, Intent intent, SceneConfigs configs) {
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The outer null check also skips building the Intent, not just starting it. The activity's
     * own factory decides how the DeviceBind is put into the Intent.
     */
    public void navigateToSmokeHome(Context context, DeviceBind did) {
         if (context != null){
             Intent intent = SmokeHomeActivity.getSmokeHomeIntent(context,did);
             navigateToActivity(context,intent);
         }
    }

    /**
     * Sign and add screens take only the device id string, which the activity factory places into
     * the Intent.
     */
    public void navigateToInfraredSign(Context context, String did) {
         if (context != null){
             Intent intent = InfraredSignAct.getInfraredSignIntent(context,did);
             navigateToActivity(context,intent);
         }
    }

    /**
     * Opens the scanner screen, which needs no device argument.
     */
    public void navigateToCapture(Context context) {
        if (context != null){
            Intent intent = CaptureActivity.getCaptureActivityIntent(context);
            navigateToActivity(context,intent);
        }
    }

    /**
     * Same pattern as the other home screens, with the DeviceBind handed straight to
     * LookDoorHomeActivity's factory.
     */
    public void navigateToLookDoorHome(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = LookDoorHomeActivity.getLookDoorIntent(context, did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToInfraredHome(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = InfraredHomeAct.getInfraredHomeIntent(context, did);
            navigateToActivity(context,intent);
        }
    }

    /**
     * The Intent comes from AddLockDoorActivity's factory method getInfraredSignIntent, so
     * AddLockDoorActivity is the screen that starts.
     */
    public void navigateToAddLockDoor(Context context, String did) {
        if (context != null){
            Intent intent = AddLockDoorActivity.getInfraredSignIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddSmoke(Context context, String did) {
        if (context != null){
            Intent intent = AddSmokeActivity.getAddSmokeIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddLandMagnetic(Context context, String did) {
        if (context != null){
            Intent intent = AddLandMagneticAct.getAddLandMagneticIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddFulgas(Context context, String did) {
        if (context != null){
            Intent intent = AddFulgasActivity.getFulgasSignIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddTrack(Context context, String did) {
        if (context != null){
            Intent intent = AddTrackAct.getTrackAddIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddFamilyDoor(Context context, String did) {
        if (context != null){
            Intent intent = AddFamilyDoorAct.getFamilyDoorIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToAddSeal(Context context, String did) {
        if (context != null){
            Intent intent = AddSealAct.getSealIntent(context, did);
            navigateToActivity(context,intent);
        }
    }

    /**
     * Home screen launch: the DeviceBind record, not only its id, goes to the activity factory.
     */
    public void navigateToLandMagneticHome(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = LandMagneticHomeAct.getLandMagneticHomeIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToFulgasHome(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = FulgasHomeActivity.getFulgasHomeIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    public void navigateToTrackHome(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = TrackHomeAct.getTrackHomeIntent(context, did);
            navigateToActivity(context,intent);
        }
    }

    /**
     * Despite the get prefix, this starts the family door home screen and returns nothing, exactly
     * like the navigateTo methods.
     */
    public void getFamilyDoorHomeIntent(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = FamilyDoorHomeAct.getFamilyDoorHomeIntent(context,did);
            navigateToActivity(context,intent);
        }
    }

    /**
     * Also starts the seal home screen instead of returning an Intent. The result is only visible
     * as the new activity.
     */
    public void getSealHomeIntent(Context context, DeviceBind did) {
        if (context != null){
            Intent intent = SealHomeAct.getSealHomeIntent(context, did);
            navigateToActivity(context,intent);
        }
    }
}
