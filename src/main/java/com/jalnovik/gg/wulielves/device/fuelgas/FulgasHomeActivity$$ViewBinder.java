/*
 * Connects the home screen's view fields to the inflated layout and releases them again. bind
 * looks up each required view by its resource id, casts it to the field's declared type and stores
 * it on the target. unbind sets the same fields back to null. ButterKnife.bind(this) in
 * FulgasHomeActivity.onCreate runs bind, so the fields are filled before init() touches them.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

/**
 * The type parameter lets this binder serve FulgasHomeActivity or any subclass of it, because it
 * only writes fields declared on that class.
 */
public class FulgasHomeActivity$$ViewBinder<T extends FulgasHomeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding
     * fail at that view instead of leaving a null field. The quoted text names the field in that
     * failure's message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
        target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
        view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
        target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
        view = finder.findRequiredView(source, R.id.door_set_img, "field 'doorSetImg'");
        target.doorSetImg = finder.castView(view, R.id.door_set_img, "field 'doorSetImg'");
        view = finder.findRequiredView(source, R.id.door_state_text, "field 'doorStateText'");
        target.doorStateText = finder.castView(view, R.id.door_state_text, "field 'doorStateText'");
        view = finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
        target.doorAddr = finder.castView(view, R.id.door_addr, "field 'doorAddr'");
        view = finder.findRequiredView(source, R.id.door_battery_img, "field 'doorBatteryImg'");
        target.doorBatteryImg = finder.castView(view, R.id.door_battery_img, "field 'doorBatteryImg'");
        view = finder.findRequiredView(source, R.id.door_battery_text, "field 'doorBatteryText'");
        target.doorBatteryText = finder.castView(view, R.id.door_battery_text, "field 'doorBatteryText'");
        view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
        target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
        view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
        target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
        view = finder.findRequiredView(source, R.id.door_record_text, "field 'doorRecordText'");
        target.doorRecordText = finder.castView(view, R.id.door_record_text, "field 'doorRecordText'");
        // The state image and title are the views that the activity's 50016 handler restyles from
        // the abnormal state.
        view = finder.findRequiredView(source, R.id.door_state_img, "field 'doorStateImg'");
        target.doorStateImg = finder.castView(view, R.id.door_state_img, "field 'doorStateImg'");
        view = finder.findRequiredView(source, R.id.door_state_title, "field 'doorStateTitle'");
        target.doorStateTitle = finder.castView(view, R.id.door_state_title, "field 'doorStateTitle'");
        view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
        target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
        // This image is both the alarm switch the user taps and the image swapped between the open
        // and closed icons.
        view = finder.findRequiredView(source, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
        target.infaredhomeIvOpen = finder.castView(view, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
    }

    /**
     * Nulls the fourteen fields bound above, so the target no longer holds the views after
     * unbinding. Any field later added to bind needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.backImg = null;
        target.doorDeviceName = null;
        target.doorSetImg = null;
        target.doorStateText = null;
        target.doorAddr = null;
        target.doorBatteryImg = null;
        target.doorBatteryText = null;
        target.doorUpTime = null;
        target.doorOpenTime = null;
        target.doorRecordText = null;
        target.doorStateImg = null;
        target.doorStateTitle = null;
        target.deviceImeiNo = null;
        target.infaredhomeIvOpen = null;
    }
}
