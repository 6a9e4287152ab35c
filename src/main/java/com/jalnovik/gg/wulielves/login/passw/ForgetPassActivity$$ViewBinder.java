/*
 * Connects ForgetPassActivity's seven view fields to the views of its layout and releases them
 * again. bind looks up each view by id in the given source and casts it to the field's type before
 * storing it, and unbind clears the same seven fields. bind must run before any of these fields is
 * read, which the activity does right after setContentView.
 */
package com.jalnovik.gg.wulielves.login.passw;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class ForgetPassActivity$$ViewBinder<T extends ForgetPassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when the id is absent from
   * source. castView then casts the found view to the declared type of the target field, so an id
   * bound to a view of the wrong class also fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.login_phone_no, "field 'loginPhoneNo'");
    target.loginPhoneNo = finder.castView(view, R.id.login_phone_no, "field 'loginPhoneNo'");
    view = finder.findRequiredView(source, R.id.sign_phone_no, "field 'signPhoneNo'");
    target.signPhoneNo = finder.castView(view, R.id.sign_phone_no, "field 'signPhoneNo'");
    view = finder.findRequiredView(source, R.id.sign_sms, "field 'signSms'");
    target.signSms = finder.castView(view, R.id.sign_sms, "field 'signSms'");
    view = finder.findRequiredView(source, R.id.login_password_no, "field 'loginPasswordNo'");
    target.loginPasswordNo = finder.castView(view, R.id.login_password_no, "field 'loginPasswordNo'");
    view = finder.findRequiredView(source, R.id.forget_pass_submit, "field 'forgetPassSubmit'");
    target.forgetPassSubmit = finder.castView(view, R.id.forget_pass_submit, "field 'forgetPassSubmit'");
    view = finder.findRequiredView(source, R.id.pas_cipher, "field 'pasCipher'");
    target.pasCipher = finder.castView(view, R.id.pas_cipher, "field 'pasCipher'");
  }

  /**
   * Nulls every field set in bind, so the target stops holding references to its views.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.loginPhoneNo = null;
    target.signPhoneNo = null;
    target.signSms = null;
    target.loginPasswordNo = null;
    target.forgetPassSubmit = null;
    target.pasCipher = null;
  }
}
