/*
 * Offers sign-in with the phone number read from the device. getPhoneNumber reads it, startDialog
 * asks the user to confirm it, and login sends it with the JPush registration ID while a loading
 * dialog is shown. On status 100000 the reply's uid and token update or create the local Account
 * for that phone. loginType 1 and the phone are then saved to preferences, and the session values
 * go to the application module. Other outcomes post 50017 with the server's message, 40001 on a
 * parse error or 40000 on a network failure, and closing the loading dialog cancels the pending
 * call.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bean.Account;

import cn.jpush.android.api.JPushInterface;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.AccountDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.LoginComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private Handler handler;
    static String SIMCARD;
    static String SIMCARD_2;
    static String SIMCARD_1;
    static String ISDOUBLE;
    private Call<JSONObject>login;
    private String phone;
    static  boolean isDouble;
    private AccountDao accountDao;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    private LoginComponent build;
    public LoginPresenter(Context context, Handler handler, ApplicationComponent applicationComponent) {
        this.handler = handler;
        this.context = context;
        this.applicationComponent = applicationComponent;
        build = LoginComponent.builder(context).build();
        accountDao = DaoManager.getAccountDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }
    /**
     * 免密登录
     * @param phone
     */
    public void login(String phone){
        this.phone=phone;
        loadDialog.show();
        // The Call is kept so that onResponse can recognise the reply and onDismiss can cancel it.
        login = build.Login(phone, JPushInterface.getRegistrationID(context),this);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (call==login){
                JSONObject body = response.body();
                // On a non-2xx reply body is null, so this test fails and the next branch reads
                // the error body; on a 2xx reply with a null body getInt throws and the catch
                // posts 40001.
                if (response.isSuccessful() && body.getInt("status")==100000) {
                    JSONObject data = body.getJSONObject("data");
                    List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                    String uid = data.getString("uid");
                    String token = data.getString("token");
                    Account account ;
                    // Accounts are keyed by phone; if several rows match, only the first one is
                    // updated.
                    if (list.size() > 0) {
                        account = list.get(0);
                        account.setUid(uid);
                        account.setToken(token);
                        accountDao.update(account);
                    } else {
                        account = new Account();
                        account.setPhone(phone);
                        account.setUid(uid);
                        account.setToken(token);
                        accountDao.insert(account);
                        // Reads the new row back by phone so that account.getId() below returns
                        // its stored id.
                        account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                    }
                    SharedPreferencesUtils.setParam(context, "phone", phone);
                    SharedPreferencesUtils.setParam(context, "loginType", "1");
                    applicationComponent.applicationModule().setPhone(phone);
                    applicationComponent.applicationModule().setToken(token);
                    applicationComponent.applicationModule().setUid(uid);
                    applicationComponent.applicationModule().setAid(account.getId());
                    MessageUtil.uiMessage(handler,50018);
                }else if (body == null) {
                    JSONObject errorBody = new JSONObject(response.errorBody().string());
                    // The error body has to be JSON with a message field; otherwise the exception
                    // reaches the catch and 40001 is posted.
                    MessageUtil.uiMessage(handler,50017,errorBody.getString("message"));
                }else{
                    ExampleUtil.isStatusCodeStr(body.getInt("status"));
                    // A 2xx reply with any status other than 100000 shows the server's own message
                    // text.
                    MessageUtil.uiMessage(handler,50017,body.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler,40001);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call, as after onDismiss, posts nothing at all.
        if (call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,40000);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Closing the loading dialog cancels a call that is still pending and clears the field.
        if (login!=null){
            login.cancel();
            login=null;
        }
    }
    /**
     * 获取本机手机号
     * @return
     */
    public String getPhoneNumber(){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String line1Number = tm.getLine1Number();
            // A number starting with '+' loses its first three characters, so '+8612345678901'
            // becomes '12345678901'; other numbers are kept as they are. A null number throws
            // here, and the catch shows the toast.
            String resultPhone=line1Number.startsWith("+")?line1Number.substring(3,line1Number.length()):line1Number;
            // An empty result shows a toast, and the method then returns null.
            if (!ExampleUtil.isEmpty(resultPhone)){
                return resultPhone;
            }else{
                ToastUtils.makeText(context,"获取本机号码失败,请注册账号密码登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeText(context,"获取本机号码失败,请注册账号密码登录");
        }
        return null;
    }
    /**
     * 免密登录确认对话框
     */
    public  void  startDialog(final String phone) {
        // The dialog is cancelable, so the back key closes it without signing in.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AddContactDialog);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽高可设置具体大小 
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the delete_device_dialog layout and replaces its title, text and confirm label.
        View view = inflater.inflate(R.layout.delete_device_dialog, null);
        TextView add_contact_cancel = (TextView) view.findViewById(R.id.add_contact_cancel);
        TextView add_contact_save = (TextView) view.findViewById(R.id.add_contact_save);
        TextView not_pass_login_title = (TextView) view.findViewById(R.id.not_pass_login_title);
        TextView not_pass_login_context = (TextView) view.findViewById(R.id.not_pass_login_context);
        not_pass_login_title.setText("免密登录");
        not_pass_login_context.setText("获取到本机手机号："+phone+"\n是否使用该手机号登录");
        add_contact_save.setText("确定");
        add_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        add_contact_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the dialog and then starts login with the phone shown in it.
                dialog.dismiss();
                login(phone);
            }
        });
        dialog.getWindow().setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的后面 
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window take the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
