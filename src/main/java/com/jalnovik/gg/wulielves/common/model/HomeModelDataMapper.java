/*
 * Sends the home screen's network requests (bound devices, user info, unbind, app version) through
 * three components built with a token, and acts as the Retrofit callback for all of them. Each
 * request method stores its Call. onResponse tells replies apart by comparing the incoming call
 * with those stored references, parses the JSON body, and reports a RESPONSE mode and data to the
 * single OnResponse listener. Replies that arrive while no listener is set are dropped, so the
 * listener must be set before the replies come back.
 */
package com.jalnovik.gg.wulielves.common.model;

import android.content.Context;

import bean.Account;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.common.bean.APP;
import com.jalnovik.gg.wulielves.common.bean.QueryDeviceBean;

import java.util.List;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;
import org.jalnovik.network.component.UserComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeModelDataMapper implements Callback<JSONObject> {

    private Call<JSONObject> deviceBdRespone;
    private Call<JSONObject> infoRespone;
    private Call<JSONObject> unDdeviceBdRespone;
    private Call<JSONObject> appVersion;
    private JSONComponent jsonComponent;
    private DeviceComponent build;
    private UserComponent userBuild;

    /**
     * All three components get the same context and token, and there is no way to change them
     * later, so a new token needs a new mapper.
     */
    public HomeModelDataMapper(Context context, String token) {
        build = DeviceComponent.builder(context).addToKen(token).build();
        userBuild = UserComponent.builder(context).addToKen(token).build();
        jsonComponent = JSONComponent.builder(context).addToKen(token).build();
    }

    private OnResponse onResponse;

    /**
     * Only one listener is held, so setting another replaces the first.
     */
    public void setOnResponseListener(OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    /**
     * After this, every reply and failure is dropped until a listener is set again.
     */
    public void unOnResponseListener() {
        this.onResponse = null;
    }

    /**
     * Calling again replaces the stored Call, so a reply to the earlier request no longer matches
     * any field and onResponse ignores it.
     */
    public void GET_BINDDEVICE(String uid) {
        deviceBdRespone = build.getBindDevice(uid, this);
    }

    public void GET_APPINFO(){
        appVersion = jsonComponent.getAppVersion(this);
    }

    public void GET_INFO(String uid) {
        infoRespone = userBuild.getUserInfo(uid, this);
    }

    public void UN_BINDDEVICE(String uid, String deviceid) {
        unDdeviceBdRespone = build.unBindDevice(uid, deviceid, this);
    }

    /**
     * Cancels and clears the bind, unbind and info calls; the app-version call stays stored, so
     * its reply can still be matched.
     */
    public void cancel() {
        if (deviceBdRespone != null) {
            deviceBdRespone.cancel();
            deviceBdRespone = null;
        }
        if (unDdeviceBdRespone != null) {
            unDdeviceBdRespone.cancel();
            unDdeviceBdRespone = null;
        }
        if (infoRespone != null) {
            infoRespone.cancel();
            infoRespone = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (onResponse != null) {
            // Replies are matched by identity against the stored calls; a call that was replaced,
            // or cleared by cancel, matches none and is ignored here.
            if (call == deviceBdRespone) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject body = response.body();
                        // Status 100000 carries the device list, which Gson maps into
                        // QueryDeviceBean and passes on. Status 100417 is reported as
                        // SUCCESS_NOBIND with null data. Any other status is a failure that
                        // carries the raw body text.
                        if (body.getInt("status") == 100000) {
                            Gson gson = new Gson();
                            QueryDeviceBean queryDeviceBean = gson.fromJson(body.toString(), QueryDeviceBean.class);
                            List<QueryDeviceBean.DataBean> db = queryDeviceBean.getData();
                            onResponse.onSuccess(RESPONSE.SUCCESS_GETBIND, db);
                        } else if (body.getInt("status") == 100417) {
                            onResponse.onSuccess(RESPONSE.SUCCESS_NOBIND, null);
                        } else {
                            onResponse.onFailure(RESPONSE.FAIL_GETBIND, new Throwable(body.toString()));
                        }
                    } else {
                        // For a non-2xx reply, the error body text becomes the failure message;
                        // reading it can throw, and the catch reports that under the same mode.
                        onResponse.onFailure(RESPONSE.FAIL_GETBIND, new Throwable(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponse.onFailure(RESPONSE.FAIL_GETBIND, e);
                }
            } else if (call == unDdeviceBdRespone) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject body = response.body();
                        if (body.getInt("status") == 100000) {
                            onResponse.onSuccess(RESPONSE.SUCCESS_UNBIND, null);
                        } else {
                            onResponse.onFailure(RESPONSE.FAIL_UNBIND, new Throwable(body.toString()));
                        }
                    } else {
                        onResponse.onFailure(RESPONSE.FAIL_UNBIND, new Throwable(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponse.onFailure(RESPONSE.FAIL_UNBIND, e);
                }
            } else if (call == infoRespone) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject body = response.body();
                        if (body.getInt("status") == 100000) {
                            // Every key read below must be present, because getString throws for a
                            // missing key and the catch turns that into FAIL_INFO.
                            JSONObject jsonObject = body.getJSONObject("data");
                            String name = jsonObject.getString("username");
                            String mima = jsonObject.getString("password");
                            String tel = jsonObject.getString("phone");
                            String token = jsonObject.getString("token");
                            // The value is read and thrown away, so a reply without this key still
                            // fails the whole parse.
                            jsonObject.getString("regitsteid");
                            String icon = jsonObject.getString("image");
                            String sex = jsonObject.getString("sex");
                            String signature = jsonObject.getString("signature");
                            String createtime = jsonObject.getString("create_time");
                            String updatetime = jsonObject.getString("update_time");
                            String status = jsonObject.getString("status");
                            String uid = jsonObject.getString("id");
                            String weixinId = jsonObject.getString("weixinId");
                            // The Account is only built and handed to the listener; nothing in
                            // this class writes it to the database.
                            Account account = new Account(0L, tel, name, mima, icon, sex, signature, createtime, updatetime, status, uid, token, weixinId);
                            onResponse.onSuccess(RESPONSE.SUCCESS_INFO, account);
                        } else {
                            onResponse.onFailure(RESPONSE.FAIL_INFO, new Throwable(body.toString()));
                        }
                    } else {
                        onResponse.onFailure(RESPONSE.FAIL_INFO, new Throwable(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponse.onFailure(RESPONSE.FAIL_INFO, e);
                }
            } else if (call == appVersion) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject body = response.body();
                        // The version check treats 100002 as success. Any other status, a non-2xx
                        // reply or a parse error produces no callback at all.
                        if (body.getInt("status") == 100002) {
                            JSONObject jsonObject = body.getJSONObject("data");
                            int is_update = jsonObject.getInt("is_update");
                            String app_type = jsonObject.getString("app_type");
                            String version_code = jsonObject.getString("version_code");
                            int if_force = jsonObject.getInt("if_force");
                            String apk_url = jsonObject.getString("apk_url");
                            String upgrade_point = jsonObject.getString("upgrade_point");
                            onResponse.onSuccess(RESPONSE.SUCCESS_APPUPDATE, new APP(is_update, app_type, version_code, if_force, apk_url, upgrade_point));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // With no listener, transport failures are dropped, just as replies are in onResponse.
        if (onResponse == null) {
            return;
        }
        // A failed version check is reported through onSuccess
        if(call== appVersion){
            // The Throwable is passed as the data argument, so a listener handling FAIL_APPUPDATE
            // in onSuccess finds it there.
            onResponse.onSuccess(RESPONSE.FAIL_APPUPDATE,t);
        }else {
            // Any other call, including one that was replaced or cleared by cancel, ends up here
            // as FAIL_NETERROR, while onResponse ignores such calls.
            onResponse.onFailure(RESPONSE.FAIL_NETERROR, t);
        }
    }

    /**
     * Receives every outcome. The type of data depends on mode: a List of DataBean for
     * SUCCESS_GETBIND, an Account for SUCCESS_INFO, an APP for SUCCESS_APPUPDATE, a Throwable for
     * FAIL_APPUPDATE, and null for SUCCESS_UNBIND and SUCCESS_NOBIND.
     */
    public interface OnResponse {
        void onSuccess(RESPONSE mode, Object data);

        void onFailure(RESPONSE mode, Throwable t);
    }

    /**
     * FAIL_APPUPDATE is delivered only through onSuccess; every other FAIL mode comes through
     * onFailure.
     */
    public enum RESPONSE {
        SUCCESS_UNBIND,
        SUCCESS_INFO,
        SUCCESS_GETBIND,
        SUCCESS_NOBIND,
        SUCCESS_APPUPDATE,

        FAIL_NETERROR,
        FAIL_INFO,
        FAIL_UNBIND,
        FAIL_GETBIND,
        FAIL_APPUPDATE,
    }
}
