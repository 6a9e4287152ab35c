/*
 * Shows one device's door open and close history and lets the user pick a day from a calendar
 * dialog. newAdapter reads today's records from the local DAO and returns their display lines. It
 * also collects the days that have unread records into calendarDates. newDialog hands those days
 * to the calendar and builds the dialog, so newAdapter must run first for the marks to appear, and
 * newDialog must run before startCalendarDialog. Picking a valid day starts a server request whose
 * result arrives in onResponse or onFailure. Every outcome goes back to the UI as a handler
 * message: 50016 for the list, 50017 for an error text, 50018 for a live push and 50042 for the
 * chosen date.
 */
package com.jalnovik.gg.wulielves.device.homedoor.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.FamilyDoorRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.FamilyDoorRecordDao;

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
 * Acts as both the Retrofit callback for the day query and the dismiss listener of the loading
 * dialog, so closing the spinner also cancels the pending query.
 */
public class FfamilyDoorRecordPst implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Created in newDialog, shown by startCalendarDialog and dismissed as soon as a calendar day
     * is clicked.
     */
    private Dialog startDialog;
    private Context context;
    private String deviceId;
    private DeviceComponent build;
    public Handler handler;
    private Loading loadDialog;
    private Calendar calendar;
    private CalendarManager calendarManager;
    /**
     * Days with unread records, appended by newAdapter; nothing in this class clears the list, and
     * duplicates are checked only against the last entry.
     */
    private List<CalendarDate> calendarDates;
    private DeviceBindDao deviceBindDao;
    int[] cDate;

    /**
     * The one outstanding day query; onResponse handles only the call stored here, and onDismiss
     * cancels it and sets it to null.
     */
    private Call<JSONObject> doorHomeInfo;
    private FamilyDoorRecordDao familyDoorRecordDao;

    /**
     * The calendar is captured once here, so getYear, getMonth and getDay report the construction
     * moment as "today" for the life of the presenter.
     */
    public FfamilyDoorRecordPst(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler) {
        this.deviceId = deviceId;
        this.context = context;
        this.handler = handler;
        calendarDates = new ArrayList<CalendarDate>();
        cDate = CalendarUtil.getCurrentDate();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        calendar = Calendar.getInstance();
        familyDoorRecordDao = DaoManager.getFamilyDoorRecordDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    public String getYear() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public String getMonth() {
        // Calendar.MONTH is zero-based, so March is read as 2 and returned as "3".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public String getDay() {
        return String.valueOf(calendar.get(Calendar.DATE));
    }

    /**
     * 组装数据
     */
    public List<String> newAdapter() {
        //sql查询门锁历史记录
        List<String> resultList = new ArrayList<String>();
        // Needs at least one DeviceBind row for deviceId, because the first row's id is the key
        // for the door records below.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        String year = getYear();
        String month = getMonth();
        String day = getDay();
        // Adding the int 0 to a String concatenates, so "3" becomes "03" and a day of 7 becomes
        // "07". This gives a prefix like Y-03-07 that matches the stored time format.
        if (month.length() == 1) {
            month = 0 + month;
        }
        if (day.length() == 1) {
            day = 0 + day;
        }
        String dataTime = year + "-" + month + "-" + day;

        // Time is stored as "yyyy-MM-dd HH:mm:ss" text, so the LIKE prefix picks the whole day and
        // the ascending text order is also the time order.
        List<FamilyDoorRecord> result = familyDoorRecordDao.queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(listBind.get(0).getId()),
                FamilyDoorRecordDao.Properties.Time.like(dataTime + "%")).orderAsc(FamilyDoorRecordDao.Properties.Time).list();

        for (int i = 0; i < result.size(); i++) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(result.get(i).getTime());
                // Only unread records, where read is "0", mark a calendar day. Date.getYear counts
                // from 1900 and getMonth from 0, which is why the code adds 1900 and 1.
                if (result.get(i).getRead().equals("0")) {
                    if (calendarDates.size() == 0) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    } else if (date.getYear() + 1900 != calendarDates.get(calendarDates.size() - 1).getYear() ||
                            date.getMonth() + 1 != calendarDates.get(calendarDates.size() - 1).getMonth() ||
                            date.getDate() != calendarDates.get(calendarDates.size() - 1).getDay()) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // substring(10) keeps the time part with its leading space, so "…-07 08:15:30" yields
            // " 08:15:30". A status other than "1" or "0" adds no line.
            if (result.get(i).getStatus().equals("1")) {
                resultList.add(context.getString(R.string.adoor_open_time) +
                        result.get(i).getTime().substring(10, result.get(i).getTime().length()));
            } else if (result.get(i).getStatus().equals("0")) {
                resultList.add(context.getString(R.string.adoor_close_time) +
                        result.get(i).getTime().substring(10, result.get(i).getTime().length()));
            }
        }
        return resultList;
    }

    /**
     * 生成Dialog
     */
    public void newDialog(final String createTime) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View calendarView = inflater.inflate(R.layout.calendar_home, null);
        CalendarViewPager calendarViewPager = (CalendarViewPager) calendarView.findViewById(R.id.calendar);
        final TextView title = (TextView) calendarView.findViewById(R.id.title);
        LinearLayout left_layout = (LinearLayout) calendarView.findViewById(R.id.left_layout);// 点击向左的按钮
        LinearLayout regin_layout = (LinearLayout) calendarView.findViewById(R.id.regin_layout);// 点击向右的按钮
        // Month here is 1-based, as returned by getMonth.
        int year = Integer.parseInt(getYear());
        int month = Integer.parseInt(getMonth());
        String day = getDay();
        int startYear;
        int startMonth;
        if (day.length() == 1) {
            day = 0 + day;
        }
        // The calendar range starts three months back and wraps into the previous year. Month 2
        // gives previous year month 11, month 3 gives previous year month 12, and month 4 gives
        // the same year month 1.
        if ((month - 3) <= 0) {
            startYear = year - 1;
            startMonth = month - 3 + 12;
        } else {
            startYear = year;
            startMonth = month - 3;
        }
        String titleMonth = String.valueOf(month);
        if (titleMonth.length() == 1) {
            titleMonth = 0 + titleMonth;
        }
        // Until a day is clicked, the title shows today's date.
        title.setText(year + "-" + titleMonth + "-" + day);
        calendarManager = CalendarManager.build(context)
                .addViewPager(calendarViewPager)
                .startDate(startYear, startMonth)
                .endDate(year, month)
                .builder();
        calendarViewPager.setTitleText(title);
        // The unread days gathered by newAdapter are handed over at this point, so days added
        // later by another newAdapter call are not passed by this method.
        calendarManager.setDates(calendarDates);

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.topMonth();
            }
        });
        //点击向右的按钮
        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.nextMonth();
            }
        });
        //日历监听点击Item事件
        calendarManager.setOnCalendarItemClickListener(new CalendarManager.OnCalendarItemClickListener() {
            @Override
            public void calendarItem(CalendarDate date) {
                //点击的日期信息
                String clickYear = String.valueOf(date.getYear());
                String clickMonth = String.valueOf(date.getMonth());
                String clickDay = String.valueOf(date.getDay());
                //现在新获取的时间
                final String theDayYear = getYear();
                String theDayMonth = getMonth();
                String theDay = getDay();
                //点击日期处理
                if (clickMonth.length() == 1) {
                    clickMonth = 0 + clickMonth;
                }
                if (clickDay.length() == 1) {
                    clickDay = 0 + clickDay;
                }
                //现在时间处理
                if (theDayMonth.length() == 1) {
                    theDayMonth = 0 + theDayMonth;
                }
                if (theDay.length() == 1) {
                    theDay = 0 + theDay;
                }
                // The calendar dialog closes before validation, so a rejected choice closes it too
                // and only shows a message.
                startDialog.dismiss();
                String startTime = "";
                String endTime = "";
                String theDayTime = "";
                try {
                    // All three values come from TimeUtil.dateToStamp and are compared below as
                    // ints. The end of the day is written as 24:00:00, which makes the window
                    // cover the full clicked day.
                    theDayTime = TimeUtil.dateToStamp(theDayYear + "-" + theDayMonth + "-" + theDay + " 00:00:00");
                    startTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " 00:00:00");
                    endTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " 24:00:00");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A day after today is rejected. A day whose end falls before createTime is
                // rejected as well, and createTime must be a stamp in the same units.
                if (Integer.parseInt(startTime) > Integer.parseInt(theDayTime)) {
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_bigone));
                } else if (Integer.parseInt(createTime) > Integer.parseInt(endTime)) {
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_smallbd));
                } else {
                    //点击消失
                    if (!date.isRead()) {
                        calendarManager.removeDate(date);
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                        loadDialog.show();
                        // The returned call replaces any earlier one, so a response to an older
                        // query no longer matches in onResponse.
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, FfamilyDoorRecordPst.this);
                    } else if (date.getFalg() == CalendarDate.FALG.FALG_CURRENT) {
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                        loadDialog.show();
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, FfamilyDoorRecordPst.this);
                    }
                    title.setText(clickYear + "-" + clickMonth + "-" + clickDay);
                }
            }
        });
        startDialog = ExampleUtil.startCalendar(context, calendarView);
    }

    /**
     * 打开Dialog
     */
    public void startCalendarDialog() {
        // Resets the calendar selection to the date captured at construction each time the dialog
        // opens; newDialog must already have set calendarManager and startDialog.
        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        startDialog.show();
    }

    /**
     * 生成门磁所需数据
     */
    public void reqPushSms(String reSms) {
        // Handles a pushed message only when its deviceId equals this presenter's device. The
        // report is read from element 1 of the "data" array, and only "urgentReport" entries are
        // handled. Any parse error is caught and dropped.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(reSms);
            String deviceIdSms = jsonObject.getString("deviceId");
            String resuleStr = "";
            List<String> resuleList = new ArrayList<String>();

            if (deviceIdSms.equals(this.deviceId)) {
                String data;
                JSONArray jsonArray;
                JSONObject jsonObject1;
                data = jsonObject.getString("data");
                jsonArray = new JSONArray(data);
                jsonObject1 = jsonArray.getJSONObject(1);
                String dataType = jsonObject1.getString("dataType");
                String state = jsonObject1.getString("lockState");
                String time = jsonObject1.getString("time");
                if ("urgentReport".equals(dataType)) {
                    if ("0".equals(state)) {
                        resuleStr = context.getString(R.string.adoor_close_time) +
                                time.substring(10, time.length());
                    } else if ("1".equals(state)) {
                        resuleStr = context.getString(R.string.adoor_open_time) +
                                time.substring(10, time.length());
                    }
                    // Sent even when lockState is neither "0" nor "1", in which case the text is
                    // empty.
                    MessageUtil.uiMessage(handler, 50018, resuleStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling makes Retrofit report the call to onFailure as cancelled, which returns early
        // there. Setting the field to null also stops a late response from matching in onResponse.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // Responses for any call other than the current doorHomeInfo are ignored after the
                // spinner closes.
                if (doorHomeInfo == call) {
                    JSONObject jsonObject = response.body();
                    int status = jsonObject.getInt("status");
                    // The code treats status 100000 as success. An empty data array still sends
                    // 50016, with an empty list.
                    if (status == 100000) {
                        List<String> resultList = new ArrayList<String>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                            // All of this device's local records are loaded once, so each server
                            // entry can be matched against them by time.
                            List<FamilyDoorRecord> familyDoorRecordList = familyDoorRecordDao.queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String data = jsonObject1.getString("data");
                                // Each entry's "data" field is itself a JSON array in string form,
                                // and its element 1 holds the report, the same shape that
                                // reqPushSms reads.
                                JSONArray jsonArray1 = new JSONArray(data);
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(1);
                                if ("urgentReport".equals(jsonObject2.getString("dataType"))) {
                                    int state = jsonObject2.getInt("lockState");
                                    String time = jsonObject2.getString("time");
                                    // A local record whose time text equals the server time
                                    // exactly is marked read and saved, so later newAdapter calls
                                    // no longer mark that day.
                                    for (FamilyDoorRecord familyDoorRecord: familyDoorRecordList) {
                                        if (familyDoorRecord.getTime().equals(time)) {
                                            familyDoorRecord.setRead("1");
                                            familyDoorRecordDao.update(familyDoorRecord);
                                        }
                                    }
                                    // lockState 1 gives an open line and 0 gives a close line. The
                                    // time is cut at index 10, as in newAdapter.
                                    if (state == 1) {
                                        resultList.add(context.getString(R.string.adoor_open_time) +
                                                time.substring(10, time.length()));
                                    } else if (state == 0) {
                                        resultList.add(context.getString(R.string.adoor_close_time) +
                                                time.substring(10, time.length()));
                                    }
                                }
                            }
                        }
                        MessageUtil.uiMessage(handler, 50016, resultList);
                    } else if (jsonObject.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String s =  ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, s);
                    }
                }
            } else {
                // For a non-2xx reply the error body is parsed as JSON to read its status. A body
                // that is not JSON falls to the catch and the parsing-error message.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                String s =  ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Cancelled calls come from onDismiss, and returning here skips the network-error message
        // for them.
        if (call.isCanceled()) {
            return;
        }
        loadDialog.dismiss();
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
