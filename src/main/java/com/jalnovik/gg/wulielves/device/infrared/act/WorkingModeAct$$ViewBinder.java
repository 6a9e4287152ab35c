/*
 * Wires the three image fields of WorkingModeAct to the views found by id in source, and sets them
 * back to null on unbind.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class WorkingModeAct$$ViewBinder<T extends WorkingModeAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, and
    // castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.infaredsign_iv_break, "field 'infaredsignIvBreak'");
    target.infaredsignIvBreak = finder.castView(view, R.id.infaredsign_iv_break, "field 'infaredsignIvBreak'");
    view = finder.findRequiredView(source, R.id.to_prevent_img, "field 'toPreventImg'");
    target.toPreventImg = finder.castView(view, R.id.to_prevent_img, "field 'toPreventImg'");
    view = finder.findRequiredView(source, R.id.people_stati_img, "field 'peopleStatiImg'");
    target.peopleStatiImg = finder.castView(view, R.id.people_stati_img, "field 'peopleStatiImg'");
  }

  /**
   * Nulling the fields drops the view references once binding ends.
   */
  @Override public void unbind(T target) {
    target.infaredsignIvBreak = null;
    target.toPreventImg = null;
    target.peopleStatiImg = null;
  }
}
