/*
 * Connects the activity's views to its fields and to its click handling. bind looks up each
 * required view by id in the source and casts it into the matching field of the target. For the
 * four clickable views it also attaches a debouncing listener that forwards the click to
 * viewClick. unbind clears the same eight fields, so the target stops holding the views. bind has
 * to run after the layout has been set, because every lookup is a required one.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class AddFamilyDoorAct$$ViewBinder<T extends AddFamilyDoorAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the description string that names the field, when the id is
    // not in the source. A layout missing any of these views therefore breaks here at bind time
    // rather than later as a null field.
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactname, "field 'etContactName'");
    target.etContactName = finder.castView(view, R.id.addlockdoor_et_contactname, "field 'etContactName'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactphone, "field 'etContactPhone'");
    target.etContactPhone = finder.castView(view, R.id.addlockdoor_et_contactphone, "field 'etContactPhone'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_address, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.addlockdoor_et_address, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.addlockdoor_et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_area, "field 'tvArea' and method 'viewClick'");
    target.tvArea = finder.castView(view, R.id.addlockdoor_tv_area, "field 'tvArea'");
    // The debouncing listener filters out rapid repeated taps before doClick runs. Without it, a
    // double tap on activation could submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All four listeners call the same viewClick, which tells the views apart by comparing
        // references against the fields set just above.
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'ivBreak' and method 'viewClick'");
    target.ivBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'ivBreak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_activation, "field 'tvActivation' and method 'viewClick'");
    target.tvActivation = finder.castView(view, R.id.addlockdoor_tv_activation, "field 'tvActivation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg' and method 'viewClick'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the eight fields assigned in bind. The click listeners stay attached to the
   * views themselves.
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
