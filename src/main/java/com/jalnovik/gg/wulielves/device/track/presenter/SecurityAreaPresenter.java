/*
 * Lets a user define a safe area for a tracker on a map and send it to the server. Map state such
 * as position, radius and address lives in SecuityAreaSecond. This presenter validates the input,
 * converts the coordinates, starts the request and, on success, builds a SafetyMagBean from values
 * it saved before sending. Results and errors reach the screen only as messages posted to the
 * supplied handler, each as a code plus text or an object. Closing the loading dialog cancels an
 * outstanding request, and initChooseDate and newDilog must run before showTime and showDialog.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tencent.mm.opensdk.utils.Log;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SafetyMagBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.ComdWakeDialog;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.common.widget.TimeChoose;
import com.jalnovik.gg.wulielves.device.track.bean.PopItemBean;
import com.jalnovik.gg.wulielves.device.track.second.SecuityAreaSecond;
import com.jalnovik.gg.wulielves.device.track.trackuitl.BasisUitl;
import com.jalnovik.gg.wulielves.device.track.widget.PopwindAdapter;

import java.util.List;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityAreaPresenter implements DialogInterface.OnDismissListener, Callback<JSONObject>, TimeChoose.ClickListenerInterface {
    private Context context;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    private SecuityAreaSecond secuityAreaSecond;
    /**
     * The network component reads the token once, here in the constructor, and reuses it for every
     * request this presenter sends.
     */
    private JSONComponent build;

    /**
     * Handle of the request in flight. onResponse compares replies against it, and onDismiss
     * cancels and clears it.
     */
    private Call<JSONObject> addSecurityCmd;

    private Handler handler;

    private String deviceId;

    public SecurityAreaPresenter(Context context, String deviceId, MapView mapView, ApplicationComponent applicationComponent, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.deviceId = deviceId;
        this.applicationComponent = applicationComponent;
        loadDialog = Loading.create(context);
        // Registering this presenter means that closing the loading dialog cancels the pending
        // request through onDismiss.
        loadDialog.setOnDismissListener(this);
        secuityAreaSecond = new SecuityAreaSecond(context, mapView, handler);
        build = JSONComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**
     * 定位当前位置
     */
    public void showLocation() {
        secuityAreaSecond.secuityShowLocation();
    }

    /**
     * 设置安全区域 和 安全区域命令
     */
    public void setSecurityCmd(String identifier, String workTime, String name) {
        double myLatitude = secuityAreaSecond.getMyLatitude();
        double myLongitude = secuityAreaSecond.getMyLongitude();
        int radius = secuityAreaSecond.getMyRadius();
        String wordAddrs = secuityAreaSecond.getMyWordAddrs();
        // Checks run in this order and only the first failure is posted, each as message 50017. A
        // latitude or longitude of zero or below counts as a failed fix, and a radius of 300
        // passes while 299 is rejected.
        if (ExampleUtil.isEmpty(identifier)) {
            // 安全圈标识号不能为空
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.security_identifier_is_null));
        } else if (ExampleUtil.isEmpty(workTime)) {
            // 设置工作时间
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.set_work_time));
        } else if (myLatitude <= 0 || myLongitude <= 0) {
            // 定位失败，点击右上角重新定位
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.positioning_failure));
        } else if (radius < 300) {
            // 安全圈半径不能小于300米
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.security_is_fifty));
        } else if (ExampleUtil.isEmpty(wordAddrs)) {
            // 安全区域不能为空
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.area_not_null));
        } else if (ExampleUtil.isEmpty(name)) {
            // 安全区域名称不能为空
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.safe_area_name_notnull));
        } else {
            // workTime must hold a start and an end joined by a dash. For example "08:00-18:00"
            // gives start "08:00" and end "18:00", and both halves are kept for onResponse.
            String[] wtime = workTime.split("-");
            startTime = wtime[0];
            entTime = wtime[1];
            // identifier must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise. It is saved together with name so onResponse can
            // fill the SafetyMagBean.
            this.identifier = Integer.parseInt(identifier);
            this.name = name;
            // The converted pair goes into the request's first coordinate fields and into the
            // bean's latitude and longitude. The raw map values are sent further down the argument
            // list.
            desLatLng = BasisUitl.gpsTurnBd(myLatitude, myLongitude);
            // The dialog is shown before the call starts so that dismissing it can cancel the
            // call.
            loadDialog.show();
            // The reply arrives in onResponse or onFailure on this presenter. The fixed string
            // arguments between identifier and wordAddrs are sent unchanged on every request.
            addSecurityCmd = build.setSecurityCmd(
                    "TrackerIot",
                    applicationComponent.applicationModule().getUid(),
                    deviceId,
                    "electronEnclosure",
                    String.valueOf(desLatLng.latitude),
                    String.valueOf(desLatLng.longitude),
                    String.valueOf(radius),
                    wtime[0],
                    wtime[1],
                    identifier,//标识
                    "0",
                    "1111111",
                    "1",
                    wordAddrs,//区域名称
                    String.valueOf(myLatitude),
                    String.valueOf(myLongitude),
                    name,
                    this
            );
        }
    }

    public void queryTude(String wordAddrs) {
        secuityAreaSecond.secuityQueryTude(wordAddrs);
    }

    public void closeGeoCoder() {
        secuityAreaSecond.closeCoder();
    }

    public void closeMpoiSearch() {
        secuityAreaSecond.closeSearch();
    }

    /**
     * Stores the new radius, then clears the map before redrawing the circle at the new size.
     */
    public void radiusChange(int radius) {
        secuityAreaSecond.setMyRadius(radius);
        secuityAreaSecond.clearMap();
        secuityAreaSecond.showCircle();
    }

    /**
     * Must run before showTime, which uses timeChoose. The picker reports back through message and
     * conFirm.
     */
    public void initChooseDate() {
        timeChoose = new TimeChoose(context);
        timeChoose.setClicklistener(this);
    }

    /**
     * Closes and forgets the suggestion popup first, then hands the chosen point and address to
     * the map side.
     */
    public void clickItem(double latitude, double longitude, String addr) {
        Log.e("aaaaasdqqqa", latitude + "------" + longitude);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        secuityAreaSecond.secondClickItem(latitude, longitude, addr);
    }

    private PopupWindow popupWindow;


    /**
     * Shows the suggestions under queryAddress in a full-width drop-down, and the adapter receives
     * this presenter. Any exception while building the popup is printed and swallowed.
     */
    public void showPopWindow(EditText queryAddress, List<PopItemBean> popList) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_layout, null);
            ListView pop_list_view = (ListView) view.findViewById(R.id.pop_list_layout);
            PopwindAdapter popwindAdapter = new PopwindAdapter(context, popList, this);
            pop_list_view.setAdapter(popwindAdapter);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 0xffffff has zero alpha, so the background is fully transparent. A background is set
            // together with setOutsideTouchable so that touches outside the window close it.
            ColorDrawable cd = new ColorDrawable(0xffffff);
            popupWindow.setBackgroundDrawable(cd);
            int[] location = new int[2];
            queryAddress.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.style_pop_animation);
            popupWindow.showAsDropDown(queryAddress);
            // On dismissal the field is cleared, so clickItem and later calls see no open popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TimeChoose timeChoose;

    private ComdWakeDialog comdWakeDialog;

    /**
     * Must run before showDialog, which uses comdWakeDialog.
     */
    public void newDilog() {
        comdWakeDialog = new ComdWakeDialog(context);
    }

    public void showDialog(String conStr) {
        comdWakeDialog.setConStr(conStr);
        comdWakeDialog.show();
    }


    public void showTime() {
        timeChoose.show();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs when the loading dialog closes. Cancelling makes onFailure see isCanceled and stay
        // silent, and clearing the field makes a later reply fail the addSecurityCmd == call
        // check.
        if (addSecurityCmd != null) {
            addSecurityCmd.cancel();
            addSecurityCmd = null;
        }
    }

    // 安全区域上传时间
    private String startTime, entTime;
    /**
     * These fields, together with startTime and entTime, are written by setSecurityCmd just before
     * the request and read back in onResponse. A new setSecurityCmd before the reply arrives
     * overwrites them.
     */
    private LatLng desLatLng;
    private int identifier;
    private String name;

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The loading dialog is closed first on every reply, whatever its outcome.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                int status = body.getInt("status");
                // Only replies to the current safe-area request are handled. Status 100002 takes
                // the success branch, and any other status is turned into text by
                // ExampleUtil.isStatusCodeStr.
                if (addSecurityCmd == call) {
                    if (status == 100002) {
                        // Map values are read again when the response arrives; latitude and
                        // longitude are the converted pair the request sent.
                        double myLatitude = secuityAreaSecond.getMyLatitude();
                        double myLongitude = secuityAreaSecond.getMyLongitude();
                        int radius = secuityAreaSecond.getMyRadius();
                        String wordAddrs = secuityAreaSecond.getMyWordAddrs();
                        SafetyMagBean safetyMagBean = new SafetyMagBean();
                        safetyMagBean.setAreaText(wordAddrs);
                        // For example, a radius of 500 gives "方圆500米".
                        safetyMagBean.setScopeOfText("方圆" + radius + "米");
                        safetyMagBean.setItemIndex(identifier);
                        safetyMagBean.setName(name);
                        safetyMagBean.setLatitude(String.valueOf(desLatLng.latitude));
                        safetyMagBean.setLongitude(String.valueOf(desLatLng.longitude));
                        safetyMagBean.setRadius(String.valueOf(radius));
                        safetyMagBean.setStartTime(startTime);
                        // The raw map coordinates go to the Bd fields, alongside the converted
                        // pair set above. Effective is always "1" here.
                        safetyMagBean.setBdLatitude(String.valueOf(myLatitude));
                        safetyMagBean.setBdLongitude(String.valueOf(myLongitude));
                        safetyMagBean.setEffective("1");
                        safetyMagBean.setEndTime(entTime);
                        // The finished bean goes to the screen as message 50031.
                        MessageUtil.uiMessage(handler, 50031, safetyMagBean);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // Non-2xx replies are read from a JSON error body with a status field. A missing
                // body or a missing field throws and lands in the catch below.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            // Any exception while reading the reply, including a null body or a missing key, posts
            // the parsing-error text.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls, such as those stopped by onDismiss, end quietly. Other failures post
        // the network-error text.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

    @Override
    public void message(String message) {
        // Text from the time picker is forwarded to the screen as message 50017.
        MessageUtil.uiMessage(handler, 50017, message);
    }

    @Override
    public void conFirm(String time) {
        // The time chosen in the picker is forwarded as message 50018.
        MessageUtil.uiMessage(handler, 50018, time);
    }
}
