/*
 * Looks up the record screen's back image, record list, calendar image and date text by id. Each
 * is cast to its field type and stored on the activity, and unbind nulls the same four fields.
 * Every lookup is required, so the layout must contain all four ids. No click listeners are
 * attached here; the activity sets them itself in initClick.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class DoorRecordActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.lockdoor.DoorRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.record_listview, "field 'recordListview'");
    target.recordListview = finder.castView(view, R.id.record_listview, "field 'recordListview'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
  }

  @Override public void unbind(T target) {
    target.backImg = null;
    target.recordListview = null;
    target.calendarImg = null;
    target.deviceImeiNo = null;
  }
}
