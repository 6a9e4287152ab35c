/*
 * Wires SignActivity's eight view fields to their layout ids. bind looks up each required view in
 * source and casts it to the field's type, and unbind sets the same fields back to null so the
 * activity no longer holds the views.
 */
package com.jalnovik.gg.wulielves.login.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SignActivity$$ViewBinder<T extends SignActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife uses the quoted field name in its error when a view is missing or has the wrong
    // type, so it must match the field being set.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.sgin_phone, "field 'sginPhone'");
    target.sginPhone = finder.castView(view, R.id.sgin_phone, "field 'sginPhone'");
    view = finder.findRequiredView(source, R.id.sign_phone_no, "field 'signPhoneNo'");
    target.signPhoneNo = finder.castView(view, R.id.sign_phone_no, "field 'signPhoneNo'");
    view = finder.findRequiredView(source, R.id.sign_sms, "field 'signSms'");
    target.signSms = finder.castView(view, R.id.sign_sms, "field 'signSms'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'userPassword'");
    target.userPassword = finder.castView(view, R.id.user_password, "field 'userPassword'");
    view = finder.findRequiredView(source, R.id.sign_sbmit, "field 'signSbmit'");
    target.signSbmit = finder.castView(view, R.id.sign_sbmit, "field 'signSbmit'");
    view = finder.findRequiredView(source, R.id.pas_cipher, "field 'pasCipher'");
    target.pasCipher = finder.castView(view, R.id.pas_cipher, "field 'pasCipher'");
    view = finder.findRequiredView(source, R.id.agreement_img, "field 'agreementImg'");
    target.agreementImg = finder.castView(view, R.id.agreement_img, "field 'agreementImg'");
  }

  /**
   * Must clear every field that bind assigns; a field added to bind but not here keeps its view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.sginPhone = null;
    target.signPhoneNo = null;
    target.signSms = null;
    target.userPassword = null;
    target.signSbmit = null;
    target.pasCipher = null;
    target.agreementImg = null;
  }
}
