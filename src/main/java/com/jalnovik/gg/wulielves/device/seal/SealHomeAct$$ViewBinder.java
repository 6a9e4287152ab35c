/*
 * Binds the seal home screen's thirteen views to the fields of target. bind finds each id in
 * source, requires it to be present, casts it to the field's type and assigns it; unbind sets the
 * same thirteen fields back to null. No click listeners are wired here: the activity attaches its
 * own after binding. bind has to run before the activity touches any of these fields.
 */
package com.jalnovik.gg.wulielves.device.seal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;

public class SealHomeAct$$ViewBinder<T extends SealHomeAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw with the quoted field description. A layout
    // lacking any one of these views therefore fails the whole bind instead of leaving a field
    // null.
    view = finder.findRequiredView(source, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    target.infaredhomeIvHome = finder.castView(view, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    target.infaredhomeTvName = finder.castView(view, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    target.infaredhomeIvSetting = finder.castView(view, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    view = finder.findRequiredView(source, R.id.track_home_title_layout, "field 'trackHomeTitleLayout'");
    target.trackHomeTitleLayout = finder.castView(view, R.id.track_home_title_layout, "field 'trackHomeTitleLayout'");
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
    // The id and the field keep their leading underscore and capital letter exactly as written;
    // renaming either side breaks the match with the layout or with the activity field.
    view = finder.findRequiredView(source, R.id._track_battery_img, "field 'TrackBatteryImg'");
    target.TrackBatteryImg = finder.castView(view, R.id._track_battery_img, "field 'TrackBatteryImg'");
    view = finder.findRequiredView(source, R.id.track_home_refresh, "field 'trackHomeRefresh'");
    target.trackHomeRefresh = finder.castView(view, R.id.track_home_refresh, "field 'trackHomeRefresh'");
    view = finder.findRequiredView(source, R.id.track_home_current, "field 'trackHomeCurrent'");
    target.trackHomeCurrent = finder.castView(view, R.id.track_home_current, "field 'trackHomeCurrent'");
    view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
    target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
    view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
    target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
    view = finder.findRequiredView(source, R.id.door_record_text, "field 'doorRecordText'");
    target.doorRecordText = finder.castView(view, R.id.door_record_text, "field 'doorRecordText'");
    view = finder.findRequiredView(source, R.id.urgent_str, "field 'urgentStr'");
    target.urgentStr = finder.castView(view, R.id.urgent_str, "field 'urgentStr'");
  }

  /**
   * Nulls the fields in the same order bind assigned them; any listeners the activity attached
   * stay on the views.
   */
  @Override public void unbind(T target) {
    target.infaredhomeIvHome = null;
    target.infaredhomeTvName = null;
    target.deviceImeiNo = null;
    target.infaredhomeIvSetting = null;
    target.trackHomeTitleLayout = null;
    target.bmapView = null;
    target.TrackBatteryImg = null;
    target.trackHomeRefresh = null;
    target.trackHomeCurrent = null;
    target.doorOpenTime = null;
    target.doorUpTime = null;
    target.doorRecordText = null;
    target.urgentStr = null;
  }
}
