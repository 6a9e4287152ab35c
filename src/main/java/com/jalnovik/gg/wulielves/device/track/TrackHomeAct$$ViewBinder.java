/*
 * Connects TrackHomeAct's fourteen annotated view fields, including the map view, to the views of
 * its layout, and clears them on unbind. Each view is located under its resource ID and cast to
 * the field's declared type. A layout that lacks an ID, or holds a view of another type under it,
 * therefore fails during bind rather than later when the activity touches the field.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;

public class TrackHomeAct$$ViewBinder<T extends TrackHomeAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the target field and appears in the error
   * raised when the view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    target.infaredhomeIvHome = finder.castView(view, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    target.infaredhomeTvName = finder.castView(view, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    target.infaredhomeIvSetting = finder.castView(view, R.id.infaredhome_iv_setting, "field 'infaredhomeIvSetting'");
    // bmapView resolves to the map widget type of the field; the activity forwards its lifecycle
    // calls to this view after binding.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
    view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
    target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
    view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
    target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
    view = finder.findRequiredView(source, R.id.door_record_text, "field 'doorRecordText'");
    target.doorRecordText = finder.castView(view, R.id.door_record_text, "field 'doorRecordText'");
    view = finder.findRequiredView(source, R.id.go_trajectory_img, "field 'goTrajectoryImg'");
    target.goTrajectoryImg = finder.castView(view, R.id.go_trajectory_img, "field 'goTrajectoryImg'");
    view = finder.findRequiredView(source, R.id.track_dname_location, "field 'trackDnameLocation'");
    target.trackDnameLocation = finder.castView(view, R.id.track_dname_location, "field 'trackDnameLocation'");
    // The ID with a leading underscore maps to the capitalised TrackBatteryImg field, which the
    // activity uses for the battery image.
    view = finder.findRequiredView(source, R.id._track_battery_img, "field 'TrackBatteryImg'");
    target.TrackBatteryImg = finder.castView(view, R.id._track_battery_img, "field 'TrackBatteryImg'");
    view = finder.findRequiredView(source, R.id.track_home_title_layout, "field 'trackHomeTitleLayout'");
    target.trackHomeTitleLayout = finder.castView(view, R.id.track_home_title_layout, "field 'trackHomeTitleLayout'");
    view = finder.findRequiredView(source, R.id.track_home_current, "field 'trackHomeCurrent'");
    target.trackHomeCurrent = finder.castView(view, R.id.track_home_current, "field 'trackHomeCurrent'");
    view = finder.findRequiredView(source, R.id.track_home_refresh, "field 'trackHomeRefresh'");
    target.trackHomeRefresh = finder.castView(view, R.id.track_home_refresh, "field 'trackHomeRefresh'");
  }

  /**
   * Nulls all fourteen references so the activity releases its views; any use of these fields
   * after unbind finds null.
   */
  @Override public void unbind(T target) {
    target.infaredhomeIvHome = null;
    target.infaredhomeTvName = null;
    target.deviceImeiNo = null;
    target.infaredhomeIvSetting = null;
    target.bmapView = null;
    target.doorOpenTime = null;
    target.doorUpTime = null;
    target.doorRecordText = null;
    target.goTrajectoryImg = null;
    target.trackDnameLocation = null;
    target.TrackBatteryImg = null;
    target.trackHomeTitleLayout = null;
    target.trackHomeCurrent = null;
    target.trackHomeRefresh = null;
  }
}
