/*
 * Bottom-anchored calendar dialog that lets the user pick a day and turns one device's stored
 * track records for that day into map overlays. The five-argument constructor builds a
 * CalendarManager spanning the current month and the three before it, wires the month arrows, and
 * registers a day-click handler. That handler queries TrackRecordDao, fills a TrackTrajectoryBean
 * with all points plus start and end markers, dismisses the dialog and passes the bean to the
 * ClickListenerInterface. The listener has to be set with setClicklistener before a day is tapped,
 * and setFiedDate relies on calendarManager from the five-argument constructor.
 */
package com.jalnovik.gg.wulielves.device.track.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.TrackRecord;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.device.track.bean.TrackTrajectoryBean;

import dao.TrackRecordDao;

import java.util.ArrayList;
import java.util.List;

import manager.DaoManager;

import org.jalnovik.calendar.CalendarDate;
import org.jalnovik.calendar.CalendarManager;
import org.jalnovik.calendar.CalendarViewPager;

public class ChooseDataDialog extends Dialog {
    private TrackRecordDao trackRecordDao;
    private CalendarManager calendarManager;
    private Context context;
    /**
     * The date the calendar ends on; the start-month arithmetic below treats month as 1 to 12.
     */
    private int year, month, day;
    /**
     * Device id used to filter the track query.
     */
    private long deviceDid;


    /**
     * Builds no layout, calendar or DAO, so calendarManager and trackRecordDao stay null with this
     * constructor.
     */
    public ChooseDataDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseDataDialog(@NonNull final Context context, final long deviceDid, int year, int month,
                            int day) {
        super(context, R.style.custom_dialog2);

        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        this.deviceDid=deviceDid;
        trackRecordDao = DaoManager.getTrackRecordDao();

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.calendar_home, null);


        CalendarViewPager viewPager = (CalendarViewPager) view.findViewById(R.id.calendar);

        final TextView title = (TextView) view.findViewById(R.id.title);
        LinearLayout left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
        LinearLayout regin_layout = (LinearLayout) view.findViewById(R.id.regin_layout);


        int startYear, startMonth;

        // 日历从三个月前开始显示
        if (month - 3 <= 0) {
            // Wraps into the previous year: month 2 gives startMonth 11, and month 3 gives
            // startMonth 12.
            startYear = year - 1;
            startMonth = month - 3 + 12;
        } else {
            startYear = year;
            startMonth = month - 3;
        }

        String moth = String.valueOf(month);
        if (moth.length() == 1) {
            moth = "0" + moth;
        }

        // The pager is bounded by the start month computed above and the current month.
        calendarManager = CalendarManager.build(context)
                .addViewPager(viewPager)
                .startDate(startYear, startMonth)
                .endDate(year, month)
                .builder();

        // Hands the title view to the pager; the day-click handler also writes the chosen date
        // into it.
        viewPager.setTitleText(title);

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
                String Y = String.valueOf(calendarDate.getYear());
                String M = String.valueOf(calendarDate.getMonth());
                String D = String.valueOf(calendarDate.getDay());

                // Zero-pads month and day, so month 3 and day 7 become "03" and "07", giving the
                // LIKE prefix below a fixed year-MM-DD form.
                if (M.length() == 1) M = "0" + M;
                if (D.length() == 1) D = "0" + D;

                title.setText(Y + "-" + M + "-" + D);
                String dataTime = Y + "-" + M + "-" + D;
                // Returns this device's records whose Time text starts with the chosen day,
                // ordered ascending by Time; the prefix match depends on Time being stored as text
                // beginning with the same zero-padded date.
                List<TrackRecord> list = trackRecordDao.queryBuilder()
                        .where(TrackRecordDao.Properties.Did.eq(deviceDid),
                                TrackRecordDao.Properties.Time.like(dataTime + "%"))
                        .orderAsc(TrackRecordDao.Properties.Time)
                        .list();
                List<OverlayOptions> options=new ArrayList<>();
                List<LatLng> latLngList=new ArrayList<>();
                TrackTrajectoryBean bean=new TrackTrajectoryBean();
                // One bitmap descriptor is shared by the start and end markers.
                BitmapDescriptor bitmap= BitmapDescriptorFactory.fromResource(R.mipmap.location_img);

                // 只给起点和终点加标记，所有点连成轨迹
                for(int i=0;i<list.size();i++){
                    // Coordinates are stored as strings; a value that is not a number makes
                    // parseDouble throw and ends the handler before any callback.
                    double lat= Double.parseDouble(list.get(i).getLatitude());
                    double lon= Double.parseDouble(list.get(i).getLongitude());
                    LatLng desLatLng=new LatLng(lat,lon);
                    // With one record, i is both 0 and the last index, so only one marker is
                    // added; with no records the loop adds nothing and both lists stay empty.
                    if(i==0||i==(list.size()-1)){
                        OverlayOptions option = new MarkerOptions()
                                .position(desLatLng)
                                .icon(bitmap);
                        options.add(option);
                    }
                    latLngList.add(desLatLng);
                }
                // Two cases reach the callback: a day not marked read, which is first passed to
                // removeDate, and a read day whose flag is FALG_CURRENT. A read day with any other
                // flag leaves the dialog open and reports nothing.
                if (!calendarDate.isRead()) {

                    calendarManager.removeDate(calendarDate);
                    dismiss();


                    try {
                        String startTime = TimeUtil.dateToStamp(Y + "-" + M + "-" + D + " 00:00:00");
                        String endTime = TimeUtil.dateToStamp(Y + "-" + M + "-" + D + " 24:00:00");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Type 0 means records were found and type 1 means none; in both cases the
                    // bean carries the point and marker lists, which may be empty.
                    if (list.size() > 0) {

                        //查询数据成功
                        bean.setLatLngList(latLngList);
                        bean.setOptions(options);
                        clickListenerInterface.conLlink(bean,0);
                    } else {
                        //没有查询到数据
                        bean.setLatLngList(latLngList);
                        bean.setOptions(options);
                        clickListenerInterface.conLlink(bean,1);

                    }
                } else {
                    if (calendarDate.getFalg() == CalendarDate.FALG.FALG_CURRENT) {

                        dismiss();

                        try {
                            String startTime = TimeUtil.dateToStamp(Y + "-" + M + "-" + D + " 00:00:00");
                            String endTime = TimeUtil.dateToStamp(Y + "-" + M + "-" + D + " 24:00:00");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (list.size() > 0) {
                            //查询数据成功
                            bean.setLatLngList(latLngList);
                            bean.setOptions(options);
                            clickListenerInterface.conLlink(bean,0);

                        } else {
                            bean.setLatLngList(latLngList);
                            bean.setOptions(options);
                            clickListenerInterface.conLlink(bean,1);

                        }


                    }
                }
            }
        });


        // requestWindowFeature must run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = this.getWindow();
        // Pins the dialog to the bottom edge at full screen width, with its height following the
        // calendar layout.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.view_animation);
    }

    /**
     * Receives the chosen day's track; set through setClicklistener.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        /**
         * 选中某日期后的轨迹内容
         *
         * @param bean
         * @param type 0 查询到数据, 1 没有查询到数据
         */
        void conLlink(TrackTrajectoryBean bean, int type);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    public void setFiedDate(int cDateOne, int cDateTwo, int cDateThree) {
        // Passes the three values straight to specifiedDate with false as the fourth argument.
        calendarManager.specifiedDate(cDateOne, cDateTwo, cDateThree, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
    }

}
