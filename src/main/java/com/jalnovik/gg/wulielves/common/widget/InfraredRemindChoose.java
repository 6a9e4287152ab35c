/*
 * Bottom-anchored dialog where the user picks a start time and a close time on four wheels,
 * toggles days, and gets the choice back both as GMT hour and minute integers and as the local
 * strings. `init`, run from `onCreate`, inflates the layout and builds an hour list from 00 to 24
 * and a minute list from 00 to 59. It attaches two shared adapters to the wheels and wires every
 * control to the `ClickListenerInterface`. When a wheel stops scrolling, its position goes into
 * one of four index fields. The confirm handler reads those fields back through the adapters,
 * rejects a close time earlier than the start, converts both times to GMT and calls `conFirm`.
 */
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

public class InfraredRemindChoose extends Dialog {
    /**
     * Kept for the inflater and adapters built in `init`, which runs later from `onCreate`.
     */
    private Context context;

    /**
     * Receives day taps, the rejection message and the confirmed times. The handlers call it
     * without a null check, so it must be set before the user touches any control.
     */
    private ClickListenerInterface clickListenerInterface;

    /**
     * Wheel positions. Each stays 0 until the matching wheel's `onScrollingFinished` fires, so a
     * wheel the user never scrolls is read as its first item, "00".
     */
    private int startHourIndex;
    private int startMinuteIndex;
    private int closeHourIndex;
    private int closeMinuteIndex;

    /**
     * Held as fields so the confirm handler can turn the stored indices back into text.
     */
    private TimeChooseAdapter timeChooseAdapter;
    private TimeChooseFAdapter timeChooseFAdapter;

    /**
     * Applies the `custom_dialog2` style. The views are not built here but in `init` during
     * `onCreate`.
     */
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

    public void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View startView = layoutInflater.inflate(R.layout.wheel_view, null);
        // The start wheels reuse the layout ids `year` and `month`.
        final WheelView startHourView = (WheelView) startView.findViewById(R.id.year);
        final WheelView startMinuteView = (WheelView) startView.findViewById(R.id.month);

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

        List<String> hourList = new ArrayList<>();
        // Twenty-five entries, "00" through "24". Single-digit values get a leading zero, so 7
        // becomes "07" and every item is two characters long, which the `substring(0,1)` and
        // `substring(1,2)` checks in the confirm handler rely on.
        for (int i = 00; i <= 24; i++) {
            if (String.valueOf(i).length() == 1) {
                hourList.add("0" + i);
            } else {
                hourList.add(String.valueOf(i));
            }
        }

