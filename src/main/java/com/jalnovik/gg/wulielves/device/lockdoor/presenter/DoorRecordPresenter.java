/*
 * Builds the open and close history of one door sensor for display. It reads the day's records
 * from the local database, or fetches a chosen day from the server. `newAdapter` pairs each open
 * time with the close time that follows it and collects unread days into `calendarDates`.
 * `newDialog` hands that list to a calendar limited to the last few months, and a click on a day
 * there starts a network request. `onResponse` turns the reply into the same kind of rows, marks
 * the matching local records as read and posts the result to the handler. Call `newDialog` before
 * `startCalendarDialog`, because it creates the calendar manager and dialog that
 * `startCalendarDialog` uses.
 */
package com.jalnovik.gg.wulielves.device.lockdoor.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.DoorMagnetismRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.DoorMagnetismRecordDao;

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
 * The presenter is the Retrofit callback for every day request and the dismiss listener of its own
 * loading dialog, so closing that dialog cancels the request in flight.
 */
public class DoorRecordPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Created in `newDialog`; `startCalendarDialog` calls it directly, so it is null until
     * `newDialog` has run.
     */
    private CalendarManager calendarManager;
    private Context context;
    /**
     * Assigned at the end of `newDialog`; the day-click listener reads it at click time and
     * dismisses it before handling the choice.
     */
    private Dialog startDialog;
    private String deviceId;
    // 创建一个Call
    private Call<JSONObject> doorHomeInfo;
    /**
     * Shown when a day request is sent and dismissed in both callbacks; each dismissal reaches
     * `onDismiss`.
     */
    private Loading loadDialog;
    /**
     * Taken once at construction and never updated, so `getYear`, `getMonth` and `getDay` report
     * the day the presenter was built for its whole life.
     */
    private Calendar calendar;
    private DoorMagnetismRecordDao doorMagnetismRecordDao;
    private DeviceBindDao deviceBindDao;
    /**
     * Receives every result through `MessageUtil.uiMessage`: code 50016 carries the row list,
     * 50017 carries a text notice and 50042 carries the chosen date as "yyyy-MM-dd".
     */
    public Handler handler;
    //定义一个要标注的时间集合
    private List<CalendarDate> calendarDates;
    //声明一个整形数组来获取当天时间
    int[] cDate;
    /**
     * Request builder made once with the token available at construction; all day requests go
     * through it.
     */
    private DeviceComponent build;

    public DoorRecordPresenter(Context context,String deviceId, ApplicationComponent applicationComponent, Handler handler) {
        this.deviceId = deviceId;
        this.context = context;
        this.handler = handler;
        calendarDates = new ArrayList<CalendarDate>();
        // Read only here, so `startCalendarDialog` always jumps to the date held at construction.
        cDate = CalendarUtil.getCurrentDate();
        loadDialog = Loading.create(context);
        // Registering the presenter links the loading dialog's dismissal to cancelling
        // `doorHomeInfo`.
        loadDialog.setOnDismissListener(this);
        calendar = Calendar.getInstance();
        doorMagnetismRecordDao = DaoManager.getDoorMagnetismRecordDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    //获取年
    public String getYear() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    //获取月
    public String getMonth() {
        // `Calendar.MONTH` counts from zero, so adding one gives 1 to 12.
        return String.valueOf((calendar.get(Calendar.MONTH) + 1));
    }
    //获取日
    public String getDay() {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    //获取开始关闭时间
    public List<RecordLinesBean> newAdapter() {
        List<RecordLinesBean> recordLinesBeanList = new ArrayList<RecordLinesBean>();
        List<String> recordLeft = new ArrayList<String>();
        List<String> recordRegiht = new ArrayList<String>();
        // Needs at least one binding for `deviceId`: only the first one's id is used, and `get(0)`
        // throws on an empty list.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        String year = getYear();
        String month = getMonth();
        String day = getDay();
        // Pads to two digits, so month 3 and day 7 become "03" and "07"; the prefix then matches
        // stored times of the form "yyyy-MM-dd HH:mm:ss".
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        String dataTime = year + "-" + month + "-" + day;
        // A LIKE on the date prefix selects only today's records. Sorting by the fixed-width time
        // string gives chronological order, which the pairing below depends on.
        List<DoorMagnetismRecord> result = doorMagnetismRecordDao.queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(listBind.get(0).getId()),
                DoorMagnetismRecordDao.Properties.Time.like(dataTime + "%")).orderAsc(DoorMagnetismRecordDao.Properties.Time).list();
        for (int i = 0; i < result.size(); i++) {
            try {
                // A parse failure is only printed: that record gets no calendar mark but still
                // adds to the open and close lists.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(result.get(i).getTime());
                // An unread record marks its day on the calendar. A new mark is skipped when it
                // equals the last one, so repeated calls on the same day add no duplicates. `Date`
                // counts years from 1900 and months from zero, hence the offsets.
                if (result.get(i).getRead().equals("0")) {
                    if (0 == calendarDates.size()) {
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
            // After the first record, only a change of status is listed, so runs of the same state
            // collapse. For example, statuses 1,1,0 give one open and one close.
            if (i > 0) {
                if (!result.get(i).getStatus().equals(result.get(i - 1).getStatus())) {
                    if (result.get(i).getStatus().equals("1")) {
                        // `substring(10)` drops the 10-character date and keeps " HH:mm:ss" with
                        // its leading space.
                        recordLeft.add(context.getString(R.string.adoor_open_time) + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                    } else if (result.get(i).getStatus().equals("0")) {
                        recordRegiht.add(context.getString(R.string.adoor_close_time) + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                    }
                }
            } else {
                if (result.get(i).getStatus().equals("1")) {
                    recordLeft.add(context.getString(R.string.adoor_open_time) + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                } else if (result.get(i).getStatus().equals("0")) {
                    recordRegiht.add(context.getString(R.string.adoor_close_time) + result.get(i).getTime().substring(10, result.get(i).getTime().length()));
                }
            }
        }
        // Blanks keep the lists aligned. If the day starts with a close, an empty open goes in
        // front; if it ends with an open, an empty close goes at the end. For example, statuses
        // 0,1,0 give left ["", t2] and right [t1, t3].
        if (0 != result.size()) {
            if (result.get(0).getStatus().equals("0")) {
                recordLeft.add(0, "");
            }
            if (result.get(result.size() - 1).getStatus().equals("1")) {
                recordRegiht.add("");
            }
        }
        // Row i pairs the i-th open with the i-th close; statuses alternate after collapsing, so
        // both lists are the same length once padded.
        for (int i = 0; i < recordLeft.size(); i++) {
            RecordLinesBean recordLinesBean = new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(i));
            recordLinesBean.setLinkRegiht(recordRegiht.get(i));
            recordLinesBeanList.add(recordLinesBean);
        }
        return recordLinesBeanList;
    }

    //日历控件的使用
    public void newDialog(final String createTime) {

        View calendarView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calendar_home, null);
        //日历控件初始化
        CalendarViewPager calendarViewPager = (CalendarViewPager) calendarView.findViewById(R.id.calendar);
        final TextView title = (TextView) calendarView.findViewById(R.id.title);
        LinearLayout left_layout = (LinearLayout) calendarView.findViewById(R.id.left_layout);
        LinearLayout regin_layout = (LinearLayout) calendarView.findViewById(R.id.regin_layout);

        //获取当前年月日
        int year = Integer.parseInt(getYear());
        int months = Integer.parseInt(getMonth());
        String day = getDay();
        if (day.length() == 1) {
            day = "0" + day;
        }
        int month;
        int years;
        // Start of the range is three months back, wrapping the year. For example, current month 2
        // gives month 11 of the previous year, 3 gives 12 of the previous year and 5 gives 2 of
        // the same year.
        if (months - 3 <= 0) {
            years = year - 1;
            month = months - 3 + 12;
        } else {
            years = year;
            month = months - 3;
        }
        String titleMonth = String.valueOf(months);
        if (titleMonth.length() == 1) {
            titleMonth = "0" + titleMonth;
        }
        // The title starts on today's date; day clicks and the pager then change it.
        title.setText(year + "-" + titleMonth + "-" + day);
        //日历控件使用
        calendarManager = CalendarManager.build(context)
                .addViewPager(calendarViewPager)
                .startDate(years, month)
                .endDate(year, months)
                .builder();
        calendarViewPager.setTitleText(title);
        //使用setDates()方法添加需要标注的时间
        calendarManager.setDates(calendarDates);
        //左箭头点击事件
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.topMonth();
            }
        });
        //右箭头点击事件
        regin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarManager.nextMonth();
            }
        });
        //日历框点击事件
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
                // The dialog closes on any click, even when the chosen day is then refused.
                startDialog.dismiss();
                String startTime = "";
                String endTime = "";
                String theDayTime = "";
                try {
                    // Each date is turned into a timestamp string for the checks and for the
                    // request. The day's range runs from "00:00:00" to "24:00:00" of the clicked
                    // date.
                    theDayTime = TimeUtil.dateToStamp(theDayYear + "-" + theDayMonth + "-" + theDay + " " + "00:00:00");
                    startTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " " + "00:00:00");
                    endTime = TimeUtil.dateToStamp(clickYear + "-" + clickMonth + "-" + clickDay + " " + "24:00:00");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A day that starts after today is refused. A day that ends before `createTime` is
                // refused too; the two stamps are compared as ints, so `createTime` must be in the
                // same units.
                if (Integer.parseInt(startTime) > Integer.parseInt(theDayTime)) {
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_bigone));
                } else if (Integer.parseInt(createTime) > Integer.parseInt(endTime)) {
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_time_smallbd));
                } else {
                    // Unread day: its mark is removed before the request. Read day in the shown
                    // month: the request is sent. Both post the date as 50042. Any other day
                    // only updates the title.
                    if (!calendarDate.isRead()) {
                        calendarManager.removeDate(calendarDate);
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                        loadDialog.show();
                        // The call is stored so `onResponse` can match it. A newer click replaces
                        // it, so replies to older calls are ignored.
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, DoorRecordPresenter.this);
                    } else if (calendarDate.getFalg() == CalendarDate.FALG.FALG_CURRENT) {
                        MessageUtil.uiMessage(handler, 50042, clickYear + "-" + clickMonth + "-" + clickDay);
                        loadDialog.show();
                        doorHomeInfo = build.getDeviceDataDay(deviceId, startTime, endTime, DoorRecordPresenter.this);
                    }
                    title.setText(clickYear + "-" + clickMonth + "-" + clickDay);
                }
            }
        });
        // Building the dialog last is fine because the listener only reads `startDialog` when a
        // day is clicked.
        startDialog = ExampleUtil.startCalendar(context, calendarView);
    }

    //点击事件操作dialog显示
    public void startCalendarDialog() {
        //让日历控件显示的当前日期，且选中的时间是当天
        calendarManager.specifiedDate(cDate[0], cDate[1], cDate[2], false);
        // Throws if `newDialog` has not run yet, since `calendarManager` and `startDialog` are
        // still null.
        startDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling makes `onFailure` return without a notice. Clearing the field means a late
        // reply no longer matches in `onResponse`.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Dismissing first hides the loading dialog on every path, including the exception path
        // below.
        loadDialog.dismiss();
        try {
            //正常返回时调用
            if (response.isSuccessful()) {
                // Only the reply to the latest stored call is used; for any other call nothing is
                // posted.
                if (doorHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // Status 100000 leads to row building; an empty "data" array still posts an
                    // empty list under 50016.
                    if (status == 100000) {
                        List<RecordLinesBean> recordLinesBeanList = new ArrayList<RecordLinesBean>();
                        List<String> recordLeft = new ArrayList<String>();
                        List<String> recordRegiht = new ArrayList<String>();
                        JSONArray jsonArray = body.getJSONArray("data");
                        if (jsonArray.length()>0){
                            List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                            // Loads all records of the device, not just the chosen day, so any
                            // record whose time matches a server entry is marked read.
                            List<DoorMagnetismRecord> doorMagnetismRecordList = doorMagnetismRecordDao.queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                            int listNum = 0;
                            int jumOneOrSo = 0;
                            int jumOrSo = 0;
                            int lastState = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                //获取data中的数据
                                String data = jsonObject.getString("data");
                                // Each entry's "data" is JSON text holding an array; only its
                                // element at index 1 is read. An array shorter than two elements
                                // throws into the catch below.
                                JSONArray jsonArray1 = new JSONArray(data);
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                if ("urgentReport".equals(jsonObject1.getString("dataType"))) {
                                    int state = jsonObject1.getInt("state");
                                    String time = jsonObject1.getString("time");
                                    //更改数据库中未读状态
                                    for (DoorMagnetismRecord doorMagnetismRecord : doorMagnetismRecordList) {
                                        // Times are compared as exact strings, so the local and
                                        // server formats must match exactly for a record to become
                                        // read.
                                        if (doorMagnetismRecord.getTime().equals(time)) {
                                            doorMagnetismRecord.setRead("1");
                                            doorMagnetismRecordDao.update(doorMagnetismRecord);
                                        }
                                    }
                                    // listNum is 0 only for the first urgentReport entry, which is
                                    // always added. Later entries are compared with the previous
                                    // urgentReport entry.
                                    int stateOn = lastState;
                                    lastState = state;
                                    // The same collapsing and alternation as in `newAdapter`. Here
                                    // `jumOrSo` holds the state of the last listed entry, 1 for
                                    // open and 2 for close.
                                    if (listNum > 0) {
                                        if (state != stateOn) {
                                            if (state == 1) {
                                                jumOrSo = 1;
                                                recordLeft.add(context.getString(R.string.adoor_open_time) + time.substring(10, time.length()));
                                            }
                                            if (state == 0) {
                                                jumOrSo = 2;
                                                recordRegiht.add(context.getString(R.string.adoor_close_time) + time.substring(10, time.length()));
                                            }
                                        }
                                    } else {
                                        listNum++;
                                        if (state == 1) {
                                            jumOrSo = 1;
                                            jumOneOrSo = 1;
                                            recordLeft.add(context.getString(R.string.adoor_open_time) + time.substring(10, time.length()));
                                        }
                                        if (state == 0) {
                                            jumOrSo = 2;
                                            jumOneOrSo = 2;
                                            recordRegiht.add(context.getString(R.string.adoor_close_time) + time.substring(10, time.length()));
                                        }
                                    }
                                }
                            }
                            // `jumOneOrSo` is the first entry's state. A first close gets an empty
                            // open in front, and a last open gets an empty close after it, so the
                            // lists pair up by index.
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
                        MessageUtil.uiMessage(handler, 50016, recordLinesBeanList);
                    } else if (body.getInt("status") == 100419) {
                        // Status 100419 gets its own no-data text; other statuses are mapped to
                        // text by `ExampleUtil.isStatusCodeStr`.
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }

            } else {
                // An unsuccessful HTTP reply is expected to carry a JSON body with a "status"
                // field, mapped to text in the same way.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or building rows, including JSON and index errors, ends
            // in the single parsing-error notice.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call comes from `onDismiss`, so it ends silently instead of posting a
        // network error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
