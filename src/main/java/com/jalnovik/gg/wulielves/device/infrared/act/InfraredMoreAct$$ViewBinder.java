/*
 * Connects the four view fields of InfraredMoreAct to their layout views by id and later clears
 * them again. Binding must happen after the activity's layout is set, because each lookup searches
 * the given source for the view.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class InfraredMoreAct$$ViewBinder<T extends InfraredMoreAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up with findRequiredView, which fails with the quoted field description
   * when the id is absent. The view is then cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
    target.removeDevice = finder.castView(view, R.id.remove_device, "field 'removeDevice'");
    view = finder.findRequiredView(source, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    target.smokeMoreBasic = finder.castView(view, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    view = finder.findRequiredView(source, R.id.smoke_more_user, "field 'smokeMoreUser'");
    target.smokeMoreUser = finder.castView(view, R.id.smoke_more_user, "field 'smokeMoreUser'");
  }

  /**
   * Sets every bound field to null so the activity no longer reaches its views through them.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.removeDevice = null;
    target.smokeMoreBasic = null;
    target.smokeMoreUser = null;
  }
}
