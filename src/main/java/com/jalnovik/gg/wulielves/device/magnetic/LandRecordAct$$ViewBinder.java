/*
 * Connects LandRecordAct's five view fields to its layout by id, and clears them again. bind
 * requires each id in source and casts the found view to the field's type, failing with the quoted
 * field name if a view is missing. unbind sets the same five fields to null.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class LandRecordAct$$ViewBinder<T extends LandRecordAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.record_listview, "field 'recordListview'");
    target.recordListview = finder.castView(view, R.id.record_listview, "field 'recordListview'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
  }

  /**
   * After this call the activity holds no bound views, so its fields read null.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.recordListview = null;
    target.calendarImg = null;
    target.doorDeviceName = null;
    target.deviceImeiNo = null;
  }
}
