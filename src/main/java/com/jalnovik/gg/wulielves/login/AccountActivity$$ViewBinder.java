/*
 * Binds the seven views AccountActivity uses to its fields. bind looks up each id in source, casts
 * the view to the field's type and assigns it, and unbind sets the same seven fields back to null
 * so the activity no longer holds them. Both methods have to cover the same fields: a field added
 * to only one of them is either never set or stays referenced after unbinding.
 */
package com.jalnovik.gg.wulielves.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

/**
 * ButterKnife 的视图绑定
 */

public class AccountActivity$$ViewBinder <T extends com.jalnovik.gg.wulielves.login.AccountActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and castView fails on a type
        // mismatch; the quoted field name labels that error.
        view = (View)finder.findRequiredView(source, R.id.login_phone_no,"field 'loginPhoneNo'");
        // Each cast target must match the type of the field declared in AccountActivity, or the
        // assignment fails at bind time.
        target.loginPhoneNo = (EditText)finder.castView(view,R.id.login_phone_no,"field 'loginPhoneNo'");
        view = (View)finder.findRequiredView(source,R.id.login_password_no,"field 'loginPasswordNo'");
        target.loginPasswordNo = (EditText)finder.castView(view,R.id.login_password_no,"field 'loginPasswordNo'");
        view = (View)finder.findRequiredView(source,R.id.account_forgot_p,"field 'accountForgotP'");
        target.accountForgotP = (TextView)finder.castView(view,R.id.account_forgot_p,"field 'accountForgotP'");
        view = (View)finder.findRequiredView(source,R.id.account_sign_user,"field 'accountSignUser'");
        target.accountSignUser = (TextView)finder.castView(view,R.id.account_sign_user,"field 'accountSignUser'");
        view = (View)finder.findRequiredView(source,R.id.account_login,"field 'accountLogin'");
        target.accountLogin = (TextView)finder.castView(view,R.id.account_login,"field 'accountLogin'");
        view = (View)finder.findRequiredView(source,R.id.pas_cipher,"field 'pasCipher'");
        target.pasCipher = (ImageView)finder.castView(view,R.id.pas_cipher,"field 'pasCipher'");
        view = (View)finder.findRequiredView(source,R.id.account_wx_log_lyout,"field 'accountWxLogLyout'");
        target.accountWxLogLyout = (LinearLayout)finder.castView(view,R.id.account_wx_log_lyout,"field 'accountWxLogLyout'");
    }
    @Override
    public void unbind(T target) {
        target.loginPhoneNo = null;
        target.loginPasswordNo = null;
        target.accountForgotP = null;
        target.accountSignUser = null;
        target.accountLogin = null;
        target.pasCipher = null;
        target.accountWxLogLyout = null;
    }
}
