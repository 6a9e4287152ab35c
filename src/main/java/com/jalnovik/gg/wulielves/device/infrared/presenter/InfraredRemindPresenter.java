/*
 * Manages reminder schedules for one infrared device: a time-range picker and seven weekday
 * toggles build a schedule, and every change goes to the server through `updateInfraredCmd`. The
 * same request adds a reminder (`conFirm`), clears one (`deleteRemind`) or rewrites and enables or
 * disables one (`updateRemind`). `onResponse` tells these apart by comparing the returned call
 * with three stored call fields. On success it mirrors the change into a JSON array saved in
 * SharedPreferences under "remind"+deviceId, then posts a message to the handler. `initChooseDate`
 * must run before `showTime`, and `newDilog` before `showDialog`. The fields each request sets are
 * read back when its response arrives.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.InfaredRisOpenBean;
import com.jalnovik.gg.wulielves.common.bean.InfraredRemindBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.ComdWakeDialog;
import com.jalnovik.gg.wulielves.common.widget.InfraredRemindChoose;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfraredRemindPresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener,InfraredRemindChoose.ClickListenerInterface {
    private Handler handler;
    private Context context;
    private ComdWakeDialog comdWakeDialog;
    /**
     * Request client built once in the constructor with the current token; every request below
     * goes through it.
     */
    private JSONComponent build ;
    private ApplicationComponent applicationComponent;
    private InfraredRemindChoose infraredRemindChoose;
    private String deviceId;
    /**
     * Pending add request; `onResponse` matches on this reference to choose the add branch.
     */
    private Call<JSONObject> updateInfraredCmd;
    private Loading loadDialog;
    /**
     * Pending clear request; its response removes the stored entry matched by deleteTimes.
     */
    private Call<JSONObject> deleteInfraredCmd;
    /**
     * Pending enable/update request; its response writes isOpenJum into the stored entry matched
     * by deleteTimes.
     */
    private Call<JSONObject> isOpenInfraredCmd;
    /**
     * List position of the reminder being cleared or updated, echoed back to the handler in the
     * response messages.
     */
    private int deleteIndex;
    /**
     * The "times" value of the reminder being cleared or updated, used as its key in the stored
     * JSON array.
     */
    private String deleteTimes;
    /**
     * Local-time text of the last confirmed range, used to build the remindTime string when an add
     * succeeds.
     */
    private String startHour="";
    private String startMinute="";
    private String closeHour="";
    private String closeMinute="";
    /**
     * Weekday toggles, 1 for selected and 0 for not; only `chooseWeek` flips them, so they keep
     * their state between picker sessions.
     */
    private int clickWeekOne=0;
    private int clickWeekTwo=0;
    private int clickWeekThree=0;
    private int clickWeekFour=0;
    private int clickWeekFive=0;
    private int clickWeekSex=0;
    private int clickWeekSeven=0;
    /**
     * Position given to a newly added reminder, taken from showTime's list size.
     */
    private int index=0;
    /**
     * Enabled flag (the valid argument) from the last `updateRemind`, stored into the matching
     * entry once the server accepts it.
     */
    private int isOpenJum=0;
    /**
     * The loading dialog reports its dismissal to this presenter, so closing the spinner cancels
     * every request still pending.
     */
    public InfraredRemindPresenter(Context context,ApplicationComponent applicationComponent,String deviceId,Handler handler){
        this.context=context;
        this.applicationComponent=applicationComponent;
        this.deviceId=deviceId;
        this.handler=handler;
       loadDialog=Loading.create(context);
        loadDialog.setOnDismissListener(this);
        build = JSONComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }
    /**
     * Must run before `showTime`, `conFirm` or `message`, since all three use the picker created
     * here.
     */
    public void initChooseDate(){
        infraredRemindChoose= new InfraredRemindChoose(context);
        infraredRemindChoose.setClicklistener(this);
    }
    /**
     * The list size becomes the new reminder's index, so an add goes after the existing entries.
     */
    public void showTime(int listSize){
        this.index=listSize;
        infraredRemindChoose.show();
    }

    /**
     * Sends the reminder's slot with all four time values set to 0 and valid set to 0, together
     * with the current weekday toggles. The call is kept in deleteInfraredCmd so the response
     * removes the stored entry.
     */
    public void deleteRemind(String deleteTimes,int deleteIndex){
        this.deleteTimes=deleteTimes;
        this.deleteIndex=deleteIndex;
        loadDialog.show();
       deleteInfraredCmd=build.updateInfraredCmd(deviceId,applicationComponent.applicationModule().getUid(),"parameterSetting","InfraredIot"
               ,0,0,0,0,clickWeekOne,clickWeekTwo,clickWeekThree
               ,clickWeekFour,clickWeekFive,clickWeekSex,clickWeekSeven,deleteIndex,0, this);
    }

    /**
     * Rebuilds the day flags from the stored text and the times from remindTime, converts the
     * times to GMT, and sends them with valid as the enabled flag.
     */
    public void updateRemind(String deleteTimes, int deleteIndex,String remindTime,String periodOftime,int valid){
        this.deleteTimes=deleteTimes;
        this.deleteIndex=deleteIndex;
        isOpenJum=valid;
        // Splits on the full-width comma, the same separator `onResponse` writes between day
        // names.
        String allPf[]=periodOftime.split("，");
        //重置是否点击星期
        int one=0,two=0,three=0,four=0,five=0,sex=0,seven=0;
        for(int p=0;p<allPf.length;p++){
            if("周一".equals(allPf[p])){
                one=1;
            }else if("周二".equals(allPf[p])) {
                two=1;
            }else if("周三".equals(allPf[p])) {
                three=1;
            }else if("周四".equals(allPf[p])) {
                four=1;
            }else if("周五".equals(allPf[p])) {
                five=1;
            }else if("周六".equals(allPf[p])) {
                sex=1;
            }else if("周七".equals(allPf[p])) {
                seven=1;
            }
        }
        startHour=remindTime.substring(5,7);
        startMinute=remindTime.substring(8,10);
        closeHour=remindTime.substring(11,13);
        closeMinute=remindTime.substring(14,remindTime.length());
        // If parsing fails these stay empty. The split then yields one empty string, and
        // substring(0,1) on it throws outside any catch.
        String gmtDate="";
        String gmtEntDate="";
        try {
            // The offsets above expect a five-character prefix before "HH:mm-HH:mm". For example,
            // that prefix plus "08:30-17:45" gives "08", "30", "17" and "45". A shorter string
            // throws StringIndexOutOfBoundsException, which is not caught here.
            // Today's date is parsed along, so the zone offset in force today is applied.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dt = sdf.parse(today+" "+startHour+":"+startMinute);
            Date entDt = sdf.parse(today+" "+closeHour+":"+closeMinute);
            //将本地时间转换为 GMT 时间
            sdf = new SimpleDateFormat("HH:mm");
            // Formatting in GMT converts local wall-clock time to UTC. For example, 08:30 in a
            // UTC+8 zone becomes "00:30".
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            gmtDate = sdf.format(dt);
            gmtEntDate = sdf.format(entDt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int startHourTime;
        int startMinuteTime;
        int endHourTime;
        int endMinuteTime;
        String[]all=gmtDate.split(":");
        String[]entAll=gmtEntDate.split(":");
        // A leading zero is dropped before parsing. "00:30" gives hour "0" and 0, minute "30" and
        // 30; "17:45" is parsed whole as 17 and 45.
        if(all[0].substring(0,1).equals("0")){
            startHourTime=Integer.parseInt(all[0].substring(1,2));
        }else{
            startHourTime=Integer.parseInt(all[0]);
        }
        if(all[1].substring(0,1).equals("0")){
            startMinuteTime=Integer.parseInt(all[1].substring(1,2));
        }else{
            startMinuteTime=Integer.parseInt(all[1]);
        }

        if(entAll[0].substring(0,1).equals("0")){
            endHourTime=Integer.parseInt(entAll[0].substring(1,2));
        }else{
            endHourTime=Integer.parseInt(entAll[0]);
        }
        if(entAll[1].substring(0,1).equals("0")){
            endMinuteTime=Integer.parseInt(entAll[1].substring(1,2));
        }else{
            endMinuteTime=Integer.parseInt(entAll[1]);
        }
        loadDialog.show();
        // Stored in isOpenInfraredCmd so the response goes to the enable/update branch, not the
        // add branch.
        isOpenInfraredCmd=build.updateInfraredCmd(deviceId,applicationComponent.applicationModule().getUid(),"parameterSetting","InfraredIot"
                ,startHourTime,startMinuteTime,endHourTime,endMinuteTime,one,two,three
                ,four,five,sex,seven,deleteIndex,valid,this);

    }

    /**
     * Toggles the flag for day 1 to 7 and swaps the button background to show the new state. Any
     * other value changes nothing.
     */
    public void chooseWeek(int week, TextView weekBt){
        switch (week){
            case 1:
                if(clickWeekOne==0){
                    clickWeekOne=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekOne=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 2:
                if(clickWeekTwo==0){
                    clickWeekTwo=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekTwo=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 3:
                if(clickWeekThree==0){
                    clickWeekThree=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekThree=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 4:
                if(clickWeekFour==0){
                    clickWeekFour=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekFour=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 5:
                if(clickWeekFive==0){
                    clickWeekFive=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekFive=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 6:
                if(clickWeekSex==0){
                    clickWeekSex=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekSex=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
            case 7:
                if(clickWeekSeven==0){
                    clickWeekSeven=1;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_humidity_backgroud));
                }else{
                    clickWeekSeven=0;
                    weekBt.setBackground(context.getResources().getDrawable(R.drawable.smoke_solubility_backgroud));
                }
                break;
        }
    }

    public void newDilog(){
        comdWakeDialog=new ComdWakeDialog(context);
    }

    /**
     * Requires `newDilog` to have been called first, since comdWakeDialog is created only there.
     */
    public void showDialog(String conStr){
        comdWakeDialog.setConStr(conStr);
        comdWakeDialog.show();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(updateInfraredCmd != null){
            updateInfraredCmd.cancel();
            updateInfraredCmd=null;
        }
        if(deleteInfraredCmd != null){
            deleteInfraredCmd.cancel();
            deleteInfraredCmd=null;
        }
        if(isOpenInfraredCmd != null){
            isOpenInfraredCmd.cancel();
            isOpenInfraredCmd=null;
        }

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                // Only status 100002 takes a success path in each branch. Any other status is
                // turned into text and posted with 50014.
                int status=body.getInt("status");
                if(updateInfraredCmd == call){
                    if (status== 100002) {
                        InfraredRemindBean infraredRemindBean=new InfraredRemindBean();
                        // The saved text uses the local-time strings from `conFirm`, not the
                        // values sent to the device.
                        infraredRemindBean.setRemindTime(context.getString(R.string.remind_period_of_time)+startHour+":"+startMinute+"-"+closeHour+":"+closeMinute);
                        // Joins the selected days with full-width commas. Only day seven is
                        // appended without a trailing comma, so otherwise the last comma is cut:
                        // Monday plus Wednesday gives "周一，周三，" and then "周一，周三". The check in
                        // `conFirm` keeps at least one day selected, so the builder is not empty
                        // here.
                        StringBuffer remindDate=new StringBuffer("");
                        if(clickWeekOne==1){
                            remindDate.append("周一，");
                        }
                        if(clickWeekTwo==1){
                            remindDate.append("周二，");
                        }
                        if(clickWeekThree==1){
                            remindDate.append("周三，");
                        }
                        if(clickWeekFour==1){
                            remindDate.append("周四，");
                        }
                        if(clickWeekFive==1){
                            remindDate.append("周五，");
                        }
                        if(clickWeekSex==1){
                            remindDate.append("周六，");
                        }
                        if(clickWeekSeven==1){
                            remindDate.append("周七");
                        } else {
                            remindDate.deleteCharAt(remindDate.length() - 1);
                        }

                        Date dt=new Date();
                        // The creation time in epoch milliseconds becomes the reminder's key;
                        // `deleteRemind` and `updateRemind` later pass it back as deleteTimes.
                        String times=String.valueOf(dt.getTime());
                        infraredRemindBean.setPeriodOftime(remindDate.toString());
                        infraredRemindBean.setTimes(times);
                        infraredRemindBean.setItemIndex(index);
                        infraredRemindBean.setOpen(true);
                        String remindListStr=(String)SharedPreferencesUtils.getParam(context, "remind"+deviceId, "");
                        // Both branches append the same entry. They differ only in starting from a
                        // new array or from the saved one.
                        if(ExampleUtil.isEmpty(remindListStr)){
                            JSONArray jsonArray=new JSONArray();
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("remindTime",context.getString(R.string.remind_period_of_time)+startHour+":"+startMinute+"-"+closeHour+":"+closeMinute);
                            jsonObject.put("remindDate",remindDate.toString());
                            jsonObject.put("times",times);
                            jsonObject.put("index",index);
                            jsonObject.put("isOpen",1);
                            jsonArray.put(jsonObject);
                            SharedPreferencesUtils.setParam(context, "remind"+deviceId, jsonArray.toString());
                        }else{
                            JSONArray jsonArray=new JSONArray(remindListStr);
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("remindTime",context.getString(R.string.remind_period_of_time)+startHour+":"+startMinute+"-"+closeHour+":"+closeMinute);
                            jsonObject.put("remindDate",remindDate.toString());
                            jsonObject.put("times",times);
                            jsonObject.put("index",index);
                            jsonObject.put("isOpen",1);
                            jsonArray.put(jsonObject);
                            SharedPreferencesUtils.setParam(context, "remind"+deviceId, jsonArray.toString());
                        }

                        // Also saves the newest reminder's time and day text under separate
                        // per-device keys, apart from the list.
                        SharedPreferencesUtils.setParam(context, "remindTime"+deviceId,context.getString(R.string.remind_period_of_time)+startHour+":"+startMinute+"-"+closeHour+":"+closeMinute);
                        SharedPreferencesUtils.setParam(context, "remindDate"+deviceId,remindDate.toString());
                        // Posts the new reminder bean with code 50031 so the handler can add it to
                        // its list.
                        MessageUtil.uiMessage(handler,50031,infraredRemindBean);
                    }else{
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50014,resultMessage);
                    }
                }else if(deleteInfraredCmd == call){
                    if (status== 100002) {
                        String remindListStr=(String)SharedPreferencesUtils.getParam(context, "remind"+deviceId, "");
                        if(!ExampleUtil.isEmpty(remindListStr)){
                            try {
                                JSONArray jsonArray=new JSONArray(remindListStr);
                                for(int i=0;i<jsonArray.length();i++){
                                    // Entries are matched by their "times" key, not by list
                                    // position.
                                    if(deleteTimes.equals(jsonArray.getJSONObject(i).getString("times"))){
                                        jsonArray.remove(i);
                                    }
                                }
                                SharedPreferencesUtils.setParam(context, "remind"+deviceId, jsonArray.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Posts deleteIndex with code 50021, even if the stored list was empty or
                        // could not be parsed.
                        MessageUtil.uiMessage(handler,50021,deleteIndex);
                    }else{
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50014,resultMessage);
                    }
                }else if(isOpenInfraredCmd == call){
                    if(status ==100002){
                        String remindListStr=(String)SharedPreferencesUtils.getParam(context, "remind"+deviceId, "");
                        if(!ExampleUtil.isEmpty(remindListStr)){
                            try {
                                JSONArray jsonArray=new JSONArray(remindListStr);
                                for(int i=0;i<jsonArray.length();i++){
                                    if(deleteTimes.equals(jsonArray.getJSONObject(i).getString("times"))){
                                        // Writes the enabled flag from `updateRemind` into the
                                        // matching stored entry; its time and day text are left
                                        // unchanged.
                                        jsonArray.getJSONObject(i).put("isOpen",isOpenJum);
                                    }
                                }
                                SharedPreferencesUtils.setParam(context, "remind"+deviceId, jsonArray.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        InfaredRisOpenBean infaredRisOpenBean=new InfaredRisOpenBean();
                        infaredRisOpenBean.setIndex(deleteIndex);
                        infaredRisOpenBean.setIsopen(isOpenJum);
                        // Posts the index and new enabled flag together with code 50018.
                        MessageUtil.uiMessage(handler,50018,infaredRisOpenBean);
                    }else{
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50014,resultMessage);
                    }
                }

            }  else{
                // An unsuccessful response must still carry a JSON error body with a status. A
                // missing or non-JSON body falls to the catch below.
                JSONObject body=new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                MessageUtil.uiMessage(handler,50014,resultMessage);
            }
        }catch (Exception e){
            // Any exception above, including a missing status field or a null success body, is
            // reported as a parsing error with 50014.
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellations come from `onDismiss`, so no network error is shown for them.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50014,context.getString(R.string.app_net_error));
    }

    @Override
    public void conFirm(int startHourTime,int startMinuteTime,int endHourTime,int endMinuteTime,String startHour,String startMinute,String closeHour,String closeMinute) {
        // At least one weekday must be chosen. Otherwise the error is posted and the picker stays
        // open.
        if(clickWeekOne ==0&&clickWeekTwo ==0&&clickWeekThree ==0&&clickWeekFour ==0&&clickWeekFive ==0&&clickWeekSex ==0&&clickWeekSeven==0){
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.remind_period_of_riqi));
        }else{
            // The strings are kept for the saved text in `onResponse`, while the integer values
            // are what the device receives.
            this.startHour=startHour;
            this.startMinute=startMinute;
            this.closeHour=closeHour;
            this.closeMinute=closeMinute;
            infraredRemindChoose.dismiss();
            loadDialog.show();
            // Sends the new reminder at slot index with enabled set to 1.
            updateInfraredCmd = build.updateInfraredCmd(deviceId, applicationComponent.applicationModule().getUid(), "parameterSetting", "InfraredIot"
                    , startHourTime, startMinuteTime, endHourTime, endMinuteTime, clickWeekOne, clickWeekTwo, clickWeekThree
                    , clickWeekFour, clickWeekFive, clickWeekSex, clickWeekSeven, index,1,this);
        }
    }

    @Override
    public void message(String message) {
        infraredRemindChoose.dismiss();
        MessageUtil.uiMessage(handler,50014,message);
    }

    @Override
    public void clickRiqi(int item, TextView weekBt) {
        this.chooseWeek(item,weekBt);
    }

}
