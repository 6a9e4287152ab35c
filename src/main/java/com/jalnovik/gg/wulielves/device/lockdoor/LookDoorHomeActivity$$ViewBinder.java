/*
 * Connects LookDoorHomeActivity's view fields to its layout. bind looks up each view by resource
 * id in the given source, casts it to the field's declared type and assigns it to the target.
 * unbind sets the same fourteen fields back to null. Every lookup is required, so bind must run
 * after the layout is set; the activity calls ButterKnife.bind right after setContentView for this
 * reason.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

/**
 * T is bounded by the activity, so the package-visible fields of LookDoorHomeActivity or any
 * subtype can be written directly from this class in the same package.
 */
public class LookDoorHomeActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.lockdoor.LookDoorHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps that share one View local. findRequiredView fails with a message
   * naming the field if the id is missing from source, and castView fails the same way if the view
   * is not of the field's type, so a broken layout points straight at the field.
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
    view = finder.findRequiredView(source, R.id.door_state_img, "field 'doorStateImg'");
    target.doorStateImg = finder.castView(view, R.id.door_state_img, "field 'doorStateImg'");
    view = finder.findRequiredView(source, R.id.door_state_title, "field 'doorStateTitle'");
    target.doorStateTitle = finder.castView(view, R.id.door_state_title, "field 'doorStateTitle'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    // Binds the alarm switch image, which the activity later updates in init and in the 50018 case
    // and gives a click listener in initListener.
    view = finder.findRequiredView(source, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
    target.infaredhomeIvOpen = finder.castView(view, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same order, so the activity keeps no view
   * references afterwards. Any field added to bind needs a matching line here.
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
