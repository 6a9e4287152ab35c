package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.TimeChooseAdapter;
import com.jalnovik.gg.wulielves.common.adapter.TimeChooseFAdapter;
import com.jalnovik.gg.wulielves.device.infrared.components.riqi.OnWheelScrollListener;
import com.jalnovik.gg.wulielves.device.infrared.components.riqi.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Bottom sheet for picking a start and an end time of day, plus weekday toggles. Results go to the
 * ClickListenerInterface. It must be set before any tap, because every click handler calls it
 * without a null check.
 */
public class InfraredRemindChoose extends Dialog {
    private Context context;

    private ClickListenerInterface clickListenerInterface;

    /**
     * Wheel positions, stored only when a scroll finishes. They start at 0, so a wheel that is
     * never scrolled is read as its first item, "00".
     */
    private int startYearIndex;
    private int startMonthIndex;
    private int startMMIndex;
    private int startHHIndex;

    private TimeChooseAdapter timeChooseAdapter;
    private TimeChooseFAdapter timeChooseFAdapter;

    public InfraredRemindChoose(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        this.context = context;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate. Everything below, including the window setup, happens once per dialog
     * instance.
     */
    public void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View startView = layoutInflater.inflate(R.layout.wheel_view, null);
        final WheelView startYearView = (WheelView) startView.findViewById(R.id.year);
        final WheelView startMonthView = (WheelView) startView.findViewById(R.id.month);

        final WheelView close_mm = (WheelView) startView.findViewById(R.id.close_mm);
        final WheelView close_hh = (WheelView) startView.findViewById(R.id.close_hh);

        final TextView week_one = (TextView)startView.findViewById(R.id.week_one);
        final TextView week_two = (TextView)startView.findViewById(R.id.week_two);
        final TextView week_three = (TextView)startView.findViewById(R.id.week_three);
        final TextView week_four = (TextView)startView.findViewById(R.id.week_four);
        final TextView week_five = (TextView)startView.findViewById(R.id.week_five);
        final TextView week_sex = (TextView)startView.findViewById(R.id.week_sex);
        final TextView week_seven = (TextView)startView.findViewById(R.id.week_seven);

        final TextView cancel = (TextView) startView.findViewById(R.id.cancel);
        final TextView confirm = (TextView) startView.findViewById(R.id.confirm);

        // Hour items "00" to "24", 25 entries. Each is zero-padded to two characters, so the
        // substring checks in confirm always see a first digit.
        List<String> startYearList = new ArrayList<>();
        for (int i = 00; i <= 24; i++) {
            if (String.valueOf(i).length() == 1) {
                startYearList.add("0" + i);
            } else {
                startYearList.add(String.valueOf(i));
            }
        }

        // Minute items "00" to "59".
        List<String> startMonthList = new ArrayList<String>();
        for (int i = 00; i <= 59; i++) {
            if (String.valueOf(i).length() == 1) {
                startMonthList.add("0" + i);
            } else {
                startMonthList.add(String.valueOf(i));
            }
        }
        timeChooseAdapter = new TimeChooseAdapter(context, startYearList);
        timeChooseFAdapter = new TimeChooseFAdapter(context, startMonthList);
        // One adapter instance feeds both hour wheels (startYearView, close_mm) and the other
        // feeds both minute wheels (startMonthView, close_hh). Indices from either wheel of a pair
        // are read back through the same adapter.
        startYearView.setViewAdapter(timeChooseAdapter);
        close_mm.setViewAdapter(timeChooseAdapter);

        startMonthView.setViewAdapter(timeChooseFAdapter);
        close_hh.setViewAdapter(timeChooseFAdapter);

        // Weekday buttons report 1 to 7 together with the tapped view. Any selected state or
        // styling is left to the listener.
        week_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(1,week_one);
            }
        });
        week_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(2,week_two);
            }
        });
        week_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(3,week_three);
            }
        });
        week_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(4,week_four);
            }
        });
        week_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(5,week_five);
            }
        });
        week_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(6,week_sex);
            }
        });
        week_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.clickRiqi(7,week_seven);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startYear and closeMm are the hours, startMonth and closeHh the minutes, all as
                // two-character strings.
                String startYear = (String) timeChooseAdapter.getItemText(startYearIndex);
                String startMonth = (String) timeChooseFAdapter.getItemText(startMonthIndex);
                String closeMm = (String) timeChooseAdapter.getItemText(startMMIndex);
                String closeHh = (String) timeChooseFAdapter.getItemText(startHHIndex);

                String gmtDate = "";
                String gmtEntDate = "";

                // 关闭时间不能小于开始时间
                String jumStart = "";
                String jumMm = "";
                // A leading "0" is dropped, so "07" becomes "7" before parsing.
                if(startYear.substring(0,1).equals("0")){
                    jumStart = startYear.substring(1,2);
                }else{
                    jumStart = startYear;
                }
                if(closeMm.substring(0,1).equals("0")){
                    jumMm = closeMm.substring(1,2);
                }else{
                    jumMm = closeMm;
                }
                // Hours are compared first. With equal hours the minutes decide, so 08:50 to
                // 08:10 is rejected.
                if(Integer.parseInt(jumMm)<Integer.parseInt(jumStart)
                        || (Integer.parseInt(jumMm)==Integer.parseInt(jumStart)
                        && Integer.parseInt(closeHh)<Integer.parseInt(startMonth))){
                    clickListenerInterface.message("关闭时间不能小于开始时间");
                }else{
                    // 本地时间转换为GMT时间
                    try {
                        // The parser uses the device's default zone and today's date, so the
                        // offset applied is the one in force today. With a
                        // UTC+8 zone, "09:30" formats as "01:30" in GMT. Lenient parsing turns
                        // "24:00" into 00:00 of the next day, which gives "16:00".
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date dt=sdf.parse(today+" "+startYear+":"+startMonth);
                        Date entDt=sdf.parse(today+" "+closeMm+":"+closeHh);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                        sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
                        gmtDate=sdf2.format(dt);
                        gmtEntDate=sdf2.format(entDt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Index 0 is the GMT hour and index 1 the GMT minute, whatever the variable
                    // names below suggest.
                    String[] all = gmtDate .split(":");
                    String[] entAll = gmtEntDate .split(":");

                    int startMmTime ;
                    int startHhTime;

                    int entMmTime;
                    int entHhTime;

                    if(all[0].substring(0,1).equals("0")){
                        startMmTime = Integer.parseInt(all[0].substring(1,2));
                    }else{
                        startMmTime = Integer.parseInt(all[0]);
                    }
                    if(all[1].substring(0,1).equals("0")){
                        startHhTime = Integer.parseInt(all[1].substring(1,2));
                    }else{
                        startHhTime = Integer.parseInt(all[1]);
                    }
                    if(entAll[0].substring(0,1).equals("0")){
                        entMmTime = Integer.parseInt(entAll[0].substring(1,2));
                    }else{
                        entMmTime = Integer.parseInt(entAll[0]);
                    }
                    if(entAll[1].substring(0,1).equals("0")){
                        entHhTime = Integer.parseInt(entAll[1].substring(1,2));
                    }else{
                        entHhTime = Integer.parseInt(entAll[1]);
                    }

                    // Arguments are the GMT start hour, GMT start minute, GMT end hour and GMT end
                    // minute, then the four local strings as picked. The dialog stays open;
                    // dismissing it is up to the listener.
                    clickListenerInterface.conFirm(startMmTime,startHhTime,entMmTime,entHhTime,startYear,startMonth,closeMm,closeHh);

                }

            }
        });

        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(startView);
        Window startWindow = getWindow();
        startWindow.setGravity(Gravity.BOTTOM);
        // Full width, anchored to the bottom, with height taken from the layout.
        startWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        startWindow.setWindowAnimations(R.style.view_animation);

        startYearView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startYearIndex = wheel.getCurrentItem();
            }
        });

        close_mm.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startMMIndex = wheel.getCurrentItem();
            }
        });

        startMonthView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startMonthIndex = wheel.getCurrentItem();
            }
        });

        close_hh.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startHHIndex = wheel.getCurrentItem();
            }
        });

    }

    public interface ClickListenerInterface {
        void conFirm(int startTime,int startTime2,int closeTime,int closeTime2,String hh,String mm,String beijin,String beijin2);

        void clickRiqi(int num,TextView riqi);

        void message(String msg);

    }
}
