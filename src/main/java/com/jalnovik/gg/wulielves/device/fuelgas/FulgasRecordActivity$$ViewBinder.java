/*
 * Connects the record screen's back button, list, calendar button and date text to the layout, and
 * clears them on unbind. bind fails on any missing required id. FulgasRecordActivity.onCreate
 * calls it before init(), which uses these views.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class FulgasRecordActivity$$ViewBinder<T extends FulgasRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
        target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
        view = finder.findRequiredView(source, R.id.record_listview, "field 'recordListview'");
        target.recordListview = finder.castView(view, R.id.record_listview, "field 'recordListview'");
        view = finder.findRequiredView(source, R.id.calendar_img, "field 'calendarImg'");
        target.calendarImg = finder.castView(view, R.id.calendar_img, "field 'calendarImg'");
        // On this screen the device_imei_no view holds the date header, and the record activity
        // writes dates into it.
        view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
        target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
    }

    /**
     * Must null the same four fields that bind sets.
     */
    @Override public void unbind(T target) {
        target.backImg = null;
        target.recordListview = null;
        target.calendarImg = null;
        target.deviceImeiNo = null;
    }
}
