/*
 * Handles push-service broadcasts. Each intent is first logged with its extras, and custom
 * messages are parsed, used to update popup flags in shared preferences, and forwarded. The
 * forwarded Message carries what 60000 and the raw extra JSON string, which
 * HomePresenter.handleMessage turns into a DeviceBind through its store. Other actions are only
 * logged. Any exception, such as a null bundle or malformed JSON, is printed and ends handling of
 * that intent.
 */
package com.jalnovik.gg.wulielves.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovik.gg.wulielves.common.comm.MessageImp;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.elbelor.visitor.utils.LogUtils;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    public JPushReceiver() {
    }

    
    @Override
    public void onReceive(Context context, Intent intent) {

        try{

            Bundle bundle = intent.getExtras();
            // printBundle runs inside the try, so a null extras bundle throws here and nothing
            // else is handled for that intent.
            LogUtils.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

                // The extra must be a JSON object with string fields data and deviceId. getString
                // throws if either is missing, and data must itself parse as a JSON array.
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String threads = jsonObject.getString("data");
                String devId = jsonObject .getString("deviceId");

                JSONArray jsonArray = new JSONArray(threads);
                // The array needs at least two objects: the first carries SN and the second
                // lockState. With fewer, getJSONObject throws and the message is not forwarded.
                JSONObject jsonobj1 = jsonArray.getJSONObject(0);
                JSONObject jsonobj2 = jsonArray.getJSONObject(1);

                String SN = jsonobj1.getString("SN");
                // Popup flags change for any push that carries an SN and a lockState. Every push is
                // then forwarded.
                if (!TextUtils.isEmpty(SN)){
                    // optString yields an empty string when lockState is absent, which matches
                    // neither branch and leaves the flags alone.
                    String lockState = jsonobj2.optString("lockState");
                    if ("110".equals(lockState)){

                        // deviceId is saved and jumPopUp set to "0" only when jumPopUp is "0" or
                        // empty; any other value leaves both untouched. Example: with jumPopUp
                        // empty, a lockState of 110 stores this push's deviceId and sets jumPopUp
                        // to "0", and a later 110 push overwrites deviceId again.
                        String jumPopUp =(String)SharedPreferencesUtils.getParam(context,"jumPopUp","");
                        if (jumPopUp.equals("0") || jumPopUp.equals("")){

                            SharedPreferencesUtils.setParam(context,"deviceId",devId);
                            SharedPreferencesUtils.setParam(context,"jumPopUp","0");

                        }

                    }else if ("1".equals(lockState)){
                        // A lockState of 1 resets jumPopUp to empty.
                        SharedPreferencesUtils.setParam(context,"jumPopUp","");
                    }
                }


                // Forwards the unparsed extra string rather than the values read above;
                // HomePresenter matches on what 60000.
                Message message = new Message();
                message.what = 60000;
                message.obj = bundle.getString("cn.jpush.android.EXTRA");
                MessageImp.sendBrocast(context, message);


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else if (!"cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a text dump of all extras for logging. The notification id is read as an int, the
        // connection change as a boolean, and the extra JSON is expanded key by key. Every other
        // key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged and skipped. Malformed extra JSON is logged, and the
                // loop goes on with the remaining keys.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
