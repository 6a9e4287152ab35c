/*
 * Connects TrackInfoAct's four view fields to its layout: bind finds each required view by
 * resource id in the source, casts it to the field's type and assigns it, and unbind sets the same
 * four fields back to null.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;

public class TrackInfoAct$$ViewBinder<T extends TrackInfoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.personal_rv_icon, "field 'personalRvIcon'");
    target.personalRvIcon = (RoundImageView) finder.castView(view, R.id.personal_rv_icon, "field 'personalRvIcon'");
    view = finder.findRequiredView(source, R.id.personal_et_name, "field 'personalEtName'");
    target.personalEtName = (TextView) finder.castView(view, R.id.personal_et_name, "field 'personalEtName'");
    view = finder.findRequiredView(source, R.id.add_map_submit, "field 'addMapSubmit'");
    target.addMapSubmit = (TextView) finder.castView(view, R.id.add_map_submit, "field 'addMapSubmit'");
  }

  /**
   * After this runs, the click listeners that TrackInfoAct sets up would meet null fields, so it
   * belongs after the screen is done with its views.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.personalRvIcon = null;
    target.personalEtName = null;
    target.addMapSubmit = null;
  }
}
