/*
 * Builds JSON request bodies for device activation, device updates and device commands, and hands
 * each body as a string to the inherited request helpers, together with an endpoint name and a
 * caller-supplied Retrofit callback. Instances come from builder(context). That creates a JBuilder
 * whose constructor declares an application/json content type, and build() passes the builder to
 * the inherited constructor. module() supplies the generator from JsonModule, with the server
 * address taken from a system property. Every public request method returns the Call from the
 * helper it uses, while the callback receives the JSONObject response.
 */
package org.jalnovik.network.component;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jalnovik.network.bean.TrackerBean;
import org.jalnovik.network.module.JsonModule;
import org.elbelor.visitor.NetWorkImp;
import org.elbelor.visitor.generator.BaseGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class JSONComponent extends NetWorkImp {

    /**
     * Package-private, so code outside this package obtains instances through a JBuilder, whose
     * constructor always adds the JSON content type.
     */
    JSONComponent(JBuilder nBuilder) {
        super(nBuilder);
    }

    @Override
    public BaseGenerator module() {
        // Reads the app.server.url system property each time it is called and falls back to the
        // built-in address when the property is unset, so setting the property changes the server
        // given to the generator.
        return JsonModule.create(System.getProperty("app.server.url", "http://203.0.113.10:9005/api/v1/"));
    }

    /**
     * Builder for JSON components; its overrides narrow the return types so chained calls stay on
     * JBuilder and build() yields a JSONComponent.
     */
    public static final class JBuilder extends IComponent.Builder{

        public JBuilder(Context context) {
            super(context);
            // Every component built from this builder declares application/json, which matches the
            // serialized JSON strings the request methods below send.
            addContentType("application/json");
        }

        @Override
        public JBuilder addToKen(String token) {
            // Casts the inherited result back to JBuilder so a chain such as
            // addToKen(token).build() still reaches this class's build().
            return (JBuilder) super.addToKen(token);
        }

        @Override
        public JSONComponent build() {
            return new JSONComponent(this);
        }

    }

    /**
     * Entry point for callers: builder(context), optionally addToKen(token), then build().
     */
    public static JBuilder builder(Context context){
        return new JBuilder(context);
    }

    /**
     * application/json
     */
    public Call<JSONObject> activationDevice(String deviceId , String uid ,
                                             String deviceType,String devicename,
                                             String name,String phone,
                                             String address, String imageUrl,
                                             String scene, List<TrackerBean> trackers,
                                             String laLong,
                                             Callback<JSONObject> callback){
        // The four identity fields are always written, while the optional fields below are added
        // only when non-null, so an absent value leaves its key out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("uid",uid);
            jsonObject.put("deviceType",deviceType);
            jsonObject.put("devicename",devicename);
            if (name != null)
                jsonObject.put("name",name);
            if(phone != null)
                jsonObject.put("phone",phone);
            if(address != null)
                jsonObject.put("address",address);
            if (imageUrl != null)
                jsonObject.put("image",imageUrl);
            // scene is not placed at the top level; it goes into a nested object under the paras
            // key.
            if(scene != null){
                JSONObject bObject = new JSONObject();
                bObject.put("scene",scene);
                jsonObject.put("paras",bObject);
            }
            // laLong must be latitude and longitude joined by a dash, for example "30.5-120.2"
            // gives latitude "30.5" and longitude "120.2", both sent as strings. A value with no
            // dash splits into one element, so laLongs[1] throws ArrayIndexOutOfBoundsException,
            // which the JSONException handler below does not catch.
            if (laLong !=null){
                String [] laLongs = laLong.split("-");
                Log.e("jsonssssss",laLongs[0]+"-"+laLongs[1]);
                jsonObject.put("latitude",laLongs[0]);
                jsonObject.put("longitude",laLongs[1]);
            }
            // Each tracker is turned into an object with seven fields and written under the paras
            // key. The latitude field goes on the wire as latitudinal.
            if(trackers != null&&trackers.size()>0){
               for (TrackerBean bean:trackers){
                   JSONObject bObject = new JSONObject();
                   bObject.put("longitude",bean.getLongitude());
                   bObject.put("latitudinal",bean.getLatitudinal());
                   bObject.put("radius",bean.getRadius());
                   bObject.put("startTime",bean.getStartTime());
                   bObject.put("endTime",bean.getEndTime());
                   bObject.put("identifier",bean.getIdentifier());
                   bObject.put("effective",bean.getEffective());
                   jsonObject.put("paras",bObject);
               }
            }
        } catch (JSONException e) {
            // A JSONException only prints its stack trace; execution continues and the body built
            // up to that point is still sent.
            e.printStackTrace();
        }
        // Logs the complete request body at error level before it is sent.
        Log.e("requestStr",jsonObject.toString());
        // Posts the serialized body to the Activation endpoint and returns the Call from the
        // inherited helper.
        return postRequestJSON("Activation",jsonObject.toString(),callback);
    }


    /**
     * 修改设备信息
     */
    public Call<JSONObject> updateDevice(String deviceId , String uid ,
                                              String deviceType,String devicename,
                                              String name,String phone,
                                              String address,String image,
                                              String scene, List<TrackerBean> trackers,
                                         String latitude, String longitude, Callback<JSONObject> callback){
        // Builds the same fields as activationDevice, except that latitude and longitude arrive as
        // two separate strings instead of one dash-joined value, so no splitting is needed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("uid",uid);
            jsonObject.put("deviceType",deviceType);
            jsonObject.put("devicename",devicename);
            if (name != null)
                jsonObject.put("name",name);
            if(phone != null)
                jsonObject.put("phone",phone);
            if(address != null)
                jsonObject.put("address",address);

            if(image != null) {
                jsonObject.put("image", image);
            }
            if (latitude != null) {
                jsonObject.put("latitude", latitude);
            }
            if (longitude != null) {
                jsonObject.put("longitude", longitude);
            }
            if(scene != null) {
                JSONObject bObject = new JSONObject();
                bObject.put("scene",scene);
                jsonObject.put("paras",bObject);
            }
            if(trackers != null&&trackers.size()>0){
                for (TrackerBean bean:trackers){
                    JSONObject bObject = new JSONObject();
                    bObject.put("longitude",bean.getLongitude());
                    bObject.put("latitudinal",bean.getLatitudinal());
                    bObject.put("radius",bean.getRadius());
                    bObject.put("startTime",bean.getStartTime());
                    bObject.put("endTime",bean.getEndTime());
                    bObject.put("identifier",bean.getIdentifier());
                    bObject.put("effective",bean.getEffective());
                    jsonObject.put("paras",bObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike activation, this body goes to the AppuserDevice endpoint through the PUT helper.
        return putRequestJSON("AppuserDevice",jsonObject.toString(),callback);
    }


    /**
     * Sends no body; it queries the version endpoint through the GET helper and reports through
     * the callback.
     */
    public Call<JSONObject> getAppVersion (Callback<JSONObject> callback){
        return getRequestJSON("version",callback);
    }

    /**
     * 烟感设置
     */
    public Call<JSONObject> setSmokeThreshold(String uid, String IMEI, String deviceId,
                                              String smokeThreshold, String batteryThreshold,
                                              String temperatureThreshold, String normalFrequency,
                                              String urgentFrequency, Callback<JSONObject> callback){
        // deviceType, serviceId and method are fixed strings here, so callers supply only
        // identifiers and the setting values.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("uid",uid);
            jsonObject.put("IMEI",IMEI);
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("deviceType","SmokeAlarm");
            jsonObject.put("serviceId","SmokeIot");
            jsonObject.put("method","SET_DEVICE_LEVEL");
            JSONObject rawDataObject=new JSONObject();
            // Each threshold and frequency is added at the top level only when non-null, so
            // passing null leaves that setting out of the command.
            if(smokeThreshold!=null)

                jsonObject.put("smokeThreshold",smokeThreshold);
            if(batteryThreshold!=null)

                jsonObject.put("batteryThreshold",batteryThreshold);
            if(temperatureThreshold!=null)
                jsonObject.put("temperatureThreshold",temperatureThreshold);
            if(normalFrequency!=null)
                jsonObject.put("normalFrequency",normalFrequency);
            if(urgentFrequency!=null)
                jsonObject.put("urgentFrequency",urgentFrequency);
            JSONObject dataObject=new JSONObject();
            rawDataObject.put("RawData",rawDataObject);
            jsonObject.put("paras",dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to the command endpoint without the uid map the later command methods use; here
        // uid travels inside the body.
        return postRequestJSON("command",jsonObject.toString(),callback);
    }



    /**
     * 设置紧急上报频率
     */
    public Call<JSONObject> updateDeviceCmd( String deviceId ,String uid,String dataType, String serviceId,
                                             String emergencyFrequency,Callback<JSONObject> callback){
        // The body nests a command object holding serviceId, method and paras.RawData beside
        // deviceId. The command methods below share this shape and differ only in their RawData
        // fields.
        JSONObject jsonObject = new JSONObject();

        try {
           jsonObject.put("deviceId",deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId",serviceId);
            cmdJson.put("method","SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType",dataType);
            // The key is written with a capital E as EmergencyFrequency, unlike the camel-case
            // keys elsewhere.
            rawDataJson.put("EmergencyFrequency",emergencyFrequency);

            parasJson.put("RawData",rawDataJson);
            cmdJson.put("paras",parasJson);
            jsonObject.put("command",cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // uid is not put in the JSON body; it goes in this separate map passed to the
        // four-argument helper.
        Map<String,String > map = new HashMap<>();
        map.put("uid",uid);
        return postRequestJSON("command",map,jsonObject.toString(),callback);
    }


    /**
     * 临时密码
     */
    public Call<JSONObject> setPassWordCmd(String deviceId, String uid, String dataType, String serviceId,
                                           String temporaryPassword,Callback<JSONObject> callback) {
       // Same command shape as updateDeviceCmd, with temporaryPassword as the only RawData value
       // besides dataType.
       JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId", serviceId);
            cmdJson.put("method", "SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType", dataType);
            rawDataJson.put("temporaryPassword", temporaryPassword);

            parasJson.put("RawData", rawDataJson);
            cmdJson.put("paras", parasJson);
            jsonObject.put("command", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        return postRequestJSON("command", map, jsonObject.toString(), callback);
    }

    /**
     * 设置红外属性
     */
    public Call<JSONObject> updateInfraredCmd( String deviceId ,String uid,String dataType, String serviceId,
                                              int starthour, int starminute, int endhour, int endminute, int monday,
                                               int tuesday, int wednesday, int thursday, int friday, int saturday,
                                               int sunday, int index, int validType, Callback<JSONObject> callback){
        // The schedule arguments are ints written unchanged; nothing here checks ranges for hours,
        // minutes or day flags, so the server receives whatever the caller passes.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId",deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId",serviceId);
            cmdJson.put("method","SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType",dataType);
            // activePlan is a JSON array, but this method adds exactly one entry to it, built from
            // index, valid and the time and day fields.
            JSONArray apJsonList = new JSONArray();

            JSONObject effeJsobj = new JSONObject();
            effeJsobj.put("index",index);
            // validType is sent under the key valid.
            effeJsobj.put("valid",validType);
            effeJsobj.put("starthour",starthour);
            effeJsobj.put("starminute",starminute);
            effeJsobj.put("endhour",endhour);
            effeJsobj.put("endminute",endminute);
            effeJsobj.put("monday",monday);
            effeJsobj.put("tuesday",tuesday);
            effeJsobj.put("wednesday",wednesday);
            effeJsobj.put("thursday",thursday);
            effeJsobj.put("friday",friday);
            effeJsobj.put("saturday",saturday);
            effeJsobj.put("sunday",sunday);
            apJsonList.put(effeJsobj);


            rawDataJson.put("activePlan",apJsonList);

            parasJson.put("RawData",rawDataJson);
            cmdJson.put("paras",parasJson);
            jsonObject.put("command",cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String,String > map = new HashMap<>();
        map.put("uid",uid);
        return postRequestJSON("command",map,jsonObject.toString(),callback);
    }


    /**
     * 属性工作模式
     */
    public Call<JSONObject> updateModelCmd(String deviceId, int workMode, String serviceId, String dataType,String uid,
                                           Callback<JSONObject> callback){

        // workMode is sent as a JSON number inside RawData. uid is the fifth parameter, after
        // dataType, so check argument order when calling.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId",deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId",serviceId);
            cmdJson.put("method","SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType",dataType);
            rawDataJson.put("workMode",workMode);
            parasJson.put("RawData",rawDataJson);
            cmdJson.put("paras",parasJson);
            jsonObject.put("command",cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String,String > map = new HashMap<>();
        map.put("uid",uid);
        return postRequestJSON("command",map,jsonObject.toString(),callback);
    }


    /**
     * 安防设置
     */
    public Call<JSONObject> setSecurityCmd(String serviceId,String uid,String deviceId,String dataType,String
            latitude,String longitude,String radius,String startTime,String endTime,
                                           String identifier,String category,
                                           String wWorkingDay,String effective,
                                           String addrs,String bdLatitude,String bdLongitude,
                                           String name,Callback<JSONObject> callback){
        // RawData values are written without null checks. Android's JSONObject.put removes the
        // mapping when the value is null, so a null argument leaves that field out instead of
        // failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId",serviceId);
            cmdJson.put("method","SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType",dataType);
            // latitude and longitude go under latitudinalThreshold and longitudeThreshold, while
            // bdLatitude and bdLongitude are sent as separate fields.
            rawDataJson.put("latitudinalThreshold",latitude);
            rawDataJson.put("longitudeThreshold",longitude);
            rawDataJson.put("radius",radius);
            rawDataJson.put("startTime",startTime);
            rawDataJson.put("endTime",endTime);
            rawDataJson.put("identifier",identifier);
            rawDataJson.put("addrs",addrs);
            rawDataJson.put("name",name);
            rawDataJson.put("bdLatitude",bdLatitude);
            rawDataJson.put("bdLongitude",bdLongitude);
            rawDataJson.put("identifier",identifier);
            rawDataJson.put("category",category);
            rawDataJson.put("wWorkingDay",wWorkingDay);
            rawDataJson.put("effective",effective);
            parasJson.put("RawData",rawDataJson);
            cmdJson.put("paras",parasJson);
            jsonObject.put("command",cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String > map = new HashMap<>();
        map.put("uid",uid);
        return postRequestJSON("command",map,jsonObject.toString(),callback);
    }



    /**
     * 设置跟踪器模式=追踪器模式设置
     */
    public Call<JSONObject> setTrackModeCmd( String serviceId,String uid,String deviceId,String dataType
            ,String id,String batteryThreshold,String mode,
                                           String samplingFrequency,String  normalReportRate,
                                             String urgentReportRate,
                                           Callback<JSONObject> callback){
        // Same command shape as the other command methods. id is sent under the upper-case key ID,
        // and every rate and threshold is passed through as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",deviceId);
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("serviceId",serviceId);
            cmdJson.put("method","SET_DEVICE_LEVEL");
            JSONObject parasJson = new JSONObject();
            JSONObject rawDataJson = new JSONObject();
            rawDataJson.put("dataType",dataType);
            rawDataJson.put("ID",id);
            rawDataJson.put("batteryThreshold",batteryThreshold);
            rawDataJson.put("mode",mode);
            rawDataJson.put("samplingFrequency",samplingFrequency);
            rawDataJson.put("normalReportRate",normalReportRate);
            rawDataJson.put("urgentReportRate",urgentReportRate);
            parasJson.put("RawData",rawDataJson);
            cmdJson.put("paras",parasJson);
            jsonObject.put("command",cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String > map = new HashMap<>();
        map.put("uid",uid);
        // Logs the full command body at error level before posting it.
        Log.e("aaaaaaaaaa",jsonObject.toString());
        return postRequestJSON("command",map,jsonObject.toString(),callback);
    }
}
