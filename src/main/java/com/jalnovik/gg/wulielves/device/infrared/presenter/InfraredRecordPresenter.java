/*
 * Shows one device's alarm history as paired start and end lines. The lines come either from local
 * MicrowaveRecord rows for today or from the server for a day picked in a calendar dialog. The
 * constructor resolves deviceDid, the id of the first DeviceBind row for deviceId. It also fixes
 * calendar at the current time, so getYear, getMonth and getDay always return the date of
 * construction. newAdapter reads today's local rows, builds the lines and adds the dates of unread
 * rows to calendarDates, which newDialog later hands to CalendarManager. For that reason
 * newAdapter should run before newDialog, and newDialog before startCalendarDialog. Choosing a day
 * requests its data; onResponse marks matching local rows read and sends the lines to handler with
 * 50016, or errors with 50017.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.MicrowaveRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.MicrowaveRecordDao;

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

public class InfraredRecordPresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener {

    private Loading loadDialog;
    private String deviceId;
    /**
     * Pending day-data request; onResponse handles only this exact call, and onDismiss cancels and
     * clears it.
     */
    private Call<JSONObject> infraredHomeInfo;
    private Context context;
    public Handler handler;
    /**
     * Set in newDialog; startCalendarDialog and the item click handler rely on it.
     */
    private CalendarManager calendarManager;
    /**
     * Calendar dialog created at the end of newDialog and dismissed by the item click handler.
     */
    private  Dialog startDialog;
    /**
     * Captured once at construction and never changed afterwards.
     */
    private Calendar calendar;
    private DeviceBindDao deviceBindDao;
    private MicrowaveRecordDao microwaveRecordDao;
    /**
     * Row id of the first DeviceBind for deviceId, used to find this device's MicrowaveRecord rows
     * in onResponse.
     */
    private long deviceDid;
    private DeviceComponent build;
    /**
     * Days holding unread records, filled by newAdapter and passed to the calendar in newDialog.
     */
    private List<CalendarDate> calendarDates;
    /**
     * Three values from CalendarUtil.getCurrentDate, passed in order to specifiedDate each time
     * the calendar opens.
     */
    int[] cDate;
    public InfraredRecordPresenter(Context context,String deviceId,ApplicationComponent applicationComponent,Handler handler){
        this.deviceId=deviceId;
        this.context=context;
        this.handler=handler;
        calendarDates=new ArrayList<CalendarDate>();
        cDate = CalendarUtil.getCurrentDate();
        loadDialog=Loading.create(context);
        loadDialog.setOnDismissListener(this);
        calendar=Calendar.getInstance();
        deviceBindDao = DaoManager.getDeviceBindDao();
        microwaveRecordDao= DaoManager.getMicrowaveRecordDao();
        List<DeviceBind> listBind =deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // get(0) needs at least one bind row for deviceId to exist when the presenter is built.
        deviceDid= listBind.get(0).getId();
        build=DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**获取年**/
    public String getYear(){
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    /**获取月**/
    public String getMonth(){
        // Calendar.MONTH counts from 0, so January gives "1".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }
    /**获取日**/
    public String getDay(){
        return String.valueOf(calendar.get(Calendar.DATE));
    }

    /**获取历史记录**/
    public List<RecordLinesBean> newAdapter(){
        // Builds today's lines from local rows: a start line when reason turns to "1" and an end
        // line when it turns to "0", each showing the time of day.
        List<RecordLinesBean> recordLinesBeanList=new ArrayList<>();
        List<String> recordLeft=new ArrayList<>();
        List<String> recordRegiht=new ArrayList<>();
        MicrowaveRecordDao microwaveRecordDao= DaoManager.getMicrowaveRecordDao();
        DeviceBindDao deviceBindDao= DaoManager.getDeviceBindDao();
        List<DeviceBind> listBind =deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        String year=getYear();
        String month=getMonth();
        String day=getDay();
        // Month and day are padded to two digits so the prefix matches yyyy-MM-dd; month 3 and day
        // 7 give "-03-07".
        if(month.length()==1){
            month="0"+month;
        }
        if(day.length()==1){
            day="0"+day;
        }
        String dataTime=year+"-"+month+"-"+day;
        // LIKE with a trailing % keeps rows whose Time begins with today's date, and sorting by
        // Time puts the state changes in order.
        List<MicrowaveRecord> result =microwaveRecordDao.queryBuilder().where(MicrowaveRecordDao.Properties.Did.eq(listBind.get(0).getId()),
                MicrowaveRecordDao.Properties.Time.like(dataTime+"%"))
                .orderAsc(MicrowaveRecordDao.Properties.Time).list();
        for (int i = 0; i < result.size(); i++) {
            try{
                // Time strings are parsed as yyyy-MM-dd HH:mm:ss only to get the day for the
                // calendar.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
                Date date = sdf.parse(result.get(i).getTime());
                // Only rows with read "0" add a date. Each date is compared only with the last
                // entry of calendarDates. Every row here has today's prefix, so a call adds today
                // at most once, and not at all if today is already last. Date.getYear counts from
                // 1900 and getMonth from 0, which explains the offsets.
                if(result.get(i).getRead().equals("0")){
                    if(calendarDates.size()==0){
                        CalendarDate calendarDate=new CalendarDate(date.getYear()
                                + 1900,date.getMonth() + 1,date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    }else{
                        if(date.getYear()
                                + 1900!=calendarDates.get(calendarDates.size()-1).getYear()||(date.getMonth() + 1)
                                !=calendarDates.get(calendarDates.size()-1).getMonth()||date.getDate()
                                !=calendarDates.get(calendarDates.size()-1).getDay()){
                            CalendarDate calendarDate=new CalendarDate(date.getYear()
                                    + 1900,date.getMonth() + 1,date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                            calendarDates.add(calendarDate);
                        }
                    }
                }
            }catch (Exception e1){
                // A parse failure skips only the date step; the row still feeds the lines below.
                e1.printStackTrace();
            }
            // A row whose reason repeats the previous row's is skipped, so only changes make
            // lines. substring(10) drops the yyyy-MM-dd part and keeps the space before HH:mm:ss.
            // Example: reasons 0,1,1,0 give end lines for rows 0 and 3 and a start line for row 1.
            if(i>0){
                if(!result.get(i).getReason().equals(result.get(i-1).getReason())){
                    if(result.get(i).getReason().equals("1")){
                        recordLeft.add(context.getString(R.string.things_after_time)+result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                    }else if(result.get(i).getReason().equals("0")){
                        recordRegiht.add(context.getString(R.string.things_end_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
                    }
                }
            }else{
                // The first row makes a line for reason "1" or "0"; any other value makes none.
                if(result.get(i).getReason().equals("1")){
                    recordLeft.add(context.getString(R.string.things_after_time)+result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                }else if(result.get(i).getReason().equals("0")){
                    recordRegiht.add(context.getString(R.string.things_end_time)+result.get(i).getTime().substring(10,result.get(i).getTime().length()));
                }
            }
        }

        // Padding aligns the columns: a day that begins with an end gets an empty start first, and
        // a day that ends on a start gets an empty end last. For reasons 0,1,1,0 the pairs become
        // (empty, end of row 0) and (start of row 1, end of row 3).
        if(result.size()!=0){
            if(result.get(0).getReason().equals("0")){
                recordLeft.add(0,"");
            }
            if(result.get(result.size()-1).getReason().equals("1")){
                recordRegiht.add("");
            }
        }

        // recordRegiht.get(i) relies on the padding above leaving both lists the same length.
        for(int i=0;i<recordLeft.size();i++){
            RecordLinesBean recordLinesBean=new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(i));
            recordLinesBean.setLinkRegiht(recordRegiht.get(i));
            recordLinesBeanList.add(recordLinesBean);
        }
        return recordLinesBeanList;
    }



    /**启动日历**/
    public void newDialog(final String createTime){
        // createTime must parse as an int timestamp, because a picked day that ends before it is
        // refused below.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View calendarView = inflater.inflate(R.layout.calendar_home, null);
        CalendarViewPager calendarViewPager=(CalendarViewPager)calendarView.findViewById(R.id.calendar);
        final TextView title=(TextView) calendarView.findViewById(R.id.title);
        LinearLayout left_layout=(LinearLayout)calendarView.findViewById(R.id.left_layout);
        LinearLayout regin_layout=(LinearLayout)calendarView.findViewById(R.id.regin_layout);
        int year=Integer.parseInt(getYear());
        int month=Integer.parseInt(getMonth());
        String day=getDay();
        int calendarYear;
        if(day.length()==1){
            day="0"+day;
        }
        // The calendar starts three months before the current month and ends at the current month.
        // Month 3 gives 0, so it starts at month 12 of the previous year. Month 2 starts at month
        // 11 of the previous year, and month 5 starts at month 2 of this year.
        if(month-3<=0){
            calendarYear=year-1;
            month=month-3+12;

        }else{
            calendarYear=year;
            month=month-3;
        }
        String titleMonth=String.valueOf(month);
        if(titleMonth.length()==1){
            titleMonth="0"+titleMonth;
        }
        calendarManager=CalendarManager.build(context)
                                                    .addViewPager(calendarViewPager)
                                                    .startDate(calendarYear,month)
                                                    .endDate(year,Integer.parseInt(getMonth())).builder();

        calendarViewPager.setTitleText(title);
        // Marks the days collected by newAdapter.
        calendarManager.setDates(calendarDates);
        // The two arrows step the calendar back and forward one month.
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
            public void calendarItem(CalendarDate calendarDate) {
                // Both the picked day and today are padded to yyyy-MM-dd so TimeUtil.dateToStamp
                // gets the same format for each.
                String clickYear=String.valueOf(calendarDate.getYear());
                String clickMonth=String.valueOf(calendarDate.getMonth());
                String clickDay=String.valueOf(calendarDate.getDay());
                String theDayYear=getYear();
                String theDayMonth=getMonth();
                String theDay=getDay();
                if(clickMonth.length()==1){
                    clickMonth="0"+clickMonth;
                }
                if(clickDay.length()==1){
                    clickDay="0"+clickDay;
                }
                if(theDayMonth.length()==1){
                    theDayMonth="0"+theDayMonth;
                }
                if(theDay.length()==1){
                    theDay="0"+theDay;
                }
                // The calendar closes on every pick, even when the pick is refused below.
                startDialog.dismiss();
                String startTime="";
                String endTime="";
                String theDayTime="";
                try {
                    // theDayTime is the start of the construction day. startTime and endTime bound
                    // the picked day, with endTime written as 24:00:00.
                    theDayTime=TimeUtil.dateToStamp(theDayYear+"-"+theDayMonth+"-"+theDay+" 00:00:00");
                    startTime=TimeUtil.dateToStamp(clickYear+"-"+clickMonth+"-"+clickDay+" 00:00:00");
                    endTime=TimeUtil.dateToStamp(clickYear+"-"+clickMonth+"-"+clickDay+" 24:00:00");
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A day after today is refused with choose_time_bigone, and a day ending before
                // createTime is refused with choose_time_smallbd.
                if(Integer.parseInt(startTime)>Integer.parseInt(theDayTime)){
                    MessageUtil.uiMessage(handler,50017,context.getString(R.string.choose_time_bigone));
                }else{
                    if(Integer.parseInt(createTime)>Integer.parseInt(endTime)) {
                        MessageUtil.uiMessage(handler,50017,context.getString(R.string.choose_time_smallbd));
                    }else{
                        // An unread day is passed to removeDate and then fetched. A day already
                        // read is fetched only when its flag is FALG_CURRENT. Each fetched day is
                        // reported to the handler with 50042.
                        if(!calendarDate.isRead()) {
                            calendarManager.removeDate(calendarDate);
                            MessageUtil.uiMessage(handler, 50042,clickYear+"-"+clickMonth+"-"+clickDay);
                            loadDialog.show();
                            infraredHomeInfo = build.getDeviceDataDay(deviceId,startTime,endTime, InfraredRecordPresenter.this);
                        }else{
                            if(calendarDate.getFalg()==CalendarDate.FALG.FALG_CURRENT){
                                MessageUtil.uiMessage(handler, 50042,clickYear+"-"+clickMonth+"-"+clickDay);
                                loadDialog.show();
                                infraredHomeInfo = build.getDeviceDataDay(deviceId,startTime,endTime, InfraredRecordPresenter.this);
                            }
                        }
                        // The title shows the picked date even when no request was sent.
                        title.setText(clickYear+"-"+clickMonth+"-"+clickDay);
                    }
                }
            }
        });
        // Created last, after the click handler that dismisses it has been set; it is not shown
        // here.
        startDialog = ExampleUtil.startCalendar(context, calendarView);
    }

    /**显示日历**/
    public void startCalendarDialog() {
        // Needs newDialog first; the calendar jumps to cDate each time before the dialog is shown.
        calendarManager.specifiedDate(cDate[0],cDate[1],cDate[2],false);
        startDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels and clears the pending request when the loading dialog closes; the null check
        // covers a dismissal with nothing pending.
        if(infraredHomeInfo!=null) {
            infraredHomeInfo.cancel();
            infraredHomeInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Closed first, whatever the result.
        loadDialog.dismiss();
        try{
            if(response.isSuccessful()){
                // Responses for any other call are dropped without a message.
                if(infraredHomeInfo==call){
                    JSONObject body=response.body();
                    int status=body.getInt("status");
                    if(status==100000){
                        List<RecordLinesBean> recordLinesBeanList=new ArrayList<>();
                        List<String> recordLeft=new ArrayList<>();
                        List<String> recordRegiht=new ArrayList<>();
                        // An empty data array still sends 50016, with an empty list.
                        JSONArray jsonArray=body.getJSONArray("data");
                        if(jsonArray.length()>0){
                            // Local rows for deviceDid are loaded once. Each report below marks
                            // read the rows whose Time equals its time exactly.
                            List<MicrowaveRecord> microwaveRecordList = microwaveRecordDao.queryBuilder()
                                    .where(MicrowaveRecordDao.Properties.Did.eq(deviceDid)).list();
                            // listNum flags whether a first urgentReport was seen. jumOneOrSo
                            // keeps that first report's alarm (1 becomes 1, 0 becomes 2). jumOrSo
                            // keeps the alarm of the last line added. lastAlarm holds the previous
                            // report's alarm for the change test.
                            int listNum=0;
                            int jumOneOrSo=0;
                            int jumOrSo=0;
                            int lastAlarm=0;
                            for (
                                    int i=0;i<jsonArray.length();i++){
                                // Each entry's data field is a string holding a JSON array; only
                                // its element at index 1 is read, and only when its dataType is
                                // urgentReport.
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String data=jsonObject.getString("data");
                                JSONArray jsonArray1=new JSONArray(data);
                                JSONObject jsonObject1=jsonArray1.getJSONObject(1);
                                if("urgentReport".equals(jsonObject1.getString("dataType"))){
                                    String time=jsonObject1.getString("time");
                                    int alarm=jsonObject1.getInt("alarm");
                                    int stateOn=lastAlarm;
                                    lastAlarm=alarm;
                                    for (MicrowaveRecord microwaveRecord : microwaveRecordList) {
                                        if(microwaveRecord.getTime().equals(time)){
                                            microwaveRecord.setRead("1");
                                            microwaveRecordDao.update(microwaveRecord);
                                        }
                                    }
                                    // After the first urgentReport, each one is compared with the
                                    // previous urgentReport entry in jsonArray. A line is added
                                    // only when alarm changes.
                                    if(listNum>0){

                                        if(alarm!=stateOn ){
                                            // Alarm values other than 1 and 0 add no line.
                                            if(alarm==1){
                                                jumOrSo=1;
                                                recordLeft.add(context.getString(R.string.things_after_time)+time.substring(10, time.length()));
                                            }
                                            if(alarm==0){
                                                jumOrSo=2;
                                                recordRegiht.add(context.getString(R.string.things_end_time)+time.substring(10, time.length()));
                                            }
                                        }

                                    }else{
                                        listNum++;
                                        if(alarm==1){
                                            jumOrSo=1;
                                            jumOneOrSo=1;
                                            recordLeft.add(context.getString(R.string.things_after_time)+time.substring(10, time.length()));
                                        }
                                        if(alarm==0){
                                            jumOrSo=2;
                                            jumOneOrSo=2;
                                            recordRegiht.add(context.getString(R.string.things_end_time)+time.substring(10, time.length()));
                                        }
                                    }

                                }
                            }

                            // Same padding as newAdapter: a first alarm of 0 adds an empty start,
                            // and a last line that is a start adds an empty end. For alarms
                            // 0,1,1,0 the pairs become (empty, first end) and (start, last end).
                            if(jumOneOrSo==2){
                                recordLeft.add(0,"");
                            }
                            if(jumOrSo==1){
                                recordRegiht.add("");
                            }
                            for(int i=0;i<recordLeft.size();i++){
                                RecordLinesBean recordLinesBean=new RecordLinesBean();
                                recordLinesBean.setLinkLeft(recordLeft.get(i));
                                recordLinesBean.setLinkRegiht(recordRegiht.get(i));
                                recordLinesBeanList.add(recordLinesBean);
                            }
                        }

                        MessageUtil.uiMessage(handler,50016,recordLinesBeanList);
                    } else if(body.getInt("status")==100419){
                        MessageUtil.uiMessage(handler,50017,context.getString(R.string.the_current_no_data));
                    }else{
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,resultMessage);
                    }
                }
            }else{
                // An HTTP error body is parsed as JSON and its status mapped to text.
                JSONObject errorBody=new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50017,resultMessage);
            }
        }catch (Exception e1){
            e1.printStackTrace();
            // Any exception, including a malformed data string, reports app_parsing_error.
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancellation from onDismiss ends silently; other failures report app_net_error.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_net_error));
    }
}