        List<String> minuteList = new ArrayList<String>();
        // Sixty entries, "00" to "59", padded the same way.
        for (int i = 00; i <= 59; i++) {
            if (String.valueOf(i).length() == 1) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(String.valueOf(i));
            }
        }
        timeChooseAdapter = new TimeChooseAdapter(context, hourList);
        timeChooseFAdapter = new TimeChooseFAdapter(context, minuteList);
        // One adapter instance feeds both hour wheels (startHourView, close_mm) and the other
        // feeds both minute wheels (startMinuteView, close_hh). Indices from either wheel of a pair
        // are read back through the same adapter.
        startHourView.setViewAdapter(timeChooseAdapter);
        close_mm.setViewAdapter(timeChooseAdapter);

        startMinuteView.setViewAdapter(timeChooseFAdapter);
        close_hh.setViewAdapter(timeChooseFAdapter);

        // Days 1 to 7 are passed on together with the tapped `TextView`, so the listener can mark
        // it. This dialog keeps no record of which days are chosen.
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


        // Cancel only closes the dialog, and the listener is not told.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startHour and closeHour are the hours, startMinute and closeMinute the minutes, all as
                // two-character strings.
                String startHour = (String) timeChooseAdapter.getItemText(startHourIndex);
                String startMinute = (String) timeChooseFAdapter.getItemText(startMinuteIndex);
                String closeHour = (String) timeChooseAdapter.getItemText(closeHourIndex);
                String closeMinute = (String) timeChooseFAdapter.getItemText(closeMinuteIndex);

                String gmtDate = "";
                String gmtEntDate = "";

                // 关闭时间不能小于开始时间
                String startHourNumber = "";
                String closeHourNumber = "";
                // Strips one leading zero before parsing: "08" becomes "8", while "10" stays "10".
                // Minutes are parsed as they are, so "05" gives 5.
                if(startHour.substring(0,1).equals("0")){
                    startHourNumber = startHour.substring(1,2);
                }else{
                    startHourNumber = startHour;
                }
                if(closeHour.substring(0,1).equals("0")){
                    closeHourNumber = closeHour.substring(1,2);
                }else{
                    closeHourNumber = closeHour;
                }
                // Hours are compared first. With equal hours the minutes decide, so 08:50 to
                // 08:10 is rejected.
                if(Integer.parseInt(closeHourNumber)<Integer.parseInt(startHourNumber)
                        || (Integer.parseInt(closeHourNumber)==Integer.parseInt(startHourNumber)
                        && Integer.parseInt(closeMinute)<Integer.parseInt(startMinute))){
                    // The dialog stays open so the user can adjust the wheels and confirm again.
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
                        Date dt=sdf.parse(today+" "+startHour+":"+startMinute);
                        Date entDt=sdf.parse(today+" "+closeHour+":"+closeMinute);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                        sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
                        gmtDate=sdf2.format(dt);
                        gmtEntDate=sdf2.format(entDt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Splitting "01:30" gives ["01","30"]. Each part has a leading zero stripped
                    // and is then parsed, giving 1 and 30.
                    String[] all = gmtDate .split(":");
                    String[] entAll = gmtEntDate .split(":");

                    int startHourTime ;
                    int startMinuteTime;

                    int endHourTime;
                    int endMinuteTime;

                    if(all[0].substring(0,1).equals("0")){
                        startHourTime = Integer.parseInt(all[0].substring(1,2));
                    }else{
                        startHourTime = Integer.parseInt(all[0]);
                    }
                    if(all[1].substring(0,1).equals("0")){
                        startMinuteTime = Integer.parseInt(all[1].substring(1,2));
                    }else{
                        startMinuteTime = Integer.parseInt(all[1]);
                    }
                    if(entAll[0].substring(0,1).equals("0")){
                        endHourTime = Integer.parseInt(entAll[0].substring(1,2));
                    }else{
                        endHourTime = Integer.parseInt(entAll[0]);
                    }
                    if(entAll[1].substring(0,1).equals("0")){
                        endMinuteTime = Integer.parseInt(entAll[1].substring(1,2));
                    }else{
                        endMinuteTime = Integer.parseInt(entAll[1]);
                    }

                    // Arguments are the GMT start hour, GMT start minute, GMT close hour and GMT
                    // close minute as ints, then the local start hour, start minute, close hour
                    // and close minute strings as shown on the wheels. The dialog is not dismissed
                    // here; that is left to the listener.
                    clickListenerInterface.conFirm(startHourTime,startMinuteTime,endHourTime,endMinuteTime,startHour,startMinute,closeHour,closeMinute);

                }

            }
        });

        // The title feature must be requested before `setContentView`, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(startView);
        Window startWindow = getWindow();
        // Pins the dialog to the bottom edge at full screen width, with the height of its own
        // content.
        startWindow.setGravity(Gravity.BOTTOM);
        startWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        startWindow.setWindowAnimations(R.style.view_animation);

        startHourView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startHourIndex = wheel.getCurrentItem();
            }
        });

        // This wheel carries the hour adapter, so its position becomes the close hour.
        close_mm.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                closeHourIndex = wheel.getCurrentItem();
            }
        });

        startMinuteView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                startMinuteIndex = wheel.getCurrentItem();
            }
        });

        // This wheel carries the minute adapter, so its position becomes the close minute.
        close_hh.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                closeMinuteIndex = wheel.getCurrentItem();
            }
        });

    }

    /**
     * Callbacks the host implements: `conFirm` for a valid time pair, `clickRiqi` for day taps
     * numbered 1 to 7, and `message` for the validation error text.
     */
    public interface ClickListenerInterface {
        void conFirm(int startTime,int startTime2,int closeTime,int closeTime2,String hh,String mm,String beijin,String beijin2);

        void clickRiqi(int num,TextView riqi);

        void message(String msg);

    }
}
