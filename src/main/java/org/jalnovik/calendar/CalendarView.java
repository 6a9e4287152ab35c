package org.jalnovik.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends ViewGroup {
    private static final int COLUMN = 7;
    private int ROW;
    private int dataYear;
    private int dataMouth;
    private TextView current_day;
    private OnCalendarClickListener onCalendarClickListener;
    private final CalendarManager calendarManager;
    private List<CalendarDate> calendarDates = new ArrayList<>();
    private Drawable read_drawable = getContext().getResources().getDrawable(R.drawable.calendar_unread_bg);
    private Drawable select_drawable = getContext().getResources().getDrawable(R.drawable.calendar_select_bg);

    public CalendarView(CalendarManager calendarManager, Context context) {
        super(context);
        this.calendarManager = calendarManager;
    }

    /**
     * 清除所有日历
     */
    public void removeCalendarDateAll() {
        calendarDates.clear();
        refreshFlagAll();
    }

    /**
     * 指定日期
     */
    public void specifiedDate(CalendarDate calendarDate) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView solar_day = (TextView) view.findViewById(R.id.solar_day);
            CalendarDate c = (CalendarDate) solar_day.getTag();
            if (c.getYear() == calendarDate.getYear() && c.getMonth() == calendarDate.getMonth() && c.getDay() == calendarDate.getDay()) {
                current_day = solar_day;
                refreshFlagAll();
                break;
            }
        }
    }

    public int getItemYear() {
        return dataYear;
    }

    public int getItemMounth() {
        return dataMouth;
    }

    /**
     * 设置年月
     */
    public void setDate(int year, int month) {
        removeAllViews();
        this.dataYear = year;
        this.dataMouth = month;
        int currentDays = CalendarUtlis.getCurrentDays(year, month);
        int currentWeek = CalendarUtlis.getCurrentWeek(year, month, 1);
        int currentWeek2 = CalendarUtlis.getCurrentWeek(year, month, currentDays);
        int y = month - 1 > 0 ? year : year - 1;
        int m = month - 1 > 0 ? month - 1 : 12;
        int y2 = month + 1 > 12 ? year + 1 : year;
        int m2 = month + 1 > 12 ? 1 : month + 1;
        int days = CalendarUtlis.getCurrentDays(y, m);
        CalendarUtlis.getCurrentDays(y2, m2);
        int week = currentWeek % 7;
        int week2 = (COLUMN - 1) - (currentWeek2 % 7);
        // 判断对应的行数
        ROW = (currentDays + week + week2) / COLUMN;

        for (int i = 1; i <= currentDays + week + week2; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar_layout, null);
            TextView solar_text = (TextView) view.findViewById(R.id.solar_text);
            TextView solar_day = (TextView) view.findViewById(R.id.solar_day);
            //上一月的时间
            if (i - week <= 0) {
                CalendarDate calendarDate = new CalendarDate(y, m, days - (week - i), true, CalendarDate.FALG.FALG_TOP);
                solar_day.setTag(calendarDate);
                solar_day.setTextColor(Color.GRAY);
                solar_day.setText((days - (week - i)) + "");
            } else {
                //下一月的时间
                if (i > currentDays + week) {
                    CalendarDate calendarDate = new CalendarDate(y2, m2, i - (currentDays + week), true, CalendarDate.FALG.FALG_NEXT);
                    solar_day.setTag(calendarDate);
                    solar_day.setTextColor(Color.GRAY);
                    solar_day.setText((i - (currentDays + week)) + "");
                } else {
                    //本月的时间
                    CalendarDate calendarDate = new CalendarDate(year, month, i - week, true, CalendarDate.FALG.FALG_CURRENT);
                    solar_day.setTag(calendarDate);
                    solar_day.setTextColor(Color.BLACK);
                    solar_day.setText((i - week) + "");
                    int[] currentDate = CalendarUtlis.getCurrentDate();
                    //设置当天时间
                    if (calendarDate.getYear() == currentDate[0] && calendarDate.getMonth() == currentDate[1]
                            && calendarDate.getDay() == currentDate[2]) {
                        current_day = solar_day;
                        solar_day.setTextColor(Color.WHITE);
                        solar_day.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.calendar_select_bg));
                        solar_text.setTextColor(Color.BLUE);
                        solar_text.setText("今天");
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current_day = (TextView) v.findViewById(R.id.solar_day);
                    CalendarDate c = (CalendarDate) current_day.getTag();
                    if (onCalendarClickListener != null)
                        onCalendarClickListener.onCalendar(CalendarView.this, c);
                    if (c.getFalg() != CalendarDate.FALG.FALG_CURRENT) {
                        calendarManager.specifiedDate(c.getYear(), c.getMonth(), c.getDay(), true);
                    } else {
                        calendarManager.removeSelectCalendarView(CalendarView.this);
                    }
                    refreshFlagAll();
                }
            });
            addView(view);
        }
    }

    /**
     * 添加日历
     */
    public void addCalendarDate(CalendarDate calendarDate) {
        calendarDates.add(calendarDate);
        refreshFlagAll();
    }

    /**
     * 取消选择
     */
    public void removeSelect() {
        if (current_day != null) {
            CalendarDate c = (CalendarDate) current_day.getTag();
            if (!c.isRead()) {
                current_day.setTextColor(Color.WHITE);
                current_day.setBackground(read_drawable);
            } else {
                current_day.setTextColor(Color.BLACK);
                current_day.setBackgroundResource(0);
            }
            current_day = null;
        }
    }

    public void refreshFlagAll() {
        if (calendarDates == null || calendarDates.size() == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                TextView solar_day = (TextView) view.findViewById(R.id.solar_day);
                TextView solar_text = (TextView) view.findViewById(R.id.solar_text);
                CalendarDate c = (CalendarDate) solar_day.getTag();
                if (c.getFalg() != CalendarDate.FALG.FALG_CURRENT) {
                    solar_day.setTextColor(Color.GRAY);
                    solar_day.setBackgroundResource(0);
                    solar_text.setText("");
                } else {
                    int[] currentDate = CalendarUtlis.getCurrentDate();
                    if (solar_day == current_day) {
                        c.setRead(true);
                        solar_day.setTextColor(Color.WHITE);
                        solar_day.setBackground(select_drawable);
                        solar_text.setText("");
                    } else if (c.getYear() == currentDate[0] && c.getMonth() == currentDate[1]
                            && c.getDay() == currentDate[2]) {
                        c.setRead(true);
                        solar_day.setTextColor(Color.BLACK);
                        solar_day.setBackgroundResource(0);
                        solar_text.setText("今天");
                        solar_text.setTextColor(Color.BLUE);
                    } else {
                        c.setRead(true);
                        solar_day.setTextColor(Color.BLACK);
                        solar_day.setBackgroundResource(0);
                        solar_text.setText("");
                    }
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                TextView solar_day = (TextView) view.findViewById(R.id.solar_day);
                TextView solar_text = (TextView) view.findViewById(R.id.solar_text);
                CalendarDate c = (CalendarDate) solar_day.getTag();
                if (c.getFalg() != CalendarDate.FALG.FALG_CURRENT) {
                    solar_day.setTextColor(Color.GRAY);
                    solar_day.setBackgroundResource(0);
                    solar_text.setText("");
                } else {
                    int[] currentDate = CalendarUtlis.getCurrentDate();
                    if (solar_day == current_day) {
                        solar_day.setTextColor(Color.WHITE);
                        solar_day.setBackground(select_drawable);
                        solar_text.setText("");
                    } else if (c.getYear() == currentDate[0] && c.getMonth() == currentDate[1]
                            && c.getDay() == currentDate[2]) {
                        c.setRead(true);
                        solar_day.setTextColor(Color.BLACK);
                        solar_day.setBackgroundResource(0);
                        solar_text.setText("今天");
                        solar_text.setTextColor(Color.BLUE);
                    } else if (calendarDates.contains(c)) {
                        c.setRead(false);
                        solar_day.setTextColor(Color.WHITE);
                        solar_day.setBackground(read_drawable);
                        solar_text.setText("未读");
                        solar_text.setTextColor(Color.RED);
                    } else {
                        c.setRead(true);
                        solar_day.setTextColor(Color.BLACK);
                        solar_day.setBackgroundResource(0);
                        solar_text.setText("");
                    }
                }
            }
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int w = width / COLUMN;
        if (height > ROW * w) {
            height = ROW * w;
        }
        setMeasuredDimension(width, height);

        int h = height / 4;
        int s = Math.min(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 摆放孩子视图
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0)
            return;
        View childView = getChildAt(0);
        int childWidth = childView.getMeasuredWidth();
        int childHeight = childView.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int left = (i % COLUMN) * childWidth;
            int top = (i / COLUMN) * (getMeasuredHeight() / ROW);
            int right = left + childWidth;
            int bottom = top + childHeight;
            view.layout(left, top, right, bottom);
            TextView solarDay = (TextView) view.findViewById(R.id.solar_day);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) solarDay.getLayoutParams();
            if (layoutParams.width == solarDay.getHeight()) continue;
            layoutParams.width = solarDay.getHeight();
            solarDay.setLayoutParams(layoutParams);
        }
    }


    public interface OnCalendarClickListener {
        void onCalendar(CalendarView calendarView, CalendarDate calendarDate);
    }
}
