/*
 * Shows a device's recorded track for one day on a Baidu MapView and lets the user pick other
 * dates. The constructor turns deviceId into the local DeviceBind row id, which then filters
 * TrackRecord rows and is passed to the date dialog. showView loads the rows whose Time starts
 * with dataTime in ascending order and hands them to TrackTrajectorySecond, which also receives
 * play, destroy and date-change calls. newDialog must run before startCalendarDialog, because the
 * latter uses the dialog it creates.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import bean.DeviceBind;
import bean.TrackRecord;

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.track.bean.TrackTrajectoryBean;
import com.jalnovik.gg.wulielves.device.track.second.TrackTrajectorySecond;
import com.jalnovik.gg.wulielves.device.track.widget.ChooseDataDialog;

import dao.DeviceBindDao;
import dao.TrackRecordDao;

import java.util.Calendar;
import java.util.List;

import manager.DaoManager;

import org.jalnovik.calendar.CalendarManager;

/**
 * 轨迹按钮
 */

public class TrackTrajectoryPresenter implements ChooseDataDialog.ClickListenerInterface{
    public Handler handler;
    private Context context;
    private Dialog startDialog;

    private CalendarManager calendarManager;
    private ChooseDataDialog chooseDataDialog;

    /**
     * Captured once, so getYear, getMonth and getDay report the moment of construction rather than
     * the current time.
     */
    private Calendar calendar;

    private DeviceBindDao deviceBindDao;
    private TrackRecordDao trackRecordDao;//设备轨迹数据库

    //查询的日期
    private String dataTime;

    private TrackTrajectorySecond trackTrajectorySecond;
    private long deviceDid;


    public TrackTrajectoryPresenter(Context context,MapView mapView, String deviceId, Handler handler) {
        this.context = context;
        this.handler = handler;

        calendar = Calendar.getInstance();

        // Set only here, so showView queries the construction date.
        dataTime = currentTime();
        deviceBindDao = DaoManager.getDeviceBindDao();
        trackRecordDao = DaoManager.getTrackRecordDao();

        //设备ID
        List<DeviceBind> list = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Throws if no DeviceBind row matches deviceId; if several rows match, the first one is
        // used.
        deviceDid = list.get(0).getId();
        trackTrajectorySecond = new TrackTrajectorySecond(mapView, context);
    }

    //获得当前年
    public String getYear(){
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    //获得当前月
    public String getMonth(){
        // Calendar.MONTH starts at 0, so 1 is added to give months 1 to 12.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }
    //获得当前日
    public String getDay(){
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    //当前日期
    public String currentTime(){
        String month = getMonth();
        String day = getDay();

        // Pads to two digits so the result has the same "yyyy-MM-dd" form as the stored Time
        // prefix. For example, month 3 and day 9 become "-03-09".
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }

        return getYear()+"-"+ month +"-"+ day;
    }

    //进入页面显示按钮
    public void showView() {
        // The trailing "%" makes this a prefix match, so every record from that day is returned,
        // sorted by time.
        List<TrackRecord> list = trackRecordDao.queryBuilder().where(TrackRecordDao.Properties.Did.eq(deviceDid),
                TrackRecordDao.Properties.Time.like(dataTime + "%")).orderAsc(TrackRecordDao.Properties.Time).list();
        trackTrajectorySecond.secondShowView(list);
    }

    //播放点击事件
    public void playTrajectory() {
        trackTrajectorySecond.playTrajectory();
    }

    public void destroy() {
        trackTrajectorySecond.destroy();
    }

    //回放进入连续点击事件
    public void recordLlink(TrackTrajectoryBean trackTrajectoryBean) {
        trackTrajectorySecond.recordLlink(trackTrajectoryBean);
    }


    //时间选择控件
    public void newDialog(){
        // The dialog receives the device row id and the construction date as its starting
        // selection.
        chooseDataDialog = new ChooseDataDialog(context,deviceDid,Integer.parseInt(getYear()),Integer.parseInt(getMonth()),Integer.parseInt(getDay()));
        chooseDataDialog.setClicklistener(this);
    }

    //弹出时间控件
    public void startCalendarDialog() {
        // Resets the selection to the construction date each time before the dialog is shown.
        chooseDataDialog.setFiedDate(Integer.parseInt(getYear()),Integer.parseInt(getMonth()),Integer.parseInt(getDay()));
        chooseDataDialog.show();
    }

    //修改播放时间
    @Override
    public void conLlink(TrackTrajectoryBean trackTrajectoryBean, int state) {
        // States 0 and 1 both replay the chosen bean; state 1 also posts 50017 with the
        // data_overdue text, and any other state is ignored.
        if (state == 0) {
            trackTrajectorySecond.recordLlink(trackTrajectoryBean);
        } else if (state == 1) {
            trackTrajectorySecond.recordLlink(trackTrajectoryBean);
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.data_overdue));
        }
    }
}
