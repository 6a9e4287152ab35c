/*
 * Drives a device's smoke-record screen: it reads the stored Smoke rows for the device bound to
 * deviceId, turns today's rows into paired left/right text lines, and collects the days with
 * unread rows as calendar marks. Picking a day in the calendar dialog starts a network request
 * through DeviceComponent. onResponse turns the returned entries into the same line pairs, marks
 * matching stored rows as read and posts results to the caller's Handler via MessageUtil.
 * Dismissing the loading dialog cancels the pending call held in doorHomeInfo. startCalendarDialog
 * needs newDialog to have run first, since the dialog and calendar manager are created only there.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DeviceBind;
import bean.Smoke;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.bean.SmokeRrecodeItem;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.SmokeDao;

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
 * Serves as the Retrofit callback for its own day requests and as the dismiss listener of its
 * loading dialog, so both paths share doorHomeInfo.
 */
@SuppressWarnings("unchecked")
public class SmokeRecodePresenter implements Callback<JSONObject> ,Dialog.OnDismissListener{


    /**
     * Created in newDialog; null until then.
     */
    private CalendarManager calendarManager;
    /**
     * Calendar dialog built in newDialog; the click listener dismisses it as soon as a day is
     * picked.
     */
    private Dialog startDialog;
    private String deviceId;//设备id
    private List<SmokeRrecodeItem> list;//设备记录集合
    private Context context;
    /**
     * Receives every result and error message posted through MessageUtil.
     */
    private Handler handler;
    private ApplicationComponent applicationComponent;
    /**
     * Network client carrying the app token, built once in the constructor and reused for every
     * day request.
     */
    private DeviceComponent build;
    /**
     * Shown while a day request runs; its dismissal cancels that request through onDismiss.
     */
    private Loading loadDialog;
    /**
     * Three date parts from CalendarUtil captured at construction, passed in this order to
     * specifiedDate when the calendar is opened.
     */
    int[] cDate; //当前日期
    /**
     * Days holding unread records; newAdapter adds to it and nothing here clears it, so repeated
     * calls only append.
     */
    private List<CalendarDate> calendarDates;
    /**
     * Fixed at construction, so getYear, getMonth and getDay report that moment, not the current
     * clock.
     */
    private Calendar calendar;
    private DeviceBindDao deviceBindDao;
    private SmokeDao smokeDao;

    public SmokeRecodePresenter( Context context ,String deviceId , ApplicationComponent applicationComponent ,Handler handler){
        this.deviceId = deviceId;
        this.list = new ArrayList<>();
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.handler = handler;
        cDate = CalendarUtil.getCurrentDate();
        calendarDates = new ArrayList<>();
        calendar = Calendar.getInstance();
        deviceBindDao = DaoManager.getDeviceBindDao();
        smokeDao = DaoManager.getSmokeDao();

        //加载提示框
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();//网络请求模块
    }

