/*
 * Wires the three views of HandAddDeviceActivity from a source into its fields, casting each to
 * the field's type, and nulls them again on unbind.
 */
package com.jalnovik.gg.wulielves;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HandAddDeviceActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.HandAddDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent. The quoted field name appears in that error
    // message.
    view = finder.findRequiredView(source, R.id.back_img, "field 'back_img'");
    target.back_img = finder.castView(view, R.id.back_img, "field 'back_img'");
    view = finder.findRequiredView(source, R.id.hand_add_device, "field 'hand_add_device'");
    target.hand_add_device = finder.castView(view, R.id.hand_add_device, "field 'hand_add_device'");
    view = finder.findRequiredView(source, R.id.add_device_submit, "field 'add_device_submit'");
    target.add_device_submit = finder.castView(view, R.id.add_device_submit, "field 'add_device_submit'");
  }

  /**
   * Clearing the fields stops the activity from holding onto views after teardown.
   */
  @Override public void unbind(T target) {
    target.back_img = null;
    target.hand_add_device = null;
    target.add_device_submit = null;
  }
}
