/*
 * Connects SealRecordAct's back and calendar icons, record list and date text to their layout ids:
 * bind looks up each view in the source and casts it into the matching field, and unbind nulls the
 * same four fields.
 */
package com.jalnovik.gg.wulielves.device.seal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SealRecordAct$$ViewBinder<T extends SealRecordAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a layout that
    // lacks any of these views fails at bind time.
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
