/*
 * Shows a dialog at the bottom of the screen with four wheels for picking a start time and a close
 * time, then reports the range to a listener. init runs from onCreate. It builds an hour list
 * (00–24) and a minute list (00–59), shares each list's adapter between two wheels, and adds
 * scroll listeners that copy each wheel's stopped position into one of the four index fields. The
 * confirm button turns those indexes back into text through the adapters, compares both times in
 * minutes, and calls either message or conFirm.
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

import java.util.ArrayList;
import java.util.List;

public class TimeChoose extends Dialog {

    private Context context;
    private TimeChooseAdapter timeChooseAdapter;
    private TimeChooseFAdapter timeChooseFAdapter;
    // 开始时间的小时索引
    private int startHourIndex;
    // 关闭时间的小时索引
    private int closeHourIndex;
    // 开始时间的分钟索引
    private int startMinuteIndex;
    // 关闭时间的分钟索引
    private int closeMinuteIndex;

    public TimeChoose(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        this.context = context;

    }

    /**
     * Must be set before confirm is tapped, because the confirm handler calls it with no null
     * check and an unset listener throws NullPointerException.
     */
    private ClickListenerInterface clickListenerInterface;

    /**
     * 声明一个设置的方法
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * conFirm receives the formatted range. message receives the validation text when the close
     * time is before the start time.
     */
    public interface ClickListenerInterface {
        public void conFirm(String time);

        public void message(String time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {

        // 加载图层
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.work_time_view, null);
        WheelView startHourView = (WheelView) layout.findViewById(R.id.year);
        WheelView startMinuteView = (WheelView) layout.findViewById(R.id.month);
        WheelView close_mm = (WheelView) layout.findViewById(R.id.close_mm);
        WheelView close_hh = (WheelView) layout.findViewById(R.id.close_hh);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView confirm = (TextView) layout.findViewById(R.id.confirm);


        // 分别创建小时和分钟的数据
        List<String> hourList = new ArrayList<>();
        // The loop runs to 24 inclusive, so the hour wheel has 25 entries, 00 through 24, and each
        // index equals its hour. Single digits get a leading zero, so 7 becomes "07".
        for (int i = 0; i <= 24; i++) {
            if (String.valueOf(i).length() == 1) {
                String data = "0" + i;
                hourList.add(data);
            } else {
                hourList.add(String.valueOf(i));
            }
        }


        List<String> minuteList = new ArrayList<>();
        // Gives 60 entries, 00 through 59, padded the same way, so each index equals its minute.
        for (int i = 0; i <= 59; i++) {
            if (String.valueOf(i).length() == 1) {
                String data = "0" + i;
                minuteList.add(data);
            } else {
                minuteList.add(String.valueOf(i));
            }
        }

        timeChooseAdapter = new TimeChooseAdapter(context, hourList);
        timeChooseFAdapter = new TimeChooseFAdapter(context, minuteList);
        startHourView.setViewAdapter(timeChooseAdapter);
        // The wheel held in close_mm shows hours and feeds closeHourIndex. close_hh below shows
        // minutes and feeds closeMinuteIndex.
        close_mm.setViewAdapter(timeChooseAdapter);

        startMinuteView.setViewAdapter(timeChooseFAdapter);
        close_hh.setViewAdapter(timeChooseFAdapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first, and the adapters and index fields are still read
                // afterward from this object.
                dismiss();

                // Indexes start at 0 and change only when a wheel finishes scrolling, so a wheel
                // that was never moved gives "00".
                String startHour = (String) timeChooseAdapter.getItemText(startHourIndex);
                String startMinute = (String) timeChooseFAdapter.getItemText(startMinuteIndex);

                String closeHour = (String) timeChooseAdapter.getItemText(closeHourIndex);
                String closeMinute = (String) timeChooseFAdapter.getItemText(closeMinuteIndex);

                // Drops a leading zero from the hour text, so "08" becomes "8". Minutes are parsed
                // with their zero, and parseInt reads "05" as 5.
                String startHourNumber = startHour.substring(0, 1).equals("0") ? startHour.substring(1, 2) : startHour;

                String closeHourNumber = closeHour.substring(0, 1).equals("0") ? closeHour.substring(1, 2) : closeHour;

                // Hours and minutes are compared together, so 08:30-08:10 is rejected.
                if (Integer.parseInt(closeHourNumber) * 60 + Integer.parseInt(closeMinute) < Integer.parseInt(startHourNumber) * 60 + Integer.parseInt(startMinute)) {
                    clickListenerInterface.message("关闭时间不能小于开始时间");
                } else {
                    // Equal times pass the check. For 09:00-09:00 both sides are 540, so conFirm
                    // receives "09:00-09:00" built from the padded text.
                    clickListenerInterface.conFirm(startHour + ":" + startMinute + "-" + closeHour + ":" + closeMinute);
                }

            }
        });

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        // Places the dialog on the bottom edge at full screen width, only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.view_animation);
        // 记录各滚轮停止时选中的索引
        startHourView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The position is read only once motion stops, so a confirm tap during a fling
                // uses the last settled index.
                startHourIndex = wheel.getCurrentItem();
            }
        });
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


}
