/*
 * Shows a parking-space magnetic sensor's occupancy history. newAdapter reads today's locally
 * stored records into paired occupied/free rows and collects days that hold unread records.
 * newDialog builds a calendar dialog spanning the last three months, and clicking a day in it
 * requests that day's data from the server. onResponse turns the reply into the same paired rows
 * and marks the matching local records as read. Results reach the UI as handler messages: 50016
 * carries rows, 50017 error text, 50042 the chosen date. newAdapter should run before newDialog so
 * the calendar gets the unread dates, and newDialog must run before startCalendarDialog.
 */
package com.jalnovik.gg.wulielves.device.magnetic.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.LandMagnetismRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.LandMagnetismRecordDao;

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
 * Acts as the Retrofit callback for the per-day data request and as the dismiss listener of its
 * own loading dialog, so closing that dialog cancels the request.
 */
public class LandRecordPersenter implements Callback<JSONObject>,Dialog.OnDismissListener {

    private Context context;
    private String deviceId;
    /**
     * Every result, error text and chosen date is posted to this handler through
     * MessageUtil.uiMessage.
     */
    public Handler handler;
    /**
     * Days that have unread local records, each flagged as not read; newAdapter fills this list
     * and newDialog hands it to the calendar manager.
     */
    private List<CalendarDate> calendarDates;
    private CalendarManager calendarManager;
    /**
     * Captured once at construction, so getYear, getMonth and getDay report that moment, not the
     * time they are called.
     */
    private Calendar calendar;
    private LandMagnetismRecordDao landMagnetismRecordDao;
    private DeviceComponent build;
    private Dialog startDialog;
    private Loading loadDialog;
    /**
     * Filled from CalendarUtil.getCurrentDate; its first three entries are passed to specifiedDate
     * when the dialog opens.
     */
    int[] cDate;
    private DeviceBindDao deviceBindDao;
    /**
     * The single request whose reply is processed; each day click replaces it, and onDismiss
     * cancels and clears it.
     */
    private Call<JSONObject> doorHomeInfo;
    private List<String> list;
    /**
     * Primary key of the bound device row, used to select this device's local records in
     * onResponse.
     */
    private long deviceDid;

