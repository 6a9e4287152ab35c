/*
 * Connects InfraredHomeAct's fifteen view fields to the views of its layout, and releases them
 * again. bind looks each id up in source through the ButterKnife finder, casts the found view to
 * the field's type and stores it in target. unbind sets the same fifteen fields back to null. The
 * quoted field text is passed to the finder to name the field in the errors it raises when a view
 * is missing or has the wrong type.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

/**
 * T lets one binder serve InfraredHomeAct and any subclass of it, since it writes only fields
 * declared there.
 */
public class InfraredHomeAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.infrared.act.InfraredHomeAct> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, here the activity given to ButterKnife.bind.
   * findRequiredView fails instead of returning null when an id is absent, so every field is
   * non-null once bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reused local holds each looked-up view only until it is cast and stored.
    View view;
    view = finder.findRequiredView(source, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    // castView converts the view to the field's declared type, ImageView here, so a layout that
    // turns this id into another widget type fails at bind time rather than later.
    target.infaredhomeIvHome = finder.castView(view, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    target.infaredhomeTvName = finder.castView(view, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    target.infaredhomeIvSetting = finder.castView(view, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
    target.infaredhomeIvOpen = finder.castView(view, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_icon, "field 'infaredhomeIvIcon'");
    target.infaredhomeIvIcon = finder.castView(view, R.id.infaredhome_iv_icon, "field 'infaredhomeIvIcon'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_alarm, "field 'infaredhomeTvAlarm'");
    target.infaredhomeTvAlarm = finder.castView(view, R.id.infaredhome_tv_alarm, "field 'infaredhomeTvAlarm'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_battery, "field 'infaredhomeIvBattery'");
    target.infaredhomeIvBattery = finder.castView(view, R.id.infaredhome_iv_battery, "field 'infaredhomeIvBattery'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_battery, "field 'infaredhomeTvBattery'");
    target.infaredhomeTvBattery = finder.castView(view, R.id.infaredhome_tv_battery, "field 'infaredhomeTvBattery'");
    // The last seven ids lack the infaredhome prefix, so a layout change must keep these exact
    // names as well.
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.infared_home_addr, "field 'infaredHomeAddr'");
    target.infaredHomeAddr = finder.castView(view, R.id.infared_home_addr, "field 'infaredHomeAddr'");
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
  }

  /**
   * Clears the same fields that bind filled, so the activity stops holding the views; they must
   * not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.infaredhomeIvHome = null;
    target.infaredhomeTvName = null;
    target.infaredhomeIvSetting = null;
    target.infaredhomeIvOpen = null;
    target.infaredhomeIvIcon = null;
    target.infaredhomeTvAlarm = null;
    target.infaredhomeIvBattery = null;
    target.infaredhomeTvBattery = null;
    target.deviceImeiNo = null;
    target.infaredHomeAddr = null;
    target.doorUpTime = null;
    target.doorOpenTime = null;
    target.doorRecordText = null;
    target.doorStateImg = null;
    target.doorStateTitle = null;
  }
}
