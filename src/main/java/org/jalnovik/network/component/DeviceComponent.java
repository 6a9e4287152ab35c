/*
 * Client for the device, contact, device-data, command and alarm endpoints, created through
 * DBuilder, which carries the token and header interceptor from IComponent.Builder. module()
 * supplies the base URL for the inherited request helpers. Each endpoint method packs its
 * arguments into a map and passes it, with a resource name and the caller's Callback, to one of
 * postRequestBody, getRequest, deleteRequest or putRequestJSON: multipart parts for binding,
 * adding contacts, data queries and alarm state, string maps for lookups and removals, and a JSON
 * string for contact updates. Every method returns the Call that helper gives back.
 */
package org.jalnovik.network.component;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.jalnovik.network.URLUtil;
import org.jalnovik.network.module.JsonModule;
import org.elbelor.visitor.NetWorkImp;
import org.elbelor.visitor.generator.BaseGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class DeviceComponent extends NetWorkImp {
    /**
     * Package-private, so code outside this package gets instances from builder(context).build().
     */
    DeviceComponent(DBuilder nBuilder) {
        super(nBuilder);
    }

    @Override
    public BaseGenerator module() {
        // Reads the app.server.url system property on each call and falls back to SERVICE_BASEURI
        // when that property is unset.
        return JsonModule.create(System.getProperty("app.server.url", URLUtil.SERVICE_BASEURI));
    }

    public static DBuilder builder(Context context) {
        return new DBuilder(context);
    }

    public static final class DBuilder extends IComponent.Builder {

        public DBuilder(Context context) {
            super(context);
        }

        @Override
        public DBuilder addToKen(String token) {
            // The cast holds because the parent method returns this, which is a DBuilder, and it
            // keeps chained calls typed as DBuilder.
            return (DBuilder) super.addToKen(token);
        }

        @Override
        public DeviceComponent build() {
            return new DeviceComponent(this);
        }
    }

    /**
     * 设备绑定
     *
     * @param IMEI 设备IMEI
     */
    public Call<JSONObject> bindDevice(String IMEI, final Callback<JSONObject> callback) {
        // The IMEI goes out as a single multipart text part keyed IMEI; bindDevice and
        // unBindDevice both target the Device resource and differ in the helper they use.
        RequestBody IMEIBody = RequestBody.create(MediaType.parse("multipart/form-data"), IMEI);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("IMEI", IMEIBody);
        return postRequestBody("Device", map, callback);
    }

    /**
     * 获取用户已绑定的设备
     *
     * @param uid 用户id
     */
    public Call<JSONObject> getBindDevice(String uid, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // Looks up bindings by user id alone, while bindDevice sends only the IMEI.
        return getRequest("AppuserDevice", map, callback);
    }

    /**
     * 设备解绑
     *
     * @param uid      用户id
     * @param deviceId 设备id
     */
    public Call<JSONObject> unBindDevice(String uid, String deviceId, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("deviceId", deviceId);
        return deleteRequest("Device", map, callback);
    }

    /**
     * 设备新增联系人
     */
    public Call<JSONObject> addDeviceContacts(String deviceId, String name, String phone, final Callback<JSONObject> callback) {
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), name);
        RequestBody phoneBody = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("deviceId", deviceIdBody);
        map.put("name", nameBody);
        map.put("phone", phoneBody);
        return postRequestBody("Contact", map, callback);
    }

    /**
     * 设备获取所有联系人
     *
     * @param deviceId 設備id
     */
    public Call<JSONObject> getDeviceContactsAll(String deviceId, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        // Lists contacts by device id, while update and removal at the same Contact resource
        // address a single contact by its own id.
        return getRequest("Contact", map, callback);
    }

    /**
     * 设备更新联系人接口
     *
     * @param id    id
     * @param phone 电话号码
     * @param name  联系人姓名
     */
    public Call<JSONObject> updateDeviceContacts(String id, String phone, String name, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("phone", phone);
        map.put("name", name);
        // The three values are serialized into one JSON object string; because the map is a
        // HashMap, the key order in that text is not fixed.
        return putRequestJSON("Contact", new JSONObject(map).toString(), callback);
    }

    /**
     * 删除设备上的联系人
     *
     * @param id id
     */
    public Call<JSONObject> removeDeviceContacts(String id, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Removes a contact by its id alone; no device id is sent.
        return deleteRequest("Contact", map, callback);
    }

    /**
     * 获取某台设备的最新一条数据
     *
     * @param deviceId  设备id
     * @param timeStamp 时间戳字符串
     */
    public Call<JSONObject> getDeviceData(String deviceId, String timeStamp, final Callback<JSONObject> callback) {
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        RequestBody timeStampBody = RequestBody.create(MediaType.parse("multipart/form-data"), timeStamp);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("deviceId", deviceIdBody);
        map.put("timeStamp", timeStampBody);
        // Shares the DeviceData resource with getDeviceDataDay, which sends the same two parts
        // plus an endTimeStamp part.
        return postRequestBody("DeviceData", map, callback);
    }

    /**
     * 获取设备按日期的，最新一组数据
     */
    public Call<JSONObject> getDeviceDataDay(String deviceId, String timeStamp, String endTimeStamp, final Callback<JSONObject> callback) {
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        RequestBody timeStampBody = RequestBody.create(MediaType.parse("multipart/form-data"), timeStamp);
        RequestBody endTimeStampBody = RequestBody.create(MediaType.parse("multipart/form-data"), endTimeStamp);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("deviceId", deviceIdBody);
        map.put("timeStamp", timeStampBody);
        map.put("endTimeStamp", endTimeStampBody);
        return postRequestBody("DeviceData", map, callback);
    }

    /**
     * app查询待发送的指令
     *
     * @param deviceId 设备id
     * @param uid      客户id
     */
    public Call<JSONObject> queryDeviceCmd(String deviceId, String uid, final Callback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("uid", uid);
        return getRequest("Command", map, callback);
    }

    /**
     * 设置设备报警的状态
     * @param alarmStatus  报警的状态
     * @param deviceId     设备Id
     */
    public Call<JSONObject>setAlarmState(String alarmStatus,String deviceId,final Callback<JSONObject> callback){
        // The parameter order is alarmStatus then deviceId, the reverse of the other device
        // methods, so callers must not swap them; both values become multipart parts for the alarm
        // resource.
        RequestBody deviceIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceId);
        RequestBody alarmStatusBody = RequestBody.create(MediaType.parse("multipart/form-data"), alarmStatus);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("deviceId", deviceIdBody);
        map.put("alarmStatus", alarmStatusBody);
        return postRequestBody("alarm", map, callback);
    }


}
