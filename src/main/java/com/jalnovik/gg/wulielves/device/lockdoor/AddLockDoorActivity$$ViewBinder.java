/*
 * Binds the add-door-sensor screen's views into the activity's public fields and sends clicks on
 * four of them to the activity's single viewClick handler. unbind clears those fields again. bind
 * must run after the layout is set, because each lookup is required and fails when its id is
 * absent. unbind nulls every field that bind assigned, so the activity stops holding its views.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class AddLockDoorActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.lockdoor.AddLockDoorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view by id in source, casts it to the field's declared type and stores it on
   * target. The description string is what the finder reports if the view is missing or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactname, "field 'etContactName'");
    target.etContactName = finder.castView(view, R.id.addlockdoor_et_contactname, "field 'etContactName'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactphone, "field 'etContactPhone'");
    target.etContactPhone = finder.castView(view, R.id.addlockdoor_et_contactphone, "field 'etContactPhone'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_address, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.addlockdoor_et_address, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.addlockdoor_et_name, "field 'etName'");
    // The area text, back image, activation text and contacts image all get the same kind of
    // listener. All four clicks therefore reach viewClick, which tells them apart by comparing the
    // passed view against the bound fields.
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_area, "field 'tvArea' and method 'viewClick'");
    target.tvArea = finder.castView(view, R.id.addlockdoor_tv_area, "field 'tvArea'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // dispatched, then forwards the clicked view to viewClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'ivBreak' and method 'viewClick'");
    target.ivBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'ivBreak'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_activation, "field 'tvActivation' and method 'viewClick'");
    target.tvActivation = finder.castView(view, R.id.addlockdoor_tv_activation, "field 'tvActivation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg' and method 'viewClick'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the eight fields set in bind. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.etContactName = null;
    target.etContactPhone = null;
    target.etAddress = null;
    target.etName = null;
    target.tvArea = null;
    target.ivBreak = null;
    target.tvActivation = null;
    target.addLockdoorPhoneImg = null;
  }
}
