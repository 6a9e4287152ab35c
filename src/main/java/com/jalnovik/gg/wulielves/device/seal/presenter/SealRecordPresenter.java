/*
 * Turns one seal device's door-state records into display rows and posts them, with any errors, to
 * the caller's Handler. Records come from the local database (newAdapter) or from a one-day server
 * query that starts when a day is picked in the calendar pop-up. Each row pairs an open time on
 * the left with the close time that follows it on the right. newAdapter also collects unread days
 * into calendarDates, which newDialog hands to the calendar, so newAdapter should run first.
 * newDialog must run before startCalendarDialog. Dismissing the loading dialog cancels the pending
 * request.
 */
package com.jalnovik.gg.wulielves.device.seal.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.SealRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.SealRecordDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.calendar.CalendarDate;
import org.jalnovik.calendar.CalendarManager;
import org.jalnovik.calendar.CalendarViewPager;
import org.jalnovik.calendar.custor.CalendarUtil;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for day queries and as the loading dialog's dismiss listener, so
 * both paths share doorHomeInfo.
 */
public class SealRecordPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private String deviceId;
    private Context context;
    public Handler handler;
    /**
     * Days that hold unread records, to be marked on the calendar; newAdapter appends to it and no
     * method here clears it.
     */
    private List<CalendarDate> calendarDates;
    /**
     * Captured once at construction; startCalendarDialog passes its first three entries to
     * specifiedDate.
     */
    int[] cDate;
    /**
     * The latest day request; onResponse ignores replies from any other call, and onDismiss
     * cancels and clears it.
     */
    private Call<JSONObject> doorHomeInfo;
    private DeviceComponent build;
    private Loading loadDialog;
    private CalendarManager calendarManager;
    private Dialog startDialog;
    /**
     * Never reassigned, so getYear, getMonth and getDay always give the date on which this
     * presenter was built.
     */
    private Calendar calendar;
    private SealRecordDao sealRecordDao;
    private DeviceBindDao deviceBindDao;

    public SealRecordPresenter(Context context, String deviceId, ApplicationComponent applicationComponent, final Handler handler) {
        this.deviceId = deviceId;
        this.context = context;
        this.handler = handler;
        calendarDates = new ArrayList<CalendarDate>();
        cDate = CalendarUtil.getCurrentDate();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        calendar = Calendar.getInstance();
        sealRecordDao = DaoManager.getSealRecordDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        // Every day request goes through this component, which carries the token from the
        // application module.
        build=DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();

    }


    public String getYear() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public String getMonth() {
        // Calendar.MONTH is zero-based, so January becomes "1" rather than "0".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public String getDay() {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds today's rows from local records for this device and, as a side effect, adds today to
     * calendarDates when any of those records is unread.
     */
    public List<RecordLinesBean> newAdapter() {
        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
        List<String> recordLeft = new ArrayList<>();
        List<String> recordRegiht = new ArrayList<>();
        String year = getYear();
        String month = getMonth();
        String day = getDay();
        // Zero-pads so that, for example, month "3" and day "7" give a prefix like "yyyy-03-07",
        // matching the stored times.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        String dataTime = year + "-" + month + "-" + day;
        // At least one binding for deviceId is expected; get(0) on an empty result throws
        // IndexOutOfBoundsException.
        List<DeviceBind> listBind=deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // The LIKE pattern with a trailing % selects every time on that day; ascending time order
        // is what the status-change and duplicate-day checks below rely on.
        List<SealRecord> result = sealRecordDao.queryBuilder().where(SealRecordDao.Properties.Did.eq(listBind.get(0).getId()),SealRecordDao.Properties.Time.like(dataTime+"%")).orderAsc(SealRecordDao.Properties.Time).list();
        for (int i=0;i<result.size();i++) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(result.get(i).getTime());
                if (result.get(i).getRead().equals("0")) {//未查阅的记录在日历上标记当天
                    // A day is appended only when it differs from the last entry, so several
                    // unread records on the same day add one mark.
                    if (calendarDates.size() == 0) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    } else if (date.getYear() + 1900 != calendarDates.get(calendarDates.size() - 1).getYear()
                            || date.getMonth() + 1 != calendarDates.get(calendarDates.size() - 1).getMonth()
                            || date.getDate() != calendarDates.get(calendarDates.size() - 1).getDay()) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a change of status adds an entry. For statuses 1,1,0 at times t0,t1,t2, left
            // gets t0 and right gets t2, and t1 is dropped as a repeat.
            if (i>0) {
                if (!result.get(i).getStatus().equals(result.get(i - 1).getStatus())) {
                    if (result.get(i).getStatus().equals("1")) {
                        // substring(10) keeps the part after the date; for "yyyy-MM-dd HH:mm:ss"
                        // that is " HH:mm:ss" with its leading space.
                        recordLeft.add(context.getString(R.string.adoor_mobile_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
                    } else if (result.get(i).getStatus().equals("0")) {
                        recordRegiht.add(context.getString(R.string.adoor_stop_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
                    }
                }
            } else if (result.get(i).getStatus().equals("1")) {
                recordLeft.add(context.getString(R.string.adoor_mobile_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
            } else if (result.get(i).getStatus().equals("0")) {
                recordRegiht.add(context.getString(R.string.adoor_stop_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
            }

        }
        // Pads the lists so each open lines up with its close. For statuses 0,1,0, left becomes
        // ["", t1] and right [t0, t2], giving the rows ("", t0) and (t1, t2). A trailing open gets
        // an empty close.
        if (result.size() != 0) {
            if (result.get(0).getStatus().equals("0")) {//第一次是门关
                recordLeft.add(0,"");
            }
            if (result.get(result.size() - 1).getStatus().equals("1")) {//最后一次是门开
                recordRegiht.add("");
            }
        }
        // Rows are indexed by the left list, so the right list must have at least as many entries.
        for (int i = 0; i < recordLeft.size(); i++) {
            RecordLinesBean recordLinesBean = new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(i));
            recordLinesBean.setLinkRegiht(recordRegiht.get(i));
            recordLinesBeanList.add(recordLinesBean);
        }
        return recordLinesBeanList;
    }

    /**
     * 绘制一个日历弹窗
     */
    public void newDialog(final String createTime){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.calendar_home, null);
        CalendarViewPager calendarViewPager = (CalendarViewPager) view.findViewById(R.id.calendar);//自定义控件
        final TextView title = (TextView) view.findViewById(R.id.title);
        final LinearLayout left_layout=(LinearLayout) view.findViewById(R.id.left_layout);//上个月
        final LinearLayout regin_layout=(LinearLayout) view.findViewById(R.id.regin_layout);//下个月
        //日历显示跨度
        //设置开始和结束的显示时间
        int year=Integer.parseInt(getYear());
        int month=Integer.parseInt(getMonth());
        String day=getDay();
        if (day.length()==1){
            day="0"+day;
        }
        int startYear;
        int startMonth;
        // The calendar starts three months back and wraps the year. Month 2 gives startMonth 11 of
        // the previous year, month 3 gives 12 of the previous year, and month 4 gives 1 of the
        // same year.
        if (month-3<=0){
            startYear=year-1;
            startMonth=(month-3)+12;
        }else {
            startYear=year;
            startMonth=month-3;
        }
        String titleMonth=String.valueOf(month);
        if (titleMonth.length()==1){
            titleMonth="0"+titleMonth;
        }
        title.setText(year+"-"+titleMonth+"-"+day);//设置Title
        // The range runs from the start month up to the current month, so later months cannot be
        // paged to.
        calendarManager= CalendarManager.build(context)
                .addViewPager(calendarViewPager)
                .startDate(startYear, startMonth)//日历开始时间
                .endDate(year, month)//日历结束时间
                .builder();
        calendarViewPager.setTitleText(title);
        // Marks the days newAdapter collected, so calling newAdapter afterwards leaves any new
        // days unmarked in this calendar.
        calendarManager.setDates(calendarDates);//设置那天需要标记
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.topMonth();
            }
        });
        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.nextMonth();
            }
        });
        calendarManager.setOnCalendarItemClickListener(new CalendarManager.OnCalendarItemClickListener() {
            @Override
            public void calendarItem(CalendarDate date) {
                String clickYear=String.valueOf(date.getYear());
                String clickMonth=String.valueOf(date.getMonth());
                String clickDay=String.valueOf(date.getDay());
                String theDayYear=getYear();
                String theDayMonth=getMonth();
                String theDay=getDay();
                if (clickMonth.length()==1){
                    clickMonth="0"+clickMonth;
                }
                if (clickDay.length()==1){
                    clickDay="0"+clickDay;
                }
                if (theDayMonth.length()==1){
                    theDayMonth="0"+theDayMonth;
                }
                if (theDay.length()==1){
                    theDay="0"+theDay;
                }
                // The pop-up closes before the picked day is checked, so rejected picks close it
                // too.
                startDialog.dismiss();//取消日历弹窗
                String startTime="";
                String endTime="";
                String theDayTime="";
                try {
                    // The stamps are compared as ints below: today's midnight, and the picked
                    // day's start and end.
                    theDayTime=TimeUtil.dateToStamp(theDayYear+"-"+theDayMonth+"-"+theDay+" 00:00:00");
                    startTime=TimeUtil.dateToStamp(clickYear+"-"+clickMonth+"-"+clickDay+" 00:00:00");
                    endTime=TimeUtil.dateToStamp(clickYear+"-"+clickMonth+"-"+clickDay+" 24:00:00");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A picked day that starts after today's midnight is in the future and is refused.
                if (Integer.parseInt(startTime) >Integer.parseInt(theDayTime) ){
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_bigone));
                }else {
                    // The day must end at or after createTime; for example, picking a day before
                    // createTime gives the choose_time_smallbd message.
                    if (Integer.parseInt(createTime) <= Integer.parseInt(endTime)) {
                        // An unread day loses its mark and is queried. A read day is queried only
                        // when its flag is FALG_CURRENT; otherwise no request starts, but the
                        // title still changes.
                        if (!date.isRead()){//判断是否已查阅过每次有新操作点时增加点标记
                            calendarManager.removeDate(date);//去除标记
                            MessageUtil.uiMessage(handler, 50042, clickYear+"-"+clickMonth+"-"+clickDay);
                            loadDialog.show();
                            doorHomeInfo = build.getDeviceDataDay(deviceId,startTime,endTime,SealRecordPresenter.this);
                        }else if (date.getFalg()== CalendarDate.FALG.FALG_CURRENT){
                            MessageUtil.uiMessage(handler, 50042, clickYear+"-"+clickMonth+"-"+clickDay);
                            loadDialog.show();
                            doorHomeInfo=build.getDeviceDataDay(deviceId,startTime,endTime,SealRecordPresenter.this);
                        }
                        title.setText(clickYear+"-"+clickMonth+"-"+clickDay);
                    }else {
                        MessageUtil.uiMessage(handler, 50017,context.getString(R.string.choose_time_smallbd));
                    }
                }
            }
        });

        //Dialog创建
        startDialog = ExampleUtil.startCalendar(context, view);
    }

    /**
     * Needs newDialog first, because both calendarManager and startDialog are created there.
     */
    public void startCalendarDialog( ) {
        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        startDialog.show();
    }

    /**
     * Handles a pushed JSON message and posts an open/close line for this device to the Handler
     * under code 50018. Messages for other devices are ignored.
     */
    public void reqPushSms(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String deviceId2 = jsonObject.getString("deviceId");
            String resuleStr = "";
            if (deviceId2.equals(deviceId)) {
                String data = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(data);
                // Only the second element of the data array is read; a shorter array throws and is
                // swallowed below.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType = jsonObject1.getString("dataType");
                String state = jsonObject1.getString("lockState");
                String time = jsonObject1.getString("time");
                if ("urgentReport".equals(dataType)) {
                    if ("0".equals(state)) {
                        resuleStr = context.getString(R.string.adoor_close_time) + time.substring(10, time.length());
                    } else if ("1".equals(state)) {
                        resuleStr = context.getString(R.string.adoor_open_time) + time.substring(10, time.length());
                    }
                    // Posted for every urgentReport, even when lockState is neither "0" nor "1",
                    // in which case the text is empty.
                    MessageUtil.uiMessage(handler, 50018, resuleStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling makes Retrofit report the call through onFailure, where isCanceled keeps it
        // silent.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The spinner is hidden first on every reply, whatever its outcome.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // A reply from a call that is no longer doorHomeInfo is dropped, so only the
                // latest request updates the UI.
                if (doorHomeInfo == call) {
                    JSONObject body=response.body();
                    int status = body.getInt("status");
                    if (status == 100000) {
                        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
                        List<String> recordLeft = new ArrayList<>();
                        List<String> recordRegiht = new ArrayList<>();
                        JSONArray jsonArray=body.getJSONArray("data");
                        if (jsonArray.length()>0) {
                            // These flags use 0 for none, 1 for open and 2 for close; they drive
                            // the same list padding as newAdapter.
                            int jumOneOrSo = 0;//第一次进出是门开还是门关
                            int jumOrSo = 0;//最后一次进出是门开还是门关
                            int listNum = 0;//已处理的符合条件的记录数
                            int lastState = 0;
                            // Same single-binding precondition as newAdapter; all of that
                            // binding's local records are loaded, not only the picked day's.
                            List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                            List<SealRecord> sealRecordList = sealRecordDao.queryBuilder().where(SealRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Each entry wraps a JSON string whose second element holds the
                                // report.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String dataType = jsonObject1.getString("dataType");
                                if ("urgentReport".equals(dataType)) {
                                    int state = jsonObject1.getInt("state");
                                    // stateOn is the previous urgentReport's state, starting at 0;
                                    // lastState is updated even for states other than 0 and 1.
                                    int stateOn = lastState;
                                    lastState = state;
                                    String time = jsonObject1.getString("time");
                                    // A local record whose time exactly matches the server's
                                    // report is marked read, so that day is not flagged again the
                                    // next time marks are loaded.
                                    for (SealRecord sealRecord : sealRecordList) {//判断变色点是否更新
                                        if (sealRecord.getTime().equals(time)) {
                                            sealRecord.setRead("1");
                                            sealRecordDao.update(sealRecord);
                                        }
                                    }
                                    // listNum only goes from 0 to 1. After the first urgentReport,
                                    // each entry is compared with the previous urgentReport
                                    // entry.
                                    if (listNum > 0) {

                                        if (state != stateOn) {
                                            if (state == 1) {
                                                jumOrSo = 1;
                                                recordLeft.add(context.getString(R.string.adoor_mobile_time)+time.substring(10, time.length()));
                                            }
                                            if (state == 0) {
                                                jumOrSo = 2;
                                                recordRegiht.add(context.getString(R.string.adoor_stop_time)+time.substring(10, time.length()));
                                            }
                                        }
                                    } else {
                                        listNum = listNum + 1;
                                        if (state == 1) {
                                            jumOneOrSo = 1;
                                            jumOrSo = 1;
                                            recordLeft.add(context.getString(R.string.adoor_mobile_time)+time.substring(10, time.length()));
                                        }
                                        if (state == 0) {
                                            jumOneOrSo = 2;
                                            jumOrSo = 2;
                                            recordRegiht.add(context.getString(R.string.adoor_stop_time)+time.substring(10, time.length()));
                                        }
                                    }
                                }
                            }
                            // A day that starts with a close gets an empty left cell, and one that
                            // ends on an open gets an empty right cell, as in newAdapter.
                            if (jumOneOrSo == 2) {
                                recordLeft.add(0, "");
                            }
                            if (jumOrSo == 1) {
                                recordRegiht.add("");
                            }
                            for (int i = 0; i < recordLeft.size(); i++) {
                                RecordLinesBean recordLinesBean = new RecordLinesBean();
                                recordLinesBean.setLinkLeft(recordLeft.get(i));
                                recordLinesBean.setLinkRegiht(recordRegiht.get(i));
                                recordLinesBeanList.add(recordLinesBean);
                            }
                        }
                        // Sent even when the data array was empty, in which case the list is
                        // empty.
                        MessageUtil.uiMessage(handler, 50016, recordLinesBeanList);
                    } else if (body.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String s = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, s);
                    }
                }
            } else {
                // A non-2xx reply is expected to carry a JSON body with a status field; if it does
                // not, the catch below reports a parsing error.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                String err = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage(handler, 50017,err);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call comes from onDismiss, so no network error is shown.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017,context.getString(R.string.app_net_error));
    }

}
