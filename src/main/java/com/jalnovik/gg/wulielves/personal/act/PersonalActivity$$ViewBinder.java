/*
 * Looks up the six views that PersonalActivity declares with @Bind, casts each one to its field
 * type and stores it. Clicks on the avatar, the back image and the password text are sent to
 * view_click. The class sits in the activity's package, which lets it assign the package-private
 * personalTvWx. unbind, reached from the activity's onDestroy through ButterKnife.unbind, nulls
 * the same six fields.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;

public class PersonalActivity$$ViewBinder<T extends PersonalActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and puts the field and method description in
    // its message, so a layout missing any of these ids fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.personal_rv_icon, "field 'roundImageView' and method 'view_click'");
    target.roundImageView = finder.<RoundImageView>castView(view, R.id.personal_rv_icon, "field 'roundImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_click(p0);
      }
    });
    // tvPhone, etName and personalTvWx are bound for display only and get no click listener here.
    view = finder.findRequiredView(source, R.id.personal_tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.<TextView>castView(view, R.id.personal_tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.personal_iv_break, "field 'iv_break' and method 'view_click'");
    target.iv_break = finder.<ImageView>castView(view, R.id.personal_iv_break, "field 'iv_break'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_et_name, "field 'etName'");
    target.etName = finder.<TextView>castView(view, R.id.personal_et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.personal_tv_pwd, "field 'tvPwd' and method 'view_click'");
    target.tvPwd = finder.<TextView>castView(view, R.id.personal_tv_pwd, "field 'tvPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_tv_wx, "field 'personalTvWx'");
    target.personalTvWx = finder.<TextView>castView(view, R.id.personal_tv_wx, "field 'personalTvWx'");
  }

  @Override
  public void unbind(T target) {
    target.roundImageView = null;
    target.tvPhone = null;
    target.iv_break = null;
    target.etName = null;
    target.tvPwd = null;
    target.personalTvWx = null;
  }
}
