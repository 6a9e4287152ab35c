/*
 * Binds and releases the six view fields of a WxLoginActivity: bind resolves each layout id
 * through the given finder and stores the cast view on the target, and unbind nulls those same six
 * fields.
 */
package com.jalnovik.gg.wulielves.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class WxLoginActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.login.WxLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up a required view by id in source and casts it to the field's type.
   * The quoted field name only labels the error ButterKnife raises when the view is absent or has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.sgin_phone, "field 'sginPhone'");
    target.sginPhone = finder.castView(view, R.id.sgin_phone, "field 'sginPhone'");
    view = finder.findRequiredView(source, R.id.agreement_img, "field 'agreementImg'");
    target.agreementImg = finder.castView(view, R.id.agreement_img, "field 'agreementImg'");
    view = finder.findRequiredView(source, R.id.sign_sbmit, "field 'signSbmit'");
    target.signSbmit = finder.castView(view, R.id.sign_sbmit, "field 'signSbmit'");
    view = finder.findRequiredView(source, R.id.sign_phone_no, "field 'signPhoneNo'");
    target.signPhoneNo = finder.castView(view, R.id.sign_phone_no, "field 'signPhoneNo'");
    view = finder.findRequiredView(source, R.id.sign_sms, "field 'signSms'");
    target.signSms = finder.castView(view, R.id.sign_sms, "field 'signSms'");
  }

  /**
   * Drops every view reference bind set, so the activity holds none after unbinding.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.sginPhone = null;
    target.agreementImg = null;
    target.signSbmit = null;
    target.signPhoneNo = null;
    target.signSms = null;
  }
}
