/*
 * Binds PersonalPortraitAct's four fields to the crop layout. It adds no click listeners, because
 * the activity sets them itself in onCreate.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.widget.clip.ClipImageLayout;

public class PersonalPortraitAct$$ViewBinder<T extends PersonalPortraitAct>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personaportrait_cl, "field 'clipImageView'");
    target.clipImageView = finder.<ClipImageLayout>castView(view, R.id.personaportrait_cl, "field 'clipImageView'");
    view = finder.findRequiredView(source, R.id.personaportrait_tv_select, "field 'tvSelection'");
    target.tvSelection = finder.<TextView>castView(view, R.id.personaportrait_tv_select, "field 'tvSelection'");
    view = finder.findRequiredView(source, R.id.personaportrait_ly_base, "field 'lyBase'");
    // lyBase is declared as a plain View, so the view that was found is stored without a cast.
    target.lyBase = view;
    view = finder.findRequiredView(source, R.id.personaportrait_iv_break, "field 'ivBreak'");
    target.ivBreak = finder.<ImageView>castView(view, R.id.personaportrait_iv_break, "field 'ivBreak'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls all four fields and runs from the activity's onDestroy through
    // ButterKnife.unbind.
    target.clipImageView = null;
    target.tvSelection = null;
    target.lyBase = null;
    target.ivBreak = null;
  }
}
