/*
 * Shows one device's alarm records for a single day, 20 at a time, and lets the user pick the day
 * from a calendar dialog. The constructor looks up the device's row id as deviceDid and starts on
 * today's date in dataTime, in yyyy-MM-dd form. newAdapter reads the page at offset dataSize, and
 * loadingData adds 20 to dataSize and sends the next page to the handler. A day picked in the
 * calendar replaces the list and resets dataSize and dataTime. newDialog must run before
 * startCalendarDialog, because it creates calendarManager and startDialog.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.TrackRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.SingleRecordAdapter;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;

import dao.DeviceBindDao;
import dao.TrackRecordDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import manager.DaoManager;

import org.jalnovik.calendar.CalendarDate;
import org.jalnovik.calendar.CalendarManager;
import org.jalnovik.calendar.CalendarViewPager;
import org.jalnovik.calendar.custor.CalendarUtil;

public class TrackRecordPpresenter implements DialogInterface.OnDismissListener{
    //上下文的环境
    private Context context;
    //dialog的启动关闭
    private Dialog startDialog;
    //每20个数据一次处理
    private int dataSize = 0;
    //绑定id
    private String deviceId;
    //获取到dao数据库
    private DeviceBindDao deviceBindDao;
    private TrackRecordDao trackRecordDao;
    /**
     * Row id of the DeviceBind matching deviceId; it is used as the Did key in every record query.
     */
    private long deviceDid;

    /**
     * Day prefix in yyyy-MM-dd form, matched as Time LIKE "yyyy-MM-dd%". Because it is 10
     * characters long, substring(10) on a matching Time leaves only the part after the date.
     */
    private String dataTime;
    //更新view
    public Handler handler;
    //当前日期
    int[] cDate;
    //日历的翻页
    private CalendarManager calendarManager;
    //calendar
    private Calendar calendar;
    //给TrackRecordPpresenter赋值
    public TrackRecordPpresenter(Context context,String deviceId ,
                                 ApplicationComponent applicationComponent, Handler handler){
        this.deviceId = deviceId;
        this.context = context;
        this.handler = handler;
        //获取当前日历的数据
        cDate = CalendarUtil.getCurrentDate();
        // Captured once, so getYear, getMonth and getDay keep returning the construction-time date
        // for as long as this presenter lives.
        calendar =Calendar.getInstance();
        //获取当前需要获取的数据日期
        String year =String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, which is why 1 is added here.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Month and day are padded to two digits, so month 3 and day 5 become "03" and "05" and
        // match the stored Time format.
        if(month.length() == 1){
            month = "0" + month;
        }
        if(day.length() == 1){
            day = "0" + day;
        }
        dataTime = year + "-" + month + "-" + day;

        //创建两个dao层
        deviceBindDao = DaoManager.getDeviceBindDao();
        trackRecordDao = DaoManager.getTrackRecordDao();
        //获取当前did
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(
                DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // The first DeviceBind row matching deviceId supplies the id, so a bound row must exist
        // when the presenter is built.
        deviceDid = listBind.get(0).getId();
    }
    //获取当前的年份
    public String getYear(){
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    //获取当前的月份
    public String getMonth(){
        // Unpadded, for example "3"; callers that need two digits pad it themselves.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }
    //获取当前的日期
    public String getDay(){
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds the adapter from the first page: at most 20 "urgentReport" records of deviceDid on
     * dataTime, newest first. Only alarm types "1" and "2" produce lines, so a page can show fewer
     * than 20 lines.
     */
    public SingleRecordAdapter newAdapter(){
        //根据dao查询数据库
        //按时间倒序排列
        List<TrackRecord> trackRecordList = trackRecordDao.queryBuilder()
                .limit(20).offset(dataSize)
                .where(TrackRecordDao.Properties.Did.eq(deviceDid),
                        TrackRecordDao.Properties.IsThePolice.eq("urgentReport"),
                        TrackRecordDao.Properties.Time.like(dataTime+"%"))
                .orderDesc(TrackRecordDao.Properties.Time).list();

        List<String> list = new ArrayList<String>();
        for(TrackRecord trackRecord : trackRecordList){
            //判断报警类型 出围栏
            if(trackRecord.getAlarmType().equals("1")){
                list.add(context.getString(R.string.device_the_police) + "： "
                        + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                        +"     出围栏报警");
            //判断是否是SOS
            }else if(trackRecord.getAlarmType().equals("2")){
                list.add(context.getString(R.string.device_the_police) + "： "
                        + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                        +"     SOS报警");
            }
        }
        SingleRecordAdapter singleRecordAdapter =
                new SingleRecordAdapter(context, list);
        return singleRecordAdapter;
    }

    public void loadingData(){
        // The increment happens before the query, so the first call reads records 20 to 39, right
        // after the page newAdapter showed.
        dataSize += 20;
        List<TrackRecord> trackRecordList = trackRecordDao.queryBuilder()
                .limit(20).offset(dataSize)
                .where(TrackRecordDao.Properties.Did.eq(deviceDid),
                        TrackRecordDao.Properties.IsThePolice.eq("urgentReport"),
                        TrackRecordDao.Properties.Time.like(dataTime+"%"))
                .orderDesc(TrackRecordDao.Properties.Time).list();
        //判断如果滑到底部了或者说没有更多数据了
        if(trackRecordList.size() == 0){
            // An empty page sends 50017 with the no-data text, and dataSize keeps the value it was
            // just given.
            MessageUtil.uiMessage(handler,50017, context.getString(R.string.listview_no_data));
        //需要更新view
        }else{
            List<String> list = new ArrayList<String>();
            for(TrackRecord trackRecord : trackRecordList){
                //判断报警类型 出围栏
                if(trackRecord.getAlarmType().equals("1")){
                    list.add(context.getString(R.string.device_the_police) + "： "
                            + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                            +"     出围栏报警");
                    //判断是否是SOS
                }else if(trackRecord.getAlarmType().equals("2")){
                    list.add(context.getString(R.string.device_the_police) + "： "
                            + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                            +"     SOS报警");
                }
            }
            // Lines for the next page are sent to the view with 50016.
            MessageUtil.uiMessage(handler,50016,list);
        }
    }
    /**
     * @Description 创建我的dialog
     */
    public void newDialog(String createTime){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View calendarView = inflater.inflate(R.layout.calendar_home, null);
        //获取到pager
        CalendarViewPager calendarViewPager = (CalendarViewPager)calendarView.findViewById(R.id.calendar);
        //创建者头部的title
        TextView title = (TextView)calendarView.findViewById(R.id.title);
        //创建前一个页面的按键
        LinearLayout left_layout =(LinearLayout)calendarView.findViewById(R.id.left_layout);
        //创建后一个页面的按键
        LinearLayout regin_layout =(LinearLayout)calendarView.findViewById(R.id.regin_layout);

        int year = Integer.parseInt(getYear());
        int month = Integer.parseInt(getMonth());
        String day = getDay();
        //判断格式
        if(day.length() == 1){
            day = "0" + day;
        }
        //当前的月份
        if(month - 3 <= 0){
            year = year -1;
            month = month -3 + 12;
        }else{
            month = month -3;
        }
        //月份
        String titleMonth = String.valueOf(month);
        if(titleMonth.length() == 1){
            titleMonth = "0" + titleMonth;
        }

        // The range runs from the computed start month to the construction-time year and month.
        calendarManager = CalendarManager.build(context).addViewPager(calendarViewPager)
                .startDate(year, month).endDate(Integer.parseInt(getYear()), Integer.parseInt(getMonth())).builder();
        //设置文字
        calendarViewPager.setTitleText(title);
        // The left layout pages the calendar with topMonth, and the regin layout pages it with
        // nextMonth.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前一个按键
                calendarManager.topMonth();
            }
        });
        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //后一个按键
                calendarManager.nextMonth();


            }
        });
        // Runs when a day is clicked. The chosen day is checked against today and against
        // createTime, and when it passes, the list is reloaded for that day.
        calendarManager.setOnCalendarItemClickListener(new CalendarManager.OnCalendarItemClickListener() {
            @Override
            public void calendarItem(CalendarDate returnCalendarDate) {

                //日历选择的年份
                String year1 = String.valueOf(returnCalendarDate.getYear());
                //日历选择的月份
                String month1 = String.valueOf(returnCalendarDate.getMonth());
                //日历选择的号
                String day1 = String.valueOf(returnCalendarDate.getDay());
                //当前的年份
                String year2 = getYear();
                //当前的月份
                String month2 = getMonth();
                String day2 = getDay();
                // The chosen date and the current date are both padded so that the strings sent to
                // dateToStamp and the LIKE prefix are in yyyy-MM-dd form.
                if(month1.length() == 1){
                    month1 = "0" + month1;
                }
                if(day1.length() == 1){
                    day1 = "0" + day1;
                }
                if(month2.length() == 1){
                    month2 = "0" + month2;
                }

                if(day2.length() == 1){
                    day2 = "0" + day2;
                }

                // The dialog closes before any check, so a rejected choice also closes it.
                startDialog.dismiss();

                String time1 = "";
                String time2 = "";

                String theDayTime = "";
                // theDayTime is the start of today. time1 and time2 are the start of the chosen
                // day and, using 24:00:00, its end. The three stay "" if dateToStamp throws.
                try {
                    theDayTime = TimeUtil.dateToStamp(year2 + "-" +month2+"-"+day2 +" 00:00:00");
                    time1 = TimeUtil.dateToStamp(year1 + "-" +month1+"-"+day1 +" 00:00:00");
                    time2 = TimeUtil.dateToStamp(year1 + "-" +month1+"-"+day1 +" 24:00:00");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A day whose records replace the list restarts paging, so loadingData continues
                // from offset 20 of that day.
                String chosenTime = year1 + "-" +month1 + "-"+day1;
                List<String> list = new ArrayList<String>();
                //根据dao查询数据库

                List<TrackRecord> trackRecordList = trackRecordDao.queryBuilder()
                        .limit(20).offset(0)
                        .where(TrackRecordDao.Properties.Did.eq(deviceDid),
                                TrackRecordDao.Properties.IsThePolice.eq("urgentReport"),
                                TrackRecordDao.Properties.Time.like(chosenTime+"%"))
                        .orderDesc(TrackRecordDao.Properties.Time).list();

                //日历时间大于今天
                if (Integer.parseInt(time1) > Integer.parseInt(theDayTime)) {
                    MessageUtil.uiMessage(handler, 50017,context.getString(R.string.choose_time_bigone));
                    return;
                    //时间小于创建时间
                } else if (Integer.parseInt(createTime) > Integer.parseInt(time2)) {
                    MessageUtil.uiMessage(handler, 50017,context.getString(R.string.choose_time_smallbd));
                    return;
                } else {
                    // A date not yet read is cleared from the calendar's marks, and its records
                    // replace the list. A date already read only reloads when it belongs to the
                    // displayed month. Each reloaded date is sent with 50042.
                    if(!returnCalendarDate.isRead()){
                        calendarManager.removeDate(returnCalendarDate);
                        MessageUtil.uiMessage(handler,50042,year1+"-"+month1+"-"+day1);

                        for(TrackRecord trackRecord : trackRecordList){
                            //判断报警的类型
                            if(trackRecord.getIsThePolice().equals("urgentReport")){
                                if(trackRecord.getAlarmType().equals("1")){
                                    list.add(context.getString(R.string.device_the_police) + "： "
                                            + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                                            +"     出围栏报警");
                                    //判断是否是SOS
                                }else if(trackRecord.getAlarmType().equals("2")){
                                    list.add(context.getString(R.string.device_the_police) + "： "
                                            + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                                            +"     SOS报警");
                                }
                            }
                        }
                        dataSize = 0;
                        dataTime = chosenTime;
                        //更换当天的listview数据
                        MessageUtil.uiMessage(handler,50018,list);
                    }else{
                        // A date that is already read and lies outside the displayed month sends
                        // nothing, but the title is still set below.
                        if (returnCalendarDate.getFalg() == CalendarDate.FALG.FALG_CURRENT) {
                            MessageUtil.uiMessage(handler,50042,year1+"-"+month1+"-"+day1);

                            for(TrackRecord trackRecord : trackRecordList){
                                //判断报警的类型
                                if(trackRecord.getIsThePolice().equals("urgentReport")){
                                    //判断报警类型 出围栏
                                    if(trackRecord.getAlarmType().equals("1")){
                                        list.add(context.getString(R.string.device_the_police) + "： "
                                                + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                                                +"     出围栏报警");
                                        //判断是否是SOS
                                    }else if(trackRecord.getAlarmType().equals("2")){
                                        list.add(context.getString(R.string.device_the_police) + "： "
                                                + trackRecord.getTime().substring(10,trackRecord.getTime().length())
                                                +"     SOS报警");
                                    }
                                }
                            }
                            dataSize = 0;
                            dataTime = chosenTime;
                            //更换当天的listview数据
                            MessageUtil.uiMessage(handler,50018,list);
                        }
                    }
                    //更改title
                    title.setText(year1 + "-" + month1 + "-" + day1);
                }
            }
        });
        // startDialog is assigned only here, and the click listener above uses it to close the
        // calendar.
        startDialog = ExampleUtil.startCalendar(context,calendarView);
    }
    /**
     * @Description 启动我的Dialog
     */
    public void startCalendarDialog(){
        // Before each showing, the construction-time current date is passed to specifiedDate with
        // false.
        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        startDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


}
