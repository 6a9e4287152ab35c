/*
 * Connects the five view fields of InfraredRecordAct to the layout's views by id, and clears them
 * in unbind, which the activity calls from onDestroy. Any missing id makes bind fail with the
 * quoted field description.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class InfraredRecordAct$$ViewBinder<T extends InfraredRecordAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by a cast to the field's declared type, so a view of another class
   * under that id makes binding fail at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.infaredrecord_iv_break, "field 'infaredrecordIvBreak'");
    target.infaredrecordIvBreak = finder.castView(view, R.id.infaredrecord_iv_break, "field 'infaredrecordIvBreak'");
    view = finder.findRequiredView(source, R.id.infaredrecord_lv_list, "field 'infaredrecordLvList'");
    target.infaredrecordLvList = finder.castView(view, R.id.infaredrecord_lv_list, "field 'infaredrecordLvList'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
  }

  /**
   * After this the activity's view fields are null, so nothing may use them once onDestroy has
   * run.
   */
  @Override public void unbind(T target) {
    target.infaredrecordIvBreak = null;
    target.infaredrecordLvList = null;
    target.calendarImg = null;
    target.doorDeviceName = null;
    target.deviceImeiNo = null;
  }
}
