/*
 * Attaches the six views of a TrackRecordAct screen to its fields and clears them again. bind
 * finds each view by resource id in the given source and casts it to the field type, including the
 * custom RefreshLayout, and unbind nulls the same six fields. TrackRecordAct reaches unbind
 * through ButterKnife.unbind in its onDestroy.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.track.widget.RefreshLayout;

public class TrackRecordAct$$ViewBinder<T extends TrackRecordAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.infaredrecord_iv_break, "field 'infaredrecordIvBreak'");
    target.infaredrecordIvBreak = finder.castView(view, R.id.infaredrecord_iv_break, "field 'infaredrecordIvBreak'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
    target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
    view = finder.findRequiredView(source, R.id.infaredrecord_lv_list, "field 'infaredrecordLvList'");
    target.infaredrecordLvList = finder.castView(view, R.id.infaredrecord_lv_list, "field 'infaredrecordLvList'");
    // The cast succeeds only if the layout's swipe_layout view is a RefreshLayout; any other view
    // type there makes bind fail.
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
  }

  @Override
  public void unbind(T target) {
    target.infaredrecordIvBreak = null;
    target.doorDeviceName = null;
    target.deviceImeiNo = null;
    target.calendarImg = null;
    target.infaredrecordLvList = null;
    // The activity's delayed refresh callbacks check swipeLayout for null, so clearing it stops
    // them from touching the view.
    target.swipeLayout = null;
  }
}
