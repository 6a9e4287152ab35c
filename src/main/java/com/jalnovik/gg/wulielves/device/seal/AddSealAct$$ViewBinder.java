/*
 * Binds the add-seal screen's views to the fields of target. bind looks up each layout id in
 * source through finder, requires the view to be present, casts it to the field's type and stores
 * it; unbind clears the same eight fields. Four of the views also get a debouncing click listener
 * that passes the clicked view to target.viewClick: the area text, the back image, the activation
 * text and the contact-picker image. viewClick tells these apart by comparing the view with the
 * fields assigned here, so bind must run before any of them can be matched.
 */
package com.jalnovik.gg.wulielves.device.seal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class AddSealAct$$ViewBinder<T extends AddSealAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, with the quoted description
    // naming the field. castView then converts the view to the field's type and fails with the
    // same description if the type does not match.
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
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap runs viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.viewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'ivBreak' and method 'viewClick'");
    target.ivBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'ivBreak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.viewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_activation, "field 'tvActivation' and method 'viewClick'");
    target.tvActivation = finder.castView(view, R.id.addlockdoor_tv_activation, "field 'tvActivation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.viewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg' and method 'viewClick'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.viewClick(view);
      }
    });
  }

  /**
   * Nulls every field that bind set, in the same order; the click listeners stay attached to the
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
