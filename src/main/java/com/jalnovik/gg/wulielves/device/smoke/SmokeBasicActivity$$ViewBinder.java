/*
 * Connects the eight annotated fields of SmokeBasicActivity to the views in its layout, and clears
 * them again. Unlike the AddSmokeActivity binder, it has no user-name, phone or contact-picker
 * fields, which matches the fields this activity declares.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SmokeBasicActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.smoke.SmokeBasicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. findRequiredView fails with the quoted field description if the ID is
   * absent, and castView converts the view to the field's type. Binding therefore stops at the
   * first missing or mismatched view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.smoke_device_name, "field 'smokeDeviceName'");
    target.smokeDeviceName = finder.castView(view, R.id.smoke_device_name, "field 'smokeDeviceName'");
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
  }

  /**
   * Nulls the same eight fields that bind set, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.smokeDeviceName = null;
    target.smokeAddr = null;
    target.addSmokeLocation = null;
    target.haveSmoke = null;
    target.noSmoke = null;
    target.smokeNormal = null;
    target.addSmokeSubmit = null;
  }
}
