/*
 * Connects the five view fields of SmokeMoreActivity to views in its layout and later clears them.
 * bind finds each id through the ButterKnife finder, which fails naming the quoted field if the
 * view is missing, then casts the view to the field's type. unbind nulls the same five fields so
 * the activity stops holding its views.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SmokeMoreActivity$$ViewBinder<T extends SmokeMoreActivity> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each field is assigned right after its own find and
    // cast, so a failure stops binding at that field.
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    target.smokeMoreBasic = (TextView) finder.castView(view, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    view = finder.findRequiredView(source, R.id.smoke_more_user, "field 'smokeMoreUser'");
    target.smokeMoreUser = (TextView) finder.castView(view, R.id.smoke_more_user, "field 'smokeMoreUser'");
    view = finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
    target.removeDevice = (TextView) finder.castView(view, R.id.remove_device, "field 'removeDevice'");
    view = finder.findRequiredView(source, R.id.smoke_more_switch_img, "field 'smokeMoreSwitchImg'");
    target.smokeMoreSwitchImg = (ImageView) finder.castView(view, R.id.smoke_more_switch_img, "field 'smokeMoreSwitchImg'");
  }

  @Override public void unbind(T target) {
    target.backImg = null;
    target.smokeMoreBasic = null;
    target.smokeMoreUser = null;
    target.removeDevice = null;
    target.smokeMoreSwitchImg = null;
  }
}
