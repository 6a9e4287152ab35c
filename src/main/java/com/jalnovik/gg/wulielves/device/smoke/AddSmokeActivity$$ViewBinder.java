/*
 * Connects the fields of AddSmokeActivity to the views in its layout, and disconnects them again.
 * ButterKnife uses this binder when the activity calls ButterKnife.bind(this) in onCreate. bind
 * fills all eleven annotated fields, and unbind clears the same eleven. The activity's listeners
 * and handler read these fields, so bind has to complete before any of them run.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class AddSmokeActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.smoke.AddSmokeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps. findRequiredView looks the ID up in source and fails with
   * the quoted field description if the layout lacks it. castView then converts the View to the
   * field's declared type, again naming the field if the type does not match. Binding therefore
   * stops at the first missing or mismatched view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.smoke_device_name, "field 'smokeDeviceName'");
    target.smokeDeviceName = finder.castView(view, R.id.smoke_device_name, "field 'smokeDeviceName'");
    view = finder.findRequiredView(source, R.id.smoke_uname, "field 'smokeUname'");
    target.smokeUname = finder.castView(view, R.id.smoke_uname, "field 'smokeUname'");
    view = finder.findRequiredView(source, R.id.smoke_phone, "field 'smokePhone'");
    target.smokePhone = finder.castView(view, R.id.smoke_phone, "field 'smokePhone'");
    view = finder.findRequiredView(source, R.id.smoke_addr, "field 'smokeAddr'");
    target.smokeAddr = finder.castView(view, R.id.smoke_addr, "field 'smokeAddr'");
    view = finder.findRequiredView(source, R.id.add_smoke_location, "field 'addSmokeLocation'");
    target.addSmokeLocation = finder.castView(view, R.id.add_smoke_location, "field 'addSmokeLocation'");
    view = finder.findRequiredView(source, R.id.have_smoke, "field 'haveSmoke'");
    target.haveSmoke = finder.castView(view, R.id.have_smoke, "field 'haveSmoke'");
    view = finder.findRequiredView(source, R.id.no_smoke, "field 'noSmoke'");
    target.noSmoke = finder.castView(view, R.id.no_smoke, "field 'noSmoke'");
    view = finder.findRequiredView(source, R.id.smoke_normal, "field 'smokeNormal'");
    target.smokeNormal = finder.castView(view, R.id.smoke_normal, "field 'smokeNormal'");
    view = finder.findRequiredView(source, R.id.add_smoke_submit, "field 'addSmokeSubmit'");
    target.addSmokeSubmit = finder.castView(view, R.id.add_smoke_submit, "field 'addSmokeSubmit'");
    // This image is the one whose click opens the contact picker in AddSmokeActivity.
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
  }

  /**
   * Setting every bound field to null drops the activity's references to its views. Any listener
   * or handler code that reads a field after this sees null.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.smokeDeviceName = null;
    target.smokeUname = null;
    target.smokePhone = null;
    target.smokeAddr = null;
    target.addSmokeLocation = null;
    target.haveSmoke = null;
    target.noSmoke = null;
    target.smokeNormal = null;
    target.addSmokeSubmit = null;
    target.addLockdoorPhoneImg = null;
  }
}
