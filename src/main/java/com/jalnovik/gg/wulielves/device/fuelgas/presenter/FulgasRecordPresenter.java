/*
 * Drives a gas-valve record screen for one bound device. newAdapter reads the device's stored
 * records to build two-column open/close rows for the day captured when the presenter was created,
 * and it collects the days that still hold unread records. newDialog builds a calendar dialog that
 * marks those days, and a day click there starts one Retrofit request held in doorHomeInfo.
 * onResponse turns the server data into rows, flags matching local records as read and posts the
 * outcome to the handler. Dismissing the loading dialog cancels a pending request, and newDialog
 * must run before startCalendarDialog.
 */
package com.jalnovik.gg.wulielves.device.fuelgas.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.FulgasRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.FulgasRecordDao;

import java.text.ParsePosition;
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
 * Serves as its own Retrofit callback and as the loading dialog's dismiss listener, so one
 * instance owns the whole request lifecycle.
 */
public class FulgasRecordPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private Loading loadDialog;
    /**
     * Network client built with the account token; both day-data requests go through it.
     */
    private DeviceComponent build;
    /**
     * Receives every UI result via MessageUtil.uiMessage: 50016 carries a row list, 50017 an error
     * text, 50042 the picked date as yyyy-MM-dd.
     */
    public Handler handler;
    /**
     * Created in newDialog and null until then, so startCalendarDialog and the day-click listener
     * depend on newDialog having run.
     */
    private Dialog startDialog;
    //获取实例化
    private Calendar calendar;
    private String deviceId;
    /**
     * Primary key of the first DeviceBind row for deviceId, used as the Did filter when onResponse
     * loads local records.
     */
    private long deviceDid;
    private FulgasRecordDao fulgasRecordDao;
    private List<String> list;
    private DeviceBindDao deviceBindDao;
    /**
     * Days that still hold unread records; newAdapter appends to it and never clears it, and
     * newDialog passes it to the calendar as marked dates.
     */
    private List<CalendarDate> calendarDates;
    /**
     * Read from CalendarUtil at construction; startCalendarDialog passes its first three entries
     * to specifiedDate.
     */
    int cDate[];
    private CalendarManager calendarManager;
    /**
     * The only request whose response is accepted; it is replaced on each qualifying day click and
     * cleared when the loading dialog is dismissed.
     */
    private Call<JSONObject> doorHomeInfo;

    /**
     * Takes a single Calendar snapshot, so getYear, getMonth and getDay report the construction
     * moment for the presenter's whole lifetime. Expects at least one DeviceBind row for deviceId,
     * since it reads index 0 of the query result.
     */
    public FulgasRecordPresenter(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler) {
        this.deviceId = deviceId;
        list = new ArrayList<>();
        this.context = context;
        this.handler = handler;
        calendarDates = new ArrayList<>();
        cDate = CalendarUtil.getCurrentDate();
        calendar = Calendar.getInstance();
        fulgasRecordDao = DaoManager.getFulgasRecordDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        deviceDid = listBind.get(0).getId();
        loadDialog = Loading.create(context);
        // Registering this object as dismiss listener lets any dismissal of the loading dialog
        // cancel the running request in onDismiss.
        loadDialog.setOnDismissListener(this);
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    public String getYear() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public String getMonth() {
        // Calendar.MONTH is zero-based, so one is added: January yields "1". Callers pad it to two
        // digits themselves.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public String getDay() {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 返回适配器数据
     */
    public List<RecordLinesBean> newAdapter() {
        // One query feeds two jobs: the unread scan covers every record of the device, while rows
        // are built only for records on the snapshot day.
        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
        List<String> recordLeft = new ArrayList<>();
        List<String> recordRegiht = new ArrayList<>();
        FulgasRecordDao fulgasRecordDao = DaoManager.getFulgasRecordDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Newest-first ordering keeps records of the same day next to each other, which lets the
        // loop de-duplicate marks by comparing only with the last added date.
        List<FulgasRecord> fulgasRecordList = fulgasRecordDao.queryBuilder().where(FulgasRecordDao.Properties.Did.eq((listBind.get(0).getId()))).orderDesc(FulgasRecordDao.Properties.Time).list();
        //查找所有未读的燃气记录日期
        for (FulgasRecord fulgasRecord : fulgasRecordList) {
            //这边主要是标旗，来获取未读记录
            if ("0".equals(fulgasRecord.getRead())) {
                //拿到时间字符串再通过SimpleDateFormat的parse方法转换为Date对象
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Date.getYear counts from 1900 and getMonth from zero, hence the +1900 and +1
                    // below; a stored month field of 03 gives getMonth 2, turned back into 3.
                    Date date = sdf.parse(fulgasRecord.getTime());
                    // A day is appended only when it differs from the previously appended one; a
                    // time that fails to parse is caught and adds no mark.
                    if (calendarDates.size() == 0) {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    } else if (date.getYear() + 1900 == calendarDates.get(calendarDates.size() - 1).getYear()
                            && date.getMonth() + 1 == calendarDates.get(calendarDates.size() - 1).getMonth()
                            && date.getDate() == calendarDates.get(calendarDates.size() - 1).getDay()) {

                    } else {
                        CalendarDate calendarDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), false, CalendarDate.FALG.FALG_CURRENT);
                        calendarDates.add(calendarDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The target day comes from the fixed snapshot, so it is the same for every record;
            // month and day are zero-padded to match the stored yyyy-MM-dd text.
            String year = getYear();
            String month = getMonth();
            String day = getDay();
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }

            RecordLinesBean recordLinesBean = new RecordLinesBean();
            // Compares fixed substrings of the stored time, year at 0-4, month at 5-7 and day at
            // 8-10, with the target day. The stored time therefore has to follow that layout.
            if (!year.equals(fulgasRecord.getTime().substring(0, 4)) || !month.equals(fulgasRecord.getTime().substring(5, 7)) || !day.equals(fulgasRecord.getTime().substring(8, 10))) {
                continue;
            }

            // Status "1" goes to the left (open) column and "0" to the right (close) column, and
            // any other status adds nothing. substring(10) keeps the text after the date,
            // including the separating space, e.g. " 08:15:00".
            if (fulgasRecord.getStatus().equals("1")) {
                recordLeft.add(context.getString(R.string.afulgas_open_time) + (fulgasRecord.getTime().substring(10, fulgasRecord.getTime().length())));
            } else if (fulgasRecord.getStatus().equals("0")) {
                recordRegiht.add(context.getString(R.string.afulgas_close_time) + (fulgasRecord.getTime().substring(10, fulgasRecord.getTime().length())));
            }
        }
        // Both columns are brought to equal length with empty strings: left is padded at the end,
        // right at the front. With 3 opens and 1 close, the right column becomes "", "", close, so
        // the close sits on the third row.
        int listLength;
        if (recordLeft.size() > recordRegiht.size()) {
            listLength = recordLeft.size();
        } else {
            listLength = recordRegiht.size();
        }
        if (recordLeft.size() < listLength) {
            int difference = listLength - recordLeft.size();
            for (int i = 0; i < difference; i++) {
                recordLeft.add("");
            }
        }
        if (recordRegiht.size() < listLength) {
            int difference = listLength - recordRegiht.size();
            for (int i = 0; i < difference; i++) {
                recordRegiht.add(i, "");
            }
        }
        // Each row pairs the i-th entries of both columns.
        for (int i = 0; i < listLength; i++) {
            RecordLinesBean recordLinesBean = new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(i));
            recordLinesBean.setLinkRegiht(recordRegiht.get(i));
            recordLinesBeanList.add(recordLinesBean);
        }
        return recordLinesBeanList;


    }

    /**
     * 展示弹框
     */
    public void newDialog(final String createTime) {
        // Builds the calendar dialog without showing it. createTime is compared numerically with
        // day stamps on each click, so it must be an integer string in the unit
        // TimeUtil.dateToStamp returns.
        final LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.calendar_home, null);
        final CalendarViewPager calendarViewPager = (CalendarViewPager) layout.findViewById(R.id.calendar);
        final TextView title = (TextView) layout.findViewById(R.id.title);
        LinearLayout left_layout = (LinearLayout) layout.findViewById(R.id.left_layout);
        LinearLayout regin_layout = (LinearLayout) layout.findViewById(R.id.regin_layout);
        int year = Integer.parseInt(this.getYear());
        int month = Integer.parseInt(this.getMonth());
        String day = getDay();
        if (day.length() == 1) {
            day = "0" + day;
        }
        int startYear, startMonth;

        // The start month lies three months before the snapshot month and wraps into the previous
        // year. Month 2 gives month 11 of the previous year, month 3 gives month 12 of the
        // previous year, and month 5 gives month 2. The calendar thus spans four months ending at
        // the snapshot month.
        if (month - 3 <= 0) {
            startYear = year - 1;
            startMonth = (month - 3) + 12;
        } else {
            startYear = year;
            startMonth = month - 3;
        }
        String titleMonth = String.valueOf(month);
        if (titleMonth.length() == 1) {
            titleMonth = "0" + titleMonth;
        }
        calendarManager = CalendarManager.build(context)
                .addViewPager(calendarViewPager)
                .startDate(startYear, startMonth)
                .endDate(year, month)
                .builder();
        calendarViewPager.setTitleText(title);
        // The left and right panels step the calendar back and forward one month.
        left_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendarManager.topMonth();
                    }
                }
        );
        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.nextMonth();
            }
        });
        calendarManager.setOnCalendarItemClickListener(
                new CalendarManager.OnCalendarItemClickListener() {
                    @Override
                    public void calendarItem(CalendarDate calendarDate) {
                        // Both the clicked date and the snapshot date are padded to two digits, so
                        // they form yyyy-MM-dd HH:mm:ss text for TimeUtil.dateToStamp.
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

                        // The calendar dialog closes on every click before validation, so a
                        // rejected day still closes it.
                        startDialog.dismiss();
                        String startTime = "";
                        String endTime = "";
                        String theDayTime = "";
                        try {
                            theDayTime = TimeUtil.dateToStamp(theDayYear + "-" + theDayMonth + "-" + theDay + " 00:00:00");
                            startTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " 00:00:00");
                            // The requested window runs from 00:00:00 to 24:00:00 of the clicked
                            // day.
                            endTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " 24:00:00");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //选择的时间不能大于当前时间
                        if (Integer.parseInt(startTime) > Integer.parseInt(theDayTime)) {
                            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_bigone));
                            return;
                        }
                        //选择的时间不能小于创建时间
                        if (Integer.parseInt(createTime) > Integer.parseInt(endTime)) {
                            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_smallbd));
                            return;
                        }

                        // An unread day loses its mark before loading. A read day loads only when
                        // its flag is FALG_CURRENT; otherwise nothing is fetched, though the title
                        // still changes below.
                        if (!calendarDate.isRead()) {
                            calendarManager.removeDate(calendarDate);
                            MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                            loadDialog.show();
                            // Storing the new call in doorHomeInfo makes onResponse ignore answers
                            // to any earlier call.
                            doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, FulgasRecordPresenter.this);
                        } else {
                            if (calendarDate.getFalg() == CalendarDate.FALG.FALG_CURRENT) {
                                MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                                loadDialog.show();
                                doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, FulgasRecordPresenter.this);

                            }
                        }

                        title.setText(clickYear + "-" + clickMonth + "-" + clickDay);

                    }
                }
        );
        // Marks the days gathered by newAdapter, so newAdapter has to run first for unread days to
        // appear.
        calendarManager.setDates(calendarDates);
        startDialog = ExampleUtil.startCalendar(context, layout);
    }

    /**
     * Jumps the calendar to cDate and shows the dialog. calendarManager and startDialog exist only
     * after newDialog, so calling this first throws a NullPointerException.
     */
    public void startCalendarDialog() {
        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        startDialog.show();

    }

    /**
     * 时间降序排列
     */
    public List<FulgasRecord> invertOrderList(List<FulgasRecord> L) {
        // Sorts L in place, newest first, and returns that same list. For each position i, every
        // later record newer than the one at i is swapped in, so after pass i the newest remaining
        // record sits at i. Times are parsed with the pattern from R.string.accurate_data.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.accurate_data));
        FulgasRecord temp_r = new FulgasRecord();
        for (int i = 0; i < L.size() - 1; i++) {
            for (int j = i + 1; j < L.size(); j++) {
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date d1 = (Date) sdf.parse(L.get(i).getTime(), pos1);
                Date d2 = (Date) sdf.parse(L.get(j).getTime(), pos2);
                if (d1.before(d2)) {
                    temp_r = L.get(i);
                    L.set(i, L.get(j));
                    L.set(j, temp_r);
                }
            }
        }
        return L;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on any dismissal of the loading dialog. Cancelling and clearing doorHomeInfo stops
        // a pending request, and onFailure then stays silent for it.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The loading dialog closes before any parsing, so it disappears whatever the outcome.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // A response from any call other than the current doorHomeInfo is dropped without
                // a message.
                if (doorHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // Status 100000 builds rows, 100419 posts the no-data text, and any other
                    // status is turned into text by ExampleUtil.isStatusCodeStr.
                    if (status == 100000) {

                        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
                        List<String> recordLeft = new ArrayList<>();
                        List<String> recordRegiht = new ArrayList<>();
                        JSONArray jsonArray = body.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Local records are loaded here only to flip their read flag; the rows
                            // themselves come from the server data.
                            List<FulgasRecord> fulgasRecordList = fulgasRecordDao.queryBuilder().where(FulgasRecordDao.Properties.Did.eq(deviceDid)).list();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RecordLinesBean recordLinesBean = new RecordLinesBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element's "data" field is a JSON array encoded as a string,
                                // and only its second entry (index 1) is inspected. Entries whose
                                // dataType is not urgentReport add no row.
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);

                                if ("urgentReport".equals(jsonObject1.getString("dataType"))) {
                                    int state = jsonObject1.getInt("alarmState");
                                    String time = jsonObject1.getString("time");
                                    // Every local record with exactly the same time text is set to
                                    // read ("1") and saved, so newAdapter no longer marks that day
                                    // for it.
                                    for (FulgasRecord fulgasRecord : fulgasRecordList) {
                                        if (fulgasRecord.getTime().equals(time)) {
                                            fulgasRecord.setRead("1");
                                            fulgasRecordDao.update(fulgasRecord);
                                        }
                                    }
                                    // alarmState 1 feeds the left (open) column and 0 the right
                                    // (close) column, each labelled with the text after the date
                                    // part of time.
                                    if (state == 1) {
                                        recordLeft.add(context.getString(R.string.afulgas_open_time) + (time.substring(10, time.length())));
                                    } else if (state == 0) {
                                        recordRegiht.add(context.getString(R.string.afulgas_close_time) + (time.substring(10, time.length())));
                                    }
                                }
                            }
                            // The padding mirrors newAdapter: here the left column gets empty
                            // strings at the front and the right column at the end.
                            int listLength;
                            if (recordLeft.size() > recordRegiht.size()) {
                                listLength = recordLeft.size();
                            } else {
                                listLength = recordRegiht.size();
                            }
                            if (recordLeft.size() < listLength) {
                                int difference = listLength - recordLeft.size();
                                for (int i = 0; i < difference; i++) {
                                    recordLeft.add(i, "");
                                }
                            }
                            if (recordRegiht.size() < listLength) {
                                int difference = listLength - recordRegiht.size();
                                for (int i = 0; i < difference; i++) {
                                    recordRegiht.add("");
                                }
                            }
                            for (int i = 0; i < listLength; i++) {
                                RecordLinesBean recordLinesBean = new RecordLinesBean();
                                recordLinesBean.setLinkLeft(recordLeft.get(i));
                                recordLinesBean.setLinkRegiht(recordRegiht.get(i));
                                recordLinesBeanList.add(recordLinesBean);
                            }
                        }
                        // An empty data array still posts 50016, with an empty list.
                        MessageUtil.uiMessage(handler, 50016, recordLinesBeanList);
                    } else if (body.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // A failed HTTP response is read as a JSON error body with a status field; if that
                // does not parse, the catch below posts the parsing-error text.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            // Any exception while handling the response, including a missing JSON field, ends in
            // the generic parsing-error message.
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Retrofit also reports a cancelled call here. A call cancelled through onDismiss posts no
        // message.
        loadDialog.dismiss();
        if (call.isCanceled()) {
            return;
        }
        // Any failure other than a cancelled call posts the network-error text.
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
