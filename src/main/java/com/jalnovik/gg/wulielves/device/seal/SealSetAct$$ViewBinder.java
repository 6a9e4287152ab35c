/*
 * Connects SealSetAct's nine views to their layout ids: the back icon, the unbind text, the name,
 * contact, area and location fields, and the submit and phone-book buttons. bind finds each
 * required view in the source and casts it to the type of the matching target field. unbind nulls
 * the same nine fields, so the activity stops holding the views.
 */
package com.jalnovik.gg.wulielves.device.seal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SealSetAct$$ViewBinder<T extends SealSetAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the layout, so binding stops at the first
    // absent view and any later fields stay unset.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
    target.removeDevice = finder.castView(view, R.id.remove_device, "field 'removeDevice'");
    view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
    target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
    view = finder.findRequiredView(source, R.id.door_uname, "field 'doorUname'");
    target.doorUname = finder.castView(view, R.id.door_uname, "field 'doorUname'");
    view = finder.findRequiredView(source, R.id.door_phone, "field 'doorPhone'");
    target.doorPhone = finder.castView(view, R.id.door_phone, "field 'doorPhone'");
    view = finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
    target.doorAddr = finder.castView(view, R.id.door_addr, "field 'doorAddr'");
    // castView fails when the layout view's class does not match the field's declared type, which
    // is EditText here.
    view = finder.findRequiredView(source, R.id.add_smoke_location, "field 'addSmokeLocation'");
    target.addSmokeLocation = finder.castView(view, R.id.add_smoke_location, "field 'addSmokeLocation'");
    view = finder.findRequiredView(source, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
    target.addLockdoorSubmit = finder.castView(view, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
  }

  /**
   * After unbind, any code that reads these fields gets null.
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
