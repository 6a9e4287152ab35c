/*
 * Collects a feedback description, a phone number and an optional email, and sends them with the
 * user id through UserComponent while a Loading dialog is shown. The activity is both the Retrofit
 * callback and the dialog's dismiss listener, so any dismissal, whether from onResponse,
 * onFailure, onDestroy or the user, cancels and clears the pending Call held in feedback. loading
 * also acts as a liveness flag: onDestroy sets it to null, and both callbacks return early when it
 * is null.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import org.json.JSONObject;
import org.jalnovik.network.component.UserComponent;
import org.elbelor.visitor.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements DialogInterface.OnDismissListener, Callback<JSONObject>{

    @Bind(R.id.feedback_iv_break)
    public ImageView ivBreak;
    @Bind(R.id.feedback_et_email)
    public EditText et_email;
    @Bind(R.id.feedback_et_phone)
    public EditText feedback_et_phone;
    @Bind(R.id.feedback_et_describe)
    public EditText feedback_et_describe;
    @Bind(R.id.feedback_tv_hold)
    public TextView feedback_tv_hold;

    /**
     * Built once in onCreate with the app's token; every submit goes through it.
     */
    private UserComponent build;
    private Loading loading;
    /**
     * The pending submit call, kept only so onDismiss can cancel it; it is null when nothing is in
     * flight.
     */
    private Call<JSONObject> feedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        loading = Loading.create(this);
        loading.setOnDismissListener(this);

        build = UserComponent
                .builder(this)
                .addToKen(getApplicationComponent().applicationModule().getToken())
                .build();
    }

    @OnClick({R.id.feedback_iv_break,R.id.feedback_tv_hold})
    public void view_click(View view){
        if(view == ivBreak){
            finish();
        }else if(view == feedback_tv_hold){
            // Inputs are trimmed, so a field holding only spaces counts as empty below. The
            // description is checked before the phone, and the email is not checked at all.
            String describe = feedback_et_describe.getText().toString().trim();
            String phone = feedback_et_phone.getText().toString().trim();
            String email = et_email.getText().toString().trim();

            if(EmptyUtils.isZero(describe)){
                ToastUtils.makeText(this,R.string.feedback_ts_describe);
            }else if(EmptyUtils.isZero(phone)){
                ToastUtils.makeText(this,R.string.feedback_ts_phone);
            }else {
                // The dialog is shown before the request starts so that dismissing it during the
                // request cancels the request through onDismiss.
                loading.show();

                feedback = build.feedback(
                        getApplicationComponent().applicationModule().getUid(), describe, phone, email, FeedbackActivity.this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here also cancels a pending request through onDismiss.
        loading.dismiss();
        loading = null;
        super.onDestroy();

        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (feedback != null) {
            feedback.cancel();
            feedback = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // A null loading means onDestroy has already run, so the result is dropped without
        // touching the UI.
        if (loading == null) {
            return;
        }
        loading.dismiss();

        try {
            if (response.isSuccessful()) {
                // Only a body whose status field equals 100000 counts as success and closes the
                // screen; any other status shows the failure toast. A null body or a missing
                // status field throws and ends in the catch below.
                if (response.body().getInt("status") == 100000) {
                    ToastUtils.makeText(this, getString(R.string.app_comit_success));

                    finish();
                } else {
                    ToastUtils.makeText(this, getString(R.string.app_comit_fail));
                }
                LogUtils.d("123", "body2 : " + response.body().toString());
            } else {
                LogUtils.d("123", "body2 : " + response.errorBody().string());
                ToastUtils.makeText(this, getString(R.string.app_comit_fail));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.makeText(this, getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        if (loading == null) {
            return;
        }
        loading.dismiss();
        // A call cancelled by onDismiss also reports here; it ends silently instead of showing the
        // network error.
        if (call.isCanceled()) {
            return;
        }
        ToastUtils.makeText(this, getString(R.string.app_net_error));
    }
}
