/*
 * Connects the five view fields of SmokeRecodeActivity, including the record ListView, to views in
 * its layout and later clears them. bind finds each id through the ButterKnife finder, which fails
 * naming the quoted field if the view is missing, then casts the view to the field's type. unbind
 * nulls the same five fields so the activity stops holding its views.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SmokeRecodeActivity$$ViewBinder<T extends SmokeRecodeActivity> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The lookups run in field order. A missing or wrongly typed view stops binding at that field,
    // leaving the later fields unset.
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = (TextView) finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = (TextView) finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = (ImageView) finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
    view = finder.findRequiredView(source, R.id.record_listview, "field 'recordListview'");
    target.recordListview = (ListView) finder.castView(view, R.id.record_listview, "field 'recordListview'");
  }

  @Override public void unbind(T target) {
    target.backImg = null;
    target.doorDeviceName = null;
    target.deviceImeiNo = null;
    target.calendarImg = null;
    target.recordListview = null;
  }
}
