/*
 * Fetches a device's stored commands, turns the TrackerIot "electronEnclosure" entries into
 * SafetyMagBean fence items, and sends a new fence to the device. Both requests use this object as
 * their Retrofit callback, and onResponse tells them apart by comparing the call with queryCall or
 * addSecurityCmd. Results reach the UI as handler messages: 40005 with the fence list, 50031 after
 * a save, and 50014 with an error text. Only the save shows the loading dialog; dismissing that
 * dialog cancels the save, and onFailure posts nothing for cancelled calls.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.tencent.mm.opensdk.utils.Log;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SafetyMagBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.track.bean.TrackSecurityRsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;
import org.jalnovik.network.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 安全管理
 */

public class TrackSafetyPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Creates the loading dialog once. Dismissing it, by the user or by a response, runs
     * onDismiss, which cancels a pending save request.
     */
    private Context context;
    /**
     * Device id sent with both the query and the save request.
     */
    private String deviceId;
    private Handler handler;

    /**
     * Client for the command query; it carries the token read from applicationModule at
     * construction.
     */
    private DeviceComponent build;
    /**
     * Client for the save request; it is built from the activity context rather than the
     * application context and carries the same token.
     */
    private JSONComponent jsonBuild;
    /**
     * Holds the call returned by queryCmd so that onResponse can match a response to it by
     * reference.
     */
    private Call<JSONObject> queryCall;
    /**
     * Holds the pending save call; onResponse matches it by reference, and onDismiss cancels it
     * and sets it to null.
     */
    private Call<JSONObject> addSecurityCmd;
    private Loading loadDialog;
    /**
     * Item index of the fence being saved, stored at send time and returned in the 50031 result
     * because the callback does not carry it.
     */
    private int index;
    private String jumType;

    private ApplicationComponent applicationComponent;

    /**
     * Builds the dialog and both network clients once, so every request made by this presenter
     * uses the token that was current at construction.
     */
    public TrackSafetyPresenter(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler) {
        this.context = context;
        this.deviceId = deviceId;
        this.handler = handler;
        this.applicationComponent = applicationComponent;
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        build = DeviceComponent.builder(applicationComponent.context())
                .addToKen(applicationComponent.applicationModule().getToken()).build();

        jsonBuild = JSONComponent.builder(context).
                addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    //查询设备命令
    public void queryCmd() {
        // Starts the query without showing the dialog; onResponse still calls dismiss on it, and
        // for an idle dialog that does nothing.
        queryCall = build.queryDeviceCmd(deviceId, applicationComponent.applicationModule().getUid(), this);
    }

    //设置安全围栏
    public void setSecurityCmd(SafetyMagBean safetyMagBean, String jumType) {
        this.jumType = jumType;
        index = safetyMagBean.getItemIndex();

        loadDialog.show();
        // The item index is sent as a string. The numeric coordinates are converted with
        // String.valueOf, and the Baidu coordinates, area text and name are sent as stored in the
        // bean.
        addSecurityCmd = jsonBuild.setSecurityCmd("TrackerIot", applicationComponent.applicationModule().getUid(),
                deviceId, "electronEnclosure", String.valueOf(safetyMagBean.getLatitude()), String.valueOf(safetyMagBean.getLongitude()),
                safetyMagBean.getRadius(), safetyMagBean.getStartTime(), safetyMagBean.getEndTime(), String.valueOf(safetyMagBean.getItemIndex()),
                "0", "1111111", jumType, safetyMagBean.getAreaText(), safetyMagBean.getBdLatitude(), safetyMagBean.getBdLongitude(),
                safetyMagBean.getName(), this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels a pending save request and drops the reference. The query has no dialog and is
        // left running.
        if (addSecurityCmd != null) {
            addSecurityCmd.cancel();
            addSecurityCmd = null;
        }
    }

    //网络返回数据
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Dismisses the dialog for every response, whichever request it belongs to, before any
        // parsing that could throw.
        loadDialog.dismiss();

        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                // A body without "status" throws here, and the catch block then posts the
                // parsing-error text.
                int status = body.getInt("status");
                // Matched by reference, so a response counts only if its call is still the one
                // stored in the field.
                if (call == queryCall) {
                    // Any other status for the query posts no message at all.
                    if (status == 100000) {
                        JSONArray jsonArray = body.getJSONArray("data");
                        List<SafetyMagBean> safetyMagBeanList = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("command");
                                // "command" holds JSON as a string, so it is parsed a second time
                                // to reach serviceId and paras.
                                JSONObject jsonObject1 = new JSONObject(data);
                                String serviceId = jsonObject1.getString("serviceId");
                                if (serviceId.equals("TrackerIot")) {
                                    JSONObject paras = jsonObject1.getJSONObject("paras");
                                    JSONObject rawData = paras.getJSONObject("RawData");
                                    String dataType = rawData.getString("dataType");
                                    if ("electronEnclosure".equals(dataType)) {
                                        String identifier = rawData.getString("identifier");
                                        // Identifier "0" marks an entry that is not listed; every
                                        // other identifier is parsed as an int below.
                                        if (!identifier.equals("0")) {
                                            //纬度
                                            String latitude = rawData.getString("latitudinalThreshold");
                                            double latitudinalItem = Double.parseDouble(latitude);
                                            //经度
                                            String longitude = rawData.getString("longitudeThreshold");
                                            double longitudeItem = Double.parseDouble(longitude);
                                            //版本号
                                            String versionName = AppUtils.getVersion(context);
                                            // The version code is built from the characters at
                                            // positions 0, 2 and 4 of the version name. For
                                            // example, "1.0.6" gives "1"+"0"+"6", which is 106. A
                                            // name shorter than five characters throws, and the
                                            // catch block turns that into the parsing-error
                                            // message.
                                            String substring = versionName.substring(0, 1);
                                            String substring1 = versionName.substring(2, 3);
                                            String substring2 = versionName.substring(4, 5);
                                            int versionCode = Integer.parseInt(substring + substring1 + substring2);
                                            // When an item with the same identifier is already in
                                            // the list, the later entry is skipped, so the first
                                            // command seen for each index wins.
                                            if (safetyMagBeanList.size() > 0) {
                                                boolean isAdd = false;
                                                for (int j = 0; j < safetyMagBeanList.size(); j++) {
                                                    if (safetyMagBeanList.get(j).getItemIndex() == (Integer.parseInt(rawData.getString("identifier")))) {
                                                        isAdd = true;
                                                    }
                                                }
                                                if (!isAdd) {
                                                    // These keys are read even when the version is below
                                                    // 106, so a missing key fails the whole parse
                                                    // regardless of version.
                                                    String bdLatitude = rawData.getString("bdLatitude");
                                                    String bdLongitude = rawData.getString("bdLongitude");
                                                    Log.e("aaaaasdqqqa",bdLatitude + "------" + bdLongitude);
                                                    String addrs = rawData.getString("addrs");
                                                    String name = rawData.getString("name");
                                                    SafetyMagBean safetyMagBean = new SafetyMagBean();
                                                    safetyMagBean.setAreaText("");
                                                    safetyMagBean.setScopeOfText("方圆" + rawData.getString("radius") + "米");
                                                    safetyMagBean.setItemIndex((Integer.parseInt(rawData.getString("identifier"))));
                                                    safetyMagBean.setLatitude(String.valueOf(latitudinalItem));
                                                    safetyMagBean.setLongitude(String.valueOf(longitudeItem));
                                                    // Address, name and Baidu coordinates are copied
                                                    // only when the version code is at least 106;
                                                    // otherwise the area text stays at the empty string
                                                    // set above.
                                                    if (versionCode >= 106) {
                                                        safetyMagBean.setAreaText(addrs);
                                                        safetyMagBean.setName(name);
                                                        safetyMagBean.setBdLatitude(bdLatitude);
                                                        safetyMagBean.setBdLongitude(bdLongitude);
                                                    }
                                                    safetyMagBean.setRadius(rawData.getString("radius"));
                                                    safetyMagBean.setStartTime(rawData.getString("startTime"));
                                                    safetyMagBean.setEndTime(rawData.getString("endTime"));
                                                    safetyMagBean.setEffective(rawData.getString("effective"));
                                                    safetyMagBeanList.add(safetyMagBean);
                                                }
                                            } else {
                                                // Same construction as the branch above, used for
                                                // the first item when there is no list to check for
                                                // duplicates.
                                                String bdLatitude = rawData.getString("bdLatitude");
                                                String bdLongitude = rawData.getString("bdLongitude");
                                                Log.e("aaaaasdqqqa",bdLatitude + "---管理---" + bdLongitude);
                                                String addrs = rawData.getString("addrs");
                                                String name = rawData.getString("name");

                                                SafetyMagBean safetyMagBean = new SafetyMagBean();
                                                safetyMagBean.setAreaText("");
                                                safetyMagBean.setScopeOfText("方圆" + rawData.getString("radius") + "米");
                                                safetyMagBean.setItemIndex((Integer.parseInt(rawData.getString("identifier"))));
                                                safetyMagBean.setLatitude(String.valueOf(latitudinalItem));
                                                safetyMagBean.setLongitude(String.valueOf(longitudeItem));
                                                if (versionCode >= 106) {
                                                    safetyMagBean.setAreaText(addrs);
                                                    safetyMagBean.setName(name);
                                                    safetyMagBean.setBdLatitude(bdLatitude);
                                                    safetyMagBean.setBdLongitude(bdLongitude);
                                                }
                                                safetyMagBean.setRadius(rawData.getString("radius"));
                                                safetyMagBean.setStartTime(rawData.getString("startTime"));
                                                safetyMagBean.setEndTime(rawData.getString("endTime"));
                                                safetyMagBean.setEffective(rawData.getString("effective"));
                                                safetyMagBeanList.add(safetyMagBean);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // Marks items whose "effective" value is "0", but only at list positions
                        // 0, 1 and 2; later positions are never checked.
                        boolean one = false;
                        boolean two = false;
                        boolean there =false;
                        for (int i = 0; i < safetyMagBeanList.size(); i++) {
                            String zero = safetyMagBeanList.get(i).getEffective();
                            if (zero.equals("0") && i == 0) {
                                one = true;
                            } else if (zero.equals("0") && i == 1) {
                                two = true;
                            } else if (zero.equals("0") && i == 2) {
                                there = true;
                            }
                        }
                        // Removal runs from the highest index down so that earlier removals do not
                        // shift later ones. For example, if positions 0 and 2 are flagged,
                        // remove(2) and then remove(0) leave the item that was at position 1.
                        if (there) {
                            safetyMagBeanList.remove(2);
                        }
                        if (two) {
                            safetyMagBeanList.remove(1);
                        }
                        if (one) {
                            safetyMagBeanList.remove(0);
                        }

                        // Posted even when the list is empty, so the UI can show that no fences
                        // exist.
                        MessageUtil.uiMessage(handler, 40005, safetyMagBeanList);

                    }
                } else if (addSecurityCmd == call) {
                    // For the save, 100002 is the success status. Any other status is mapped to a
                    // display text by ExampleUtil and posted as 50014.
                    if (status == 100002) {
                        TrackSecurityRsBean trackSecurityRsBean = new TrackSecurityRsBean();
                        trackSecurityRsBean.setSumType(jumType);
                        trackSecurityRsBean.setIndex(index);
                        MessageUtil.uiMessage(handler, 50031, trackSecurityRsBean);
                    }else {
                        String msg = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, msg);
                    }
                }
            } else {
                // For a non-2xx reply, the error body is expected to be JSON with a status; if it
                // is not, the exception goes to the catch block.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String msg = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers JSON errors, number-format errors and short version names alike, all with one
            // generic message.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
        }
    }


    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Also reached when a save is cancelled by dismissing the dialog; dismissing it again has
        // no effect there.
        loadDialog.dismiss();
        // Retrofit also calls this for cancelled calls; dismissing the dialog during a request
        // posts no message.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }
}
