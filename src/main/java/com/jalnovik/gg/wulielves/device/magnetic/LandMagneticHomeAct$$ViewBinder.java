/*
 * Connects the thirteen widget fields of the device home screen to their views, and releases them
 * again. bind finds each view by resource id in the source and casts it to the field's type. The
 * quoted field name appears in the exception ButterKnife throws when an id is absent or the view
 * type does not match. unbind nulls the same thirteen fields, so the screen drops its view
 * references when it is unbound.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class LandMagneticHomeAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.magnetic.LandMagneticHomeAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in field order, so the first missing id stops binding and leaves the later
    // fields unset.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.door_set_img, "field 'doorSetImg'");
    target.doorSetImg = finder.castView(view, R.id.door_set_img, "field 'doorSetImg'");
    view = finder.findRequiredView(source, R.id.door_state_img, "field 'doorStateImg'");
    target.doorStateImg = finder.castView(view, R.id.door_state_img, "field 'doorStateImg'");
    view = finder.findRequiredView(source, R.id.door_state_title, "field 'doorStateTitle'");
    target.doorStateTitle = finder.castView(view, R.id.door_state_title, "field 'doorStateTitle'");
    view = finder.findRequiredView(source, R.id.door_state_text, "field 'doorStateText'");
    target.doorStateText = finder.castView(view, R.id.door_state_text, "field 'doorStateText'");
    view = finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
    target.doorAddr = finder.castView(view, R.id.door_addr, "field 'doorAddr'");
    view = finder.findRequiredView(source, R.id.door_battery_img, "field 'doorBatteryImg'");
    target.doorBatteryImg = finder.castView(view, R.id.door_battery_img, "field 'doorBatteryImg'");
    view = finder.findRequiredView(source, R.id.door_battery_text, "field 'doorBatteryText'");
    target.doorBatteryText = finder.castView(view, R.id.door_battery_text, "field 'doorBatteryText'");
    // Lookup and cast use the same id constant and the same description, so renaming the layout id
    // means updating both calls together.
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
    target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
    view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
    target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
    view = finder.findRequiredView(source, R.id.door_record_text, "field 'doorRecordText'");
    target.doorRecordText = finder.castView(view, R.id.door_record_text, "field 'doorRecordText'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared here. A field added to bind without a matching line here
    // would keep its view reference after unbind.
    target.backImg = null;
    target.doorDeviceName = null;
    target.doorSetImg = null;
    target.doorStateImg = null;
    target.doorStateTitle = null;
    target.doorStateText = null;
    target.doorAddr = null;
    target.doorBatteryImg = null;
    target.doorBatteryText = null;
    target.deviceImeiNo = null;
    target.doorUpTime = null;
    target.doorOpenTime = null;
    target.doorRecordText = null;
  }
}
