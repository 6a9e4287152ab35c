/*
 * Finds the twelve views of the smoke device home screen in the source by resource id and assigns
 * each one, cast to its field type, to the matching field of SmokeHomeActivity. unbind sets the
 * same twelve fields back to null. ButterKnife.bind(this) in the activity's onCreate reaches bind
 * before init and initClick read these fields, and init dereferences several of them at once.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SmokeHomeActivity$$ViewBinder<T extends SmokeHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first requires the view to exist and then casts it to the field's declared type. A
    // missing id or a view of the wrong class fails at bind time with an error that names the
    // field through the quoted string.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.door_set_img, "field 'doorSetImg'");
    target.doorSetImg = finder.castView(view, R.id.door_set_img, "field 'doorSetImg'");
    view = finder.findRequiredView(source, R.id.smoke_home_solubility, "field 'smokeHomeSolubility'");
    target.smokeHomeSolubility = finder.castView(view, R.id.smoke_home_solubility, "field 'smokeHomeSolubility'");
    view = finder.findRequiredView(source, R.id.smoke_home_battery, "field 'smokeHomeBattery'");
    target.smokeHomeBattery = finder.castView(view, R.id.smoke_home_battery, "field 'smokeHomeBattery'");
    view = finder.findRequiredView(source, R.id.smoke_home_temperature, "field 'smokeHomeTemperature'");
    target.smokeHomeTemperature = finder.castView(view, R.id.smoke_home_temperature, "field 'smokeHomeTemperature'");
    view = finder.findRequiredView(source, R.id.smoke_home_humidity, "field 'smokeHomeHumidity'");
    target.smokeHomeHumidity = finder.castView(view, R.id.smoke_home_humidity, "field 'smokeHomeHumidity'");
    view = finder.findRequiredView(source, R.id.smoke_addr, "field 'smokeAddr'");
    target.smokeAddr = finder.castView(view, R.id.smoke_addr, "field 'smokeAddr'");
    view = finder.findRequiredView(source, R.id.add_smoke_submit, "field 'addSmokeSubmit'");
    target.addSmokeSubmit = finder.castView(view, R.id.add_smoke_submit, "field 'addSmokeSubmit'");
    view = finder.findRequiredView(source, R.id.smoke_refresh, "field 'smokeRefresh'");
    target.smokeRefresh = finder.castView(view, R.id.smoke_refresh, "field 'smokeRefresh'");
    view = finder.findRequiredView(source, R.id.smoke_data_layout, "field 'smokeDataLayout'");
    target.smokeDataLayout = finder.castView(view, R.id.smoke_data_layout, "field 'smokeDataLayout'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
    target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
  }

  @Override public void unbind(T target) {
    // Resets exactly the set that bind assigned, so adding or renaming a bound field means
    // changing both methods together.
    target.backImg = null;
    target.doorSetImg = null;
    target.smokeHomeSolubility = null;
    target.smokeHomeBattery = null;
    target.smokeHomeTemperature = null;
    target.smokeHomeHumidity = null;
    target.smokeAddr = null;
    target.addSmokeSubmit = null;
    target.smokeRefresh = null;
    target.smokeDataLayout = null;
    target.doorDeviceName = null;
    target.deviceImeiNo = null;
  }
}