    public LandRecordPersenter(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler) {
        this.deviceId = deviceId;
        list = new ArrayList<>();
        this.context = context;
        this.handler = handler;
        calendarDates = new ArrayList<CalendarDate>();
        cDate = CalendarUtil.getCurrentDate();
        loadDialog = Loading.create(context);
        // Closing the loading dialog, by the code or by the user, triggers onDismiss, which
        // cancels the pending call.
        loadDialog.setOnDismissListener(this);

        calendar = Calendar.getInstance();

        deviceBindDao = DaoManager.getDeviceBindDao();
        landMagnetismRecordDao = DaoManager.getLandMagnetismRecordDao();

        List<DeviceBind> listBind = deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId))
                .list();

        // Requires at least one DeviceBind row for deviceId; with none, get(0) throws
        // IndexOutOfBoundsException and construction fails. The first match is used.
        deviceDid = listBind.get(0).getId();

        // Every request made through this component carries the application's token.
        build = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**
     * 获取当前年
     *
     * @return
     */
    public String getYear() {
        int year = calendar.get(Calendar.YEAR);
        String sYear = String.valueOf(year);
        return sYear;
    }

    /**
     * 获取当前月
     *
     * @return
     */
    public String getMonth() {
        // Calendar.MONTH is zero-based, so adding 1 yields 1..12.
        int month = calendar.get(Calendar.MONTH) + 1;
        String sMonth = String.valueOf(month);
        return sMonth;
    }

    /**
     * 获取当前日
     *
     * @return
     */
    public String getDay() {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String sDay = String.valueOf(day);
        return sDay;
    }


    /**
     * 获取Adapter
     *
     * @return
     */
    public List<RecordLinesBean> newAdapter() {

        // Builds today's rows from local records: a left entry for each change to occupied ("1")
        // and a right entry for each change to free ("0"), padded so each row pairs an occupied
        // time with the following free time. It also appends unread days to calendarDates.
        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();

        List<String> recordLeft = new ArrayList<>();
        List<String> recordRegiht = new ArrayList<>();

        List<DeviceBind> listBind = deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId))
                .list();

        String year = getYear();
        String month = getMonth();
        String day = getDay();

        // Zero padding makes the prefix match the stored "yyyy-MM-dd" text; month 3 becomes "03",
        // giving a prefix like yyyy-03-dd.
        if (month.length() == 1) {
            month = "0" + month;
        }

        if (day.length() == 1) {
            day = "0" + day;

        }
        String dataTime = year + "-" + month + "-" + day;

        // The LIKE prefix keeps only records whose Time starts with today's date, and ascending
        // order makes the transition scan below chronological.
        List<LandMagnetismRecord> result = landMagnetismRecordDao.queryBuilder()
                .where(LandMagnetismRecordDao.Properties.Did.eq(listBind.get(0).getId()),
                        LandMagnetismRecordDao.Properties.Time.like(dataTime + "%"))
                .orderAsc(LandMagnetismRecordDao.Properties.Time)
                .list();

        for (int i = 0; i < result.size(); i++) {

            try {
                // If parsing fails, the stack trace is printed and the record still takes part in
                // the status pairing below.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(result.get(i).getTime());
                if (result.get(i).getRead().equals("0")) {
                    // Date.getYear counts from 1900 and getMonth is zero-based, hence the
                    // adjustments. A day is added only when it differs from the last entry, so
                    // consecutive records of one day add a single CalendarDate.
                    if (calendarDates.size() == 0) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    } else if (date.getYear() + 1900 != calendarDates.get(calendarDates.size() - 1).getYear() || date.getMonth() + 1 != calendarDates.get(calendarDates.size() - 1).getMonth() || date.getDate() != calendarDates.get(calendarDates.size() - 1).getDay()) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first record is always listed; each later one is listed only when its status
            // differs from the previous record's, so repeated readings collapse.
            if (i > 0) {
                if (!result.get(i).getStatus().equals(result.get(i - 1).getStatus())) {

                    if (result.get(i).getStatus().equals("1")) {
                        // substring(10) drops the "yyyy-MM-dd" part and keeps " HH:mm:ss",
                        // including its leading space.
                        recordLeft.add("车位占用： " + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                    } else if (result.get(i).getStatus().equals("0")) {
                        recordRegiht.add("车位空闲： " + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                    }
                }
            } else {
                if (result.get(i).getStatus().equals("1")) {
                    recordLeft.add("车位占用： " + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                } else if (result.get(i).getStatus().equals("0")) {
                    recordRegiht.add("车位空闲： " + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                }
            }

        }

        // Padding aligns the pairs. Statuses 0,1,0 give left ["", t2] and right [t1, t3]. Statuses
        // 1,0,1 give left [t1, t3] and right [t2, ""]. Each case yields two rows.
        if (result.size() != 0) {
            if (result.get(0).getStatus().equals("0")) {
                recordLeft.add(0, "");
            }

            if (result.get(result.size() - 1).getStatus().equals("1")) {
                recordRegiht.add("");
            }
        }
        // Row j joins left entry j with right entry j, so the number of rows follows recordLeft.
        for (int j = 0; j < recordLeft.size(); j++) {

            RecordLinesBean recordLinesBean = new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(j));
            recordLinesBean.setLinkRegiht(recordRegiht.get(j));
            recordLinesBeanList.add(recordLinesBean);

        }
        return recordLinesBeanList;
    }


    /**
     * createTime is parsed as an integer and compared with TimeUtil stamps, so it must be in the
     * same stamp form. The dialog is only built here; startCalendarDialog shows it.
     */
    public void newDialog(final String createTime) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View calendarView = inflater.inflate(R.layout.calendar_home, null);

        final CalendarViewPager calendarViewPager = (CalendarViewPager) calendarView.findViewById(R.id.calendar);
        final TextView title = (TextView) calendarView.findViewById(R.id.title);
        LinearLayout left_layout = (LinearLayout) calendarView.findViewById(R.id.left_layout);
        LinearLayout regin_layout = (LinearLayout) calendarView.findViewById(R.id.regin_layout);

        final int year = Integer.parseInt(getYear());
        final int month = Integer.parseInt(getMonth());
        String day = getDay();

        if(day.length() == 1){
            day = "0"+day;
        }

        int startYear, startMonth;

        // The calendar starts three months back. For month 2, 2-3=-1 gives month 11 of the
        // previous year. For month 3, 0 gives month 12 of the previous year. Month 4 gives month 1
        // of the same year.
        if (month - 3 <= 0) {
            startYear = year - 1;
            startMonth = month - 3 + 12;
        } else {
            startYear = year;
            startMonth = month - 3;
        }
        String titleMonth = String.valueOf(month);
        if(titleMonth.length() == 1){
            titleMonth = "0"+titleMonth;
        }

        // The title starts at the construction date and is later updated to each clicked day.
        title.setText(year + "-" + titleMonth + "-" + day );

        // The pager spans from startYear/startMonth through the current month, and setDates marks
        // the unread days gathered by newAdapter.
        calendarManager = CalendarManager.build(context)
                .addViewPager(calendarViewPager)
                .startDate(startYear, startMonth)
                .endDate(year, month)
                .builder();
        calendarViewPager.setTitleText(title);
        calendarManager.setDates(calendarDates);

        // The left and right arrow layouts page the calendar one month back or forward.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarManager.topMonth();
            }
        });

        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarManager.nextMonth();
            }
        });


        // Rejects clicked days after today or before the device's createTime. Other clicks may
        // trigger a fetch of that day's data and update the title.
        calendarManager.setOnCalendarItemClickListener(new CalendarManager.OnCalendarItemClickListener() {
            @Override
            public void calendarItem(CalendarDate calendarDate) {

                String clickYear = String.valueOf(calendarDate.getYear());
                String clickMonth = String.valueOf(calendarDate.getMonth());
                String clickDay = String.valueOf(calendarDate.getDay());
                String theDayYear = getYear();
                String theDayMonth = getMonth();
                String theDay = getDay();

                if (clickMonth.length() == 1) {
                    clickMonth = "0" + clickMonth;
                }

                if (clickDay.length() == 1) {
                    clickDay = "0" + clickDay;
                }

                if (theDayMonth.length() == 1) {
                    theDayMonth = "0" + theDayMonth;
                }

                if (theDay.length() == 1) {
                    theDay = "0" + theDay;
                }

                // The calendar closes on every click, including ones that are then rejected.
                startDialog.dismiss();


                String theDayTime = "";
                String startTime = "";
                String endTime = "";
                try {

                    // theDayTime is the start of the construction day. startTime and endTime bound
                    // the clicked day and are sent as the request's range.
                    theDayTime = TimeUtil.dateToStamp(theDayYear + "-" + theDayMonth + "-" + theDay + " 00:00:00");

                    startTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay +" 00:00:00");
                    endTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " 24:00:00");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Start of the clicked day later than start of today means a future day
                // (choose_time_bigone). End of the clicked day earlier than createTime means a day
                // before the device existed (choose_time_smallbd).
                if (Integer.parseInt(startTime) > Integer.parseInt(theDayTime)) {

                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_bigone));

                } else if (Integer.parseInt(createTime) <= Integer.parseInt(endTime)) {

                    // An unread day loses its mark before fetching. A read day fetches only if
                    // flagged FALG_CURRENT; any other read day just updates the title.
                    if (!calendarDate.isRead()) {
                        calendarManager.removeDate(calendarDate);
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                        loadDialog.show();
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, LandRecordPersenter.this);
                    } else if (calendarDate.getFalg() == CalendarDate.FALG.FALG_CURRENT) {
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);

                        loadDialog.show();
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, LandRecordPersenter.this);
                    }

                    title.setText(clickYear + "-" + clickMonth + "-" + clickDay);
                } else {

                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_smallbd));
                }

            }
        });
        // startDialog is assigned after the listener is attached; the listener reads it only when
        // a day is clicked.
        startDialog = ExampleUtil.startCalendar(context, calendarView);
    }


    /**
     * Needs newDialog first, which creates both calendarManager and startDialog; it then moves the
     * calendar to cDate and shows the dialog.
     */
    public void startCalendarDialog() {

        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        startDialog.show();

    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancelling the call makes Retrofit report it through onFailure with isCanceled true.
        // Clearing the field makes any later reply fail the identity check in onResponse.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The loading dialog closes first whatever the outcome, so each branch below only reports
        // through the handler.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // Replies to any call other than the one stored now are dropped without a message.
                if (doorHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // 100000 is the success status; 100419 maps to the no-data text and any other
                    // status goes through ExampleUtil.isStatusCodeStr.
                    if (status == 100000) {

                        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
                        List<String> recordLeft = new ArrayList<>();
                        List<String> recordRegiht = new ArrayList<>();

                        JSONArray jsonArray = body.getJSONArray("data");
                        // An empty data array still sends an empty row list under 50016.
                        if (jsonArray.length() > 0) {

                            List<LandMagnetismRecord> landMagnetismRecords = landMagnetismRecordDao.queryBuilder()
                                    .where(LandMagnetismRecordDao.Properties.Did.eq(deviceDid))
                                    .list();

                            // listNum marks whether an urgentReport has been seen. jumOneOrSo
                            // keeps the first report's state. jumOrSo keeps the state of the last
                            // change listed. Together they drive the padding after the loop.
                            int listNum = 0;
                            int lastState = 0;
                            int jumOneOrSo = 0;
                            int jumOrSo = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Only the object at index 1 of each entry's inner data array is
                                // read; entries whose dataType is not urgentReport are skipped.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String dataType = jsonObject1.getString("dataType");

                                if ("urgentReport".equals(dataType)) {
                                    int state = jsonObject1.getInt("MagneticCur");
                                    String time = jsonObject1.getString("ServerTime");

                                    // A local record whose Time text equals ServerTime exactly is
                                    // marked read and saved, so that day stops being flagged the
                                    // next time newAdapter runs.
                                    for (LandMagnetismRecord landMagnetismRecord : landMagnetismRecords) {
                                        if (landMagnetismRecord.getTime().equals(time)) {
                                            landMagnetismRecord.setRead("1");
                                            landMagnetismRecordDao.update(landMagnetismRecord);
                                        }
                                    }

                                    // listNum becomes 1 after the first urgentReport. Each later
                                    // report is compared with the MagneticCur of the previous
                                    // urgentReport.
                                    int stateOn = lastState;
                                    lastState = state;
                                    if (listNum > 0) {
                                        if (state != stateOn) {
                                            if (state == 1) {
                                                jumOrSo = 1;
                                                recordLeft.add("车位占用    " + time.substring(10, time.length()));
                                            }
                                            if (state == 0) {
                                                jumOrSo = 2;
                                                recordRegiht.add("车位空闲    " + time.substring(10, time.length()));
                                            }
                                        }
                                    } else {
                                        listNum++;
                                        if (state == 1) {
                                            jumOrSo = 1;
                                            jumOneOrSo = 1;
                                            recordLeft.add("车位占用    " + time.substring(10, time.length()));
                                        }
                                        if (state == 0) {
                                            jumOrSo = 2;
                                            jumOneOrSo = 2;
                                            recordRegiht.add("车位空闲    " + time.substring(10, time.length()));
                                        }
                                    }
                                }
                            }

                            // Same padding as newAdapter: a first state of free opens the left
                            // list with a blank, and a last listed state of occupied closes the
                            // right list with a blank.
                            if (jumOneOrSo == 2) {
                                recordLeft.add(0, "");
                            }
                            if (jumOrSo == 1){
                                recordRegiht.add("");
                            }
                            for (int j = 0; j < recordLeft.size(); j++) {

                                RecordLinesBean recordLinesBean = new RecordLinesBean();
                                recordLinesBean.setLinkLeft(recordLeft.get(j));
                                recordLinesBean.setLinkRegiht(recordRegiht.get(j));
                                recordLinesBeanList.add(recordLinesBean);

                            }
                        }
                        // Sent for every success status, empty list included.
                        MessageUtil.uiMessage(handler, 50016, recordLinesBeanList);
                    } else {
                        if (body.getInt("status") == 100419) {
                            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                        } else {
                            String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                            MessageUtil.uiMessage(handler, 50017, resultMessage);
                        }
                    }
                }
            } else {
                // The error body is expected to be JSON with a "status" field. If parsing fails,
                // the catch below reports app_parsing_error.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls come from onDismiss, so they end silently; other failures report
        // app_net_error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

}