    public String getYear(){
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    /**
     * Calendar.MONTH is zero-based, hence the added one: January gives "1". No zero padding is
     * applied, so callers pad single digits themselves.
     */
    public String getMonth(){
        return String.valueOf(calendar.get(Calendar.MONTH)+1);
    }
    public String getDay(){
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 生成当天记录的左右数据，并收集日历上需要标记的日期
     */
    public List<RecordLinesBean> newAdapter(){

        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();

        List<String> recordLeft = new ArrayList<>();//左边数据内容集合
        List<String> recordRegiht= new ArrayList<>();//右边数据内容集合

        // Needs at least one DeviceBind row for deviceId, since get(0) throws on an empty list;
        // only the first row's id selects the Smoke records.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        List<Smoke> smokeList = smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(listBind.get(0).getId())).list();

        // Sorting newest first puts records of the same day next to each other, which the day-mark
        // step below relies on.
        smokeList = invertOrderList(smokeList);

        if (smokeList.size() != 0){
            for (int i = 0 ; i < smokeList.size(); i++){

                try {
                    //先找出日历上应该标记红点的日期
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf .parse(smokeList.get(i).getTime());
                    // Only unread records (read flag "0") mark a calendar day. A day is added only
                    // when it differs from the last one added, which drops repeats because the
                    // list is sorted. Date.getYear counts from 1900 and getMonth from zero, hence
                    // the offsets.
                    if (smokeList.get(i).getRead().equals("0")){
                        if ( calendarDates.size() == 0 ){
                            CalendarDate calendarDate = new CalendarDate(date.getYear()+1900,date.getMonth()+1,date.getDate(),false, CalendarDate.FALG.FALG_CURRENT);
                            calendarDates.add(calendarDate);
                        }else if ( date.getYear()+1900 != calendarDates.get(calendarDates.size() -1).getYear() || date.getMonth()+1 != calendarDates.get(calendarDates.size() -1).getMonth() || date.getDate() != calendarDates.get(calendarDates.size() -1).getDay() ){
                            CalendarDate calendarDate = new CalendarDate(date.getYear()+1900,date.getMonth()+1,date.getDate(),false, CalendarDate.FALG.FALG_CURRENT);
                            calendarDates.add(calendarDate);
                        }
                    }
                }catch (Exception e) {
                    // A time that fails to parse skips only the day mark; the record can still be
                    // listed below.
                    e.printStackTrace();
                }


                //再把当天的记录信息显示出来
                String year = getYear();
                String month = getMonth();
                String day = getDay();
                // Padding to two digits lets the parts match fixed positions of the stored
                // "yyyy-MM-dd HH:mm:ss" text: year at 0–4, month at 5–7, day at 8–10.
                if (month.length() == 1){
                    month = "0"+month;
                }
                if (day.length() == 1){
                    day ="0"+day;
                }
                if (year.equals(smokeList.get(i).getTime().substring(0,4))
                        && month.equals(smokeList.get(i).getTime().substring(5,7))
                        && day.equals(smokeList.get(i).getTime().substring(8,10))
                        ){
                    // Type "0" gets an open line with a blank partner; substring(10) keeps the
                    // leading space plus "HH:mm:ss". Records of other types add nothing.
                    if (smokeList.get(i).getRecodeType().equals("0") ){
                        recordLeft.add( context.getString(R.string.afulgas_open_time)+smokeList.get(i).getTime().substring(10,smokeList.get(i).getTime().length()));
                        recordRegiht.add("");
                    }else if (smokeList.get(i).getRecodeType().equals("1")){

                        // Type "1" also gets a close line one minute (60000 ms) after the open
                        // time, so open " 08:15:30" gives close " 08:16:30". If parsing fails, the
                        // open line has no partner, and the padding below evens that out.
                        recordLeft.add( context.getString(R.string.afulgas_open_time)+smokeList.get(i).getTime().substring(10,smokeList.get(i).getTime().length()));
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        try {
                            Date ddte = df.parse(smokeList.get(i).getTime());
                            Date ddtee = new Date(ddte.getTime()+60000L);
                            String rTimeStr = df.format(ddtee);
                            recordRegiht.add( context.getString(R.string.afulgas_close_time)+rTimeStr.substring(10,rTimeStr.length()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        //返回左右数据框内容
        int maxLenght = 0;
        if (recordLeft.size() > recordRegiht.size()){
            maxLenght = recordLeft.size();
        }else {
            maxLenght = recordRegiht.size();
        }

        if (recordLeft.size() < maxLenght){
            int difference = maxLenght - recordLeft.size();
            for ( int i= 0 ; i < difference ; i++ ){
                recordLeft.add("");
            }
        }

        if (recordRegiht.size() < maxLenght){
            int difference = maxLenght - recordRegiht.size();
            for ( int i= 0 ; i < difference ; i++ ){
                // Right-side blanks are inserted at the front with add(i, ...), shifting the
                // existing right entries down, while left-side blanks above are appended at the
                // end.
                recordRegiht.add(i,"");
            }
        }

        // Row i pairs the i-th left and right strings; with no records for today the result is an
        // empty list.
        for ( int i = 0 ; i < maxLenght ; i++){
            RecordLinesBean recordLinesBean = new RecordLinesBean();
            recordLinesBean.setLinkLeft(recordLeft.get(i));
            recordLinesBean.setLinkRegiht(recordRegiht.get(i));
            recordLinesBeanList.add(recordLinesBean);
        }


        return recordLinesBeanList;
    }


    /**
     * 创建日历对话框，标题显示今天日期
     */
    @SuppressLint("SetTextI18n")
    public void newDialog(String createTime){

        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View calendarView = inflater.inflate(R.layout.calendar_home, null);
        CalendarViewPager calendarViewPager =  calendarView.findViewById(R.id.calendar);
        TextView title = calendarView.findViewById(R.id.title);
        LinearLayout left_layout = calendarView.findViewById(R.id.left_layout);
        LinearLayout regin_layout = calendarView.findViewById(R.id.regin_layout);

        // createTime is compared below as an integer against the clicked day's end stamp, so it
        // must be in the same unit as the TimeUtil.dateToStamp output.
        int year = Integer.parseInt(getYear());
        int month = Integer.parseInt(getMonth());
        String day = getDay();
        if ( day.length() == 1){
            day = "0"+day;
        }
        int startYear;
        int startMonth;
        // The calendar spans from three months back to this month, wrapping into the year before:
        // month 2 gives startMonth 11, month 3 gives 12 of last year, and month 5 gives 2 of this
        // year.
        if ( (month - 3) <= 0 ){
            startYear = year -1;
            startMonth = ( month - 3 )+12;
        }else {
            startYear = year;
            startMonth = month - 3;
        }

        String thisMonth = String.valueOf(month);
        if (thisMonth.length() == 1) {
            thisMonth  = "0"+thisMonth;
        }
        // The title starts as the construction-time date in yyyy-MM-dd form and is replaced by the
        // picked day later.
        title.setText(year+"-"+thisMonth+"-"+day);

        calendarManager = CalendarManager.build(
                context).addViewPager( calendarViewPager ).startDate( startYear , startMonth ).endDate( year  , month ).builder();
        calendarViewPager.setTitleText(title);

        // Dates that newAdapter collected before this call become the calendar's marks.
        calendarManager.setDates( calendarDates );

        // The left and right layouts page the calendar back and forward by one month.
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
            @SuppressLint("SetTextI18n")
            @Override
            public void calendarItem(CalendarDate date) {

                // Clicked and reference day parts are zero-padded so the built strings follow the
                // "yyyy-MM-dd HH:mm:ss" layout passed to TimeUtil.dateToStamp.
                String clickYear = String.valueOf(date.getYear());
                String clickMonth = String.valueOf(date.getMonth());
                String clickDay = String.valueOf(date.getDay());
                String theDayYear = getYear();
                String theDayMonth = getMonth();
                String theDay = getDay();
                if (clickMonth.length() == 1){
                    clickMonth = "0"+clickMonth;
                }
                if (clickDay.length() == 1){
                    clickDay = "0"+clickDay;
                }
                if (theDayMonth.length() == 1){
                    theDayMonth = "0"+theDayMonth;
                }
                if (theDay.length() == 1){
                    theDay = "0"+theDay;
                }

                //关闭日历
                startDialog.dismiss();

                // startTime and endTime bound the clicked day from 00:00:00 to 24:00:00;
                // theDayTime is the start of the construction-time day.
                String startTime = "";
                String endTime = "";
                String theDayTime = "";
                try {
                    theDayTime = TimeUtil.dateToStamp( theDayYear +"-"+ theDayMonth +"-"+ theDay +" 00:00:00");
                    startTime = TimeUtil.dateToStamp( clickYear +"-"+ clickMonth +"-"+ clickDay +" 00:00:00");
                    endTime = TimeUtil.dateToStamp( clickYear +"-"+ clickMonth +"-"+ clickDay +" 24:00:00");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A day after the reference day is refused with the choose_time_bigone message,
                // and no request is sent.
                if (Integer.parseInt( startTime ) > Integer.parseInt( theDayTime ) ){
                    MessageUtil.uiMessage( handler ,50017 , context.getString(R.string.choose_time_bigone) );
                }else {
                    // A day ending before createTime is refused with choose_time_smallbd;
                    // otherwise a request may start.
                    if ( Integer.parseInt(createTime) <= Integer.parseInt(endTime) ){

                        // If isRead() is true, the day is requested only when its flag is
                        // FALG_CURRENT. Otherwise the day is first removed from the calendar's
                        // marked dates, then requested. Each request shows the loading dialog and
                        // stores its call so onDismiss and onResponse can find it.
                        if (date.isRead()){
                            if (date.getFalg() == CalendarDate.FALG.FALG_CURRENT){
                                MessageUtil.uiMessage( handler ,50042,  clickYear +"-"+ clickMonth +"-"+ clickDay );
                                loadDialog.show();
                                doorHomeInfo = build.getDeviceDataDay( deviceId , startTime , endTime , SmokeRecodePresenter.this );
                            }
                        }else {
                            calendarManager.removeDate( date );
                            MessageUtil.uiMessage( handler ,50042,  clickYear +"-"+ clickMonth +"-"+ clickDay );
                            loadDialog.show();
                            doorHomeInfo = build.getDeviceDataDay( deviceId , startTime , endTime , SmokeRecodePresenter.this );
                        }
                        // The title changes for any day that passes the range checks, even one for
                        // which no request was sent.
                        title.setText(  clickYear +"-"+ clickMonth +"-"+ clickDay );
                    }else {
                        MessageUtil.uiMessage( handler ,50017, context.getString(R.string.choose_time_smallbd) );
                    }
                }
            }
        });


        // ExampleUtil wraps the view in the dialog, which is kept so the click listener and
        // startCalendarDialog can use it.
        startDialog = ExampleUtil.startCalendar( context , calendarView );
    }

    /**
     * Needs newDialog first, since calendarManager and startDialog are null before it runs.
     */
    public void startCalendarDialog(){
        calendarManager.specifiedDate( cDate[0] , cDate[1] ,  cDate[2] , false );
        startDialog.show();
    }

    //对记录进行时间排序（由新到旧）

    public List<Smoke> invertOrderList( List<Smoke> smokes){
        // Sorts the given list in place and returns that same list. Each pair i < j is compared
        // and swapped when the record at i is older, so after the pass for i the newest remaining
        // record sits at i. With times 08:00, 10:00 and 09:00, the result is 10:00, 09:00, 08:00.
        Smoke temp_r;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        temp_r = new Smoke();
        for(int i=0; i<smokes.size()-1; i++){
            for(int j = i + 1; j <smokes.size(); j++){
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);

                Date d1 = sdf.parse(smokes.get(i).getTime(), pos1);
                Date d2 = sdf.parse(smokes.get(j).getTime(), pos2);
                if (d1.before(d2)) {
                    temp_r = smokes.get(j);
                    smokes.set(j,smokes.get(i));
                    smokes.set(i,temp_r);
                }
            }
        }
        return smokes;
    }

    /**
     * Latest day request. onDismiss cancels and clears it, and onResponse matches against it by
     * identity.
     */
    private Call<JSONObject> doorHomeInfo;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Retrofit reports a cancelled call to onFailure with isCanceled() true, and that case is
        // ignored there.
        if(doorHomeInfo != null){
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The loading dialog is dismissed for every response, before any parsing.
        loadDialog.dismiss();
        try {
            if( response.isSuccessful() ){
                // Only the response to the call stored in doorHomeInfo is handled; any other is
                // dropped with no message.
                if(doorHomeInfo == call){
                    JSONObject jsonObject = response.body();
                    int status = jsonObject.getInt("status");
                    // Status 100000 is parsed into rows, 100419 sends the_current_no_data, and any
                    // other value is turned into text by ExampleUtil.isStatusCodeStr. Every error
                    // text goes out with code 50017.
                    if(status == 100000){

                        List<RecordLinesBean> recordLinesBeanList = new ArrayList<>();
                        List<String> recordLeft = new ArrayList<>();//左边数据内容集合
                        List<String> recordRegiht= new ArrayList<>();//右边数据内容集合

                        //解析设备数据
                        JSONArray outerArr = ((JSONObject)response.body()).getJSONArray("data");
                        // An empty data array still sends 50016 with an empty row list.
                        if( outerArr.length() > 0 ){

                            //获取库中的烟感记录
                            List<DeviceBind> deviceBindList = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                            // Same binding rule as newAdapter: the first DeviceBind row for
                            // deviceId selects the stored records.
                            List<Smoke> smokeList = smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(deviceBindList.get(0).getId())).list();

                            for( int i = 0 ; i < outerArr.length() ; i++ ){
                                JSONObject jsonObjectInfo =  outerArr.getJSONObject(i);
                                // Each entry's "data" field is JSON text holding an array, and
                                // only its element at index 1 is read; a shorter array throws and
                                // ends in the parsing-error message.
                                String data = jsonObjectInfo.getString("data");
                                JSONArray jsonArray = new JSONArray( data );

                                JSONObject jsonData = jsonArray.getJSONObject(1);
                                // Only entries with dataType "urgentReport" or a battery below 20
                                // become rows. When dataType differs and battery is absent, getInt
                                // throws, which also ends in the parsing-error message.
                                if ("urgentReport".equals(jsonData.getString("dataType")) || jsonData.getInt("battery") < 20) {
                                    String time = jsonData.getString("time");

                                    //设置此条消息为已读状态
                                    for (int a = 0; a < smokeList.size(); a++) {
                                        // Stored records whose time text equals the entry's time
                                        // exactly are set to read and saved, so newAdapter no
                                        // longer counts them as unread.
                                        if (smokeList.get(a).getTime().equals(time)) {
                                            smokeList.get(a).setRead("1");
                                            smokeDao.update(smokeList.get(a));
                                        }
                                    }

                                    //设置左侧内容
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                                    Date ddte = df.parse(time);
                                    Date ddte2 = new Date(System.currentTimeMillis());

                                    recordLeft.add( context.getString(R.string.afulgas_open_time)+time.substring(10,time.length()));
                                    // The close line appears only once a full minute has passed
                                    // since the event: an event 30 s old gets a blank partner, and
                                    // one 90 s old gets open time plus 60 s.
                                    if (ddte2.getTime() - ddte.getTime() < 60000L ){
                                        recordRegiht.add("");
                                    }else {
                                        Date ddtev1 = new Date(ddte.getTime()+60000L);
                                        String rTimeStr = df.format(ddtev1);
                                        recordRegiht.add( context.getString(R.string.afulgas_close_time)+rTimeStr.substring(10,rTimeStr.length()));
                                    }

                                }

                            }

                            //返回左右数据框内容
                            int maxLenght = 0;
                            if (recordLeft.size() > recordRegiht.size()){
                                maxLenght = recordLeft.size();
                            }else {
                                maxLenght = recordRegiht.size();
                            }

                            // Here left blanks go to the front and right blanks to the end, the
                            // reverse of newAdapter. In this loop each kept entry adds one line to
                            // both lists, so their lengths already match.
                            if (recordLeft.size() < maxLenght){
                                int difference = maxLenght - recordLeft.size();
                                for ( int i= 0 ; i < difference ; i++ ){
                                    recordLeft.add(i,"");
                                }
                            }

                            if (recordRegiht.size() < maxLenght){
                                int difference = maxLenght - recordRegiht.size();
                                for ( int i= 0 ; i < difference ; i++ ){
                                    recordRegiht.add("");
                                }
                            }

                            for ( int i = 0 ; i < maxLenght ; i++){
                                RecordLinesBean recordLinesBean = new RecordLinesBean();
                                recordLinesBean.setLinkLeft(recordLeft.get(i));
                                recordLinesBean.setLinkRegiht(recordRegiht.get(i));
                                recordLinesBeanList.add(recordLinesBean);
                            }

                        }
                        // Code 50016 carries the row list to the handler.
                        MessageUtil.uiMessage( handler , 50016 , recordLinesBeanList );

                    }else if (jsonObject.getInt("status") == 100419){
                        MessageUtil.uiMessage( handler ,50017 , context.getString(R.string.the_current_no_data) );

                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                        MessageUtil.uiMessage( handler ,50017,  resultMessage );
                    }
                }
            }else{
                // A non-success reply's error body is read as JSON and its status is mapped to
                // text; an unreadable body falls to the catch below.
                JSONObject jsonObject = new JSONObject( response.errorBody().string() );
                String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage( handler ,50017,  resultMessage );
            }
        } catch (Exception e) {
            // Any exception while handling the reply, including a null body, sends the
            // app_parsing_error message.
            e.printStackTrace();
            MessageUtil.uiMessage( handler ,50017, context.getString(R.string.app_parsing_error) );
        }
    }
    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls, such as those stopped by onDismiss, end silently; other failures send
        // app_net_error.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage( handler ,50017, context.getString(R.string.app_net_error) );
    }

}
