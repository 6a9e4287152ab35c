/*
 * Connects AddFulgasActivity's view fields to the views in its layout and sends clicks from four
 * of those views to viewClick. bind finds each view by id in source, casts it into the matching
 * target field, and gives each clickable view a listener. unbind clears the same eight fields so
 * the target no longer holds the views.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class AddFulgasActivity$$ViewBinder<T extends AddFulgasActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from source, so every
   * id here must exist in the bound layout. castView converts each view to its field's declared
   * type.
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
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_area, "field 'tvArea' and method 'viewClick'");
    target.tvArea = finder.castView(view, R.id.addlockdoor_tv_area, "field 'tvArea'");
    // DebouncingOnClickListener drops a second click that arrives before the main thread has
    // finished handling the first, so a quick double tap reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'ivBreak' and method 'viewClick'");
    target.ivBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'ivBreak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_activation, "field 'tvActivation' and method 'viewClick'");
    target.tvActivation = finder.castView(view, R.id.addlockdoor_tv_activation, "field 'tvActivation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg' and method 'viewClick'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewClick(p0);
      }
    });
  }

  /**
   * Clears the eight fields that bind set. The click listeners stay attached to the views.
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
