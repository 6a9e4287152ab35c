/*
 * Fills the eight view fields of a TrackTrajectoryAct, including its map view, from the activity's
 * layout and clears them afterwards. bind finds each view by id with findRequiredView, then casts
 * it to the field's declared type with castView. The quoted field name is what ButterKnife reports
 * when a view is missing or has the wrong type. unbind sets exactly the fields bind filled back to
 * null.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;

public class TrackTrajectoryAct$$ViewBinder<T extends TrackTrajectoryAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: the first failed lookup or cast ends binding, and the fields that
   * follow stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    target.infaredhomeIvHome = finder.castView(view, R.id.infaredhome_iv_home, "field 'infaredhomeIvHome'");
    view = finder.findRequiredView(source, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    target.infaredhomeTvName = finder.castView(view, R.id.infaredhome_tv_name, "field 'infaredhomeTvName'");
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
    view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
    target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
    view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
    target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
    view = finder.findRequiredView(source, R.id.play_imgs, "field 'playImgs'");
    target.playImgs = finder.castView(view, R.id.play_imgs, "field 'playImgs'");
    view = finder.findRequiredView(source, R.id.uname_addrs, "field 'unameAddrs'");
    target.unameAddrs = finder.castView(view, R.id.uname_addrs, "field 'unameAddrs'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
  }

  /**
   * Releases the views, including the map view, from the activity. A field added to bind needs a
   * matching null here.
   */
  @Override public void unbind(T target) {
    target.infaredhomeIvHome = null;
    target.infaredhomeTvName = null;
    target.bmapView = null;
    target.doorOpenTime = null;
    target.doorUpTime = null;
    target.playImgs = null;
    target.unameAddrs = null;
    target.calendarImg = null;
  }
}
