/*
 * Binds the nine widget fields of a FamilyDoorSetAct to views looked up by id in the given source,
 * and clears the same fields again on unbind.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class FamilyDoorSetAct$$ViewBinder<T extends FamilyDoorSetAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up in source, then castView casts
   * the result to the field's declared widget type. The quoted "field '...'" text is the
   * description handed to the Finder for its error report.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup. The pairs are independent, so their order only
    // decides which missing id is reported first.
    view = (View) finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = (View) finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
    target.removeDevice = (TextView) finder.castView(view, R.id.remove_device, "field 'removeDevice'");
    view = (View) finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = (EditText) finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = (View) finder.findRequiredView(source, R.id.door_uname, "field 'doorUname'");
    target.doorUname = (EditText) finder.castView(view, R.id.door_uname, "field 'doorUname'");
    view = (View) finder.findRequiredView(source, R.id.door_phone, "field 'doorPhone'");
    target.doorPhone = (EditText) finder.castView(view, R.id.door_phone, "field 'doorPhone'");
    view = (View) finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
    target.doorAddr = (TextView) finder.castView(view, R.id.door_addr, "field 'doorAddr'");
    view = (View) finder.findRequiredView(source, R.id.add_smoke_location, "field 'addSmokeLocation'");
    target.addSmokeLocation = (EditText) finder.castView(view, R.id.add_smoke_location, "field 'addSmokeLocation'");
    view = (View) finder.findRequiredView(source, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
    target.addLockdoorSubmit = (TextView) finder.castView(view, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
    view = (View) finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    target.addLockdoorPhoneImg = (ImageView) finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
  }

  /**
   * Nulls exactly the fields set in bind, one for one, so the target no longer holds references to
   * its views.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.removeDevice = null;
    target.doorDeviceName = null;
    target.doorUname = null;
    target.doorPhone = null;
    target.doorAddr = null;
    target.addSmokeLocation = null;
    target.addLockdoorSubmit = null;
    target.addLockdoorPhoneImg = null;
  }
}
