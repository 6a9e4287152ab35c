package org.jalnovik.calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CalendarManager implements CalendarView.OnCalendarClickListener {
    private final Builder builder;
    private ArrayList<CalendarDate> calendarDates = new ArrayList<>();

    public CalendarManager(Builder builder) {
        this.builder = builder;
        CalendarAdapter calendarAdapter = (CalendarAdapter) builder.calendarViewPager.getAdapter();
        int y = builder.endyear - builder.year;
        int m = builder.endmonth - builder.month;
        List<CalendarView> lists = calendarAdapter.getLists();
        for (int i = 0; i <= y * 12 + m; i++) {
            CalendarView calendarView = new CalendarView(this, builder.context);
            int[] currentDate = CalendarUtlis.getCurrentDate(builder.year, builder.month, i);
            calendarView.setDate(currentDate[0], currentDate[1]);
            CalendarDate calendarDate = new CalendarDate(currentDate[0], currentDate[1], 0, false, CalendarDate.FALG.FALG_CURRENT);
            calendarView.setTag(calendarDate);
            calendarView.setOnCalendarClickListener(this);
            lists.add(calendarView);
        }
        calendarAdapter.notifyDataSetChanged();
    }

    private OnCalendarItemClickListener onCalendarItemClickListener;

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener onCalendarItemClickListener) {
        this.onCalendarItemClickListener = onCalendarItemClickListener;
    }

    public void setDates(List<CalendarDate> calendarDates) {
        this.calendarDates.clear();
        this.calendarDates.addAll(calendarDates);
        notifyDataSetChanged();
    }

    public void addDate(CalendarDate calendarDate) {
        calendarDates.add(calendarDate);
        notifyDataSetChanged();
    }

    public void removeDate(CalendarDate calendarDate) {
        calendarDates.remove(calendarDate);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        CalendarAdapter calendarAdapter = (CalendarAdapter) builder.calendarViewPager.getAdapter();
        List<CalendarView> lists = calendarAdapter.getLists();
        for (CalendarView calendarView : lists) {
            CalendarDate calendarDate = (CalendarDate) calendarView.getTag();
            calendarView.removeCalendarDateAll();
            for (CalendarDate calendar : calendarDates) {
                if (calendar.getYear() == calendarDate.getYear() && calendar.getMonth() == calendarDate.getMonth()) {
                    calendarView.addCalendarDate(calendar);
                }
            }
        }
    }

    public static Builder build(Context context) {
        return new Builder(context);
    }

    public void topMonth() {
        builder.calendarViewPager.setCurrentItem(builder.calendarViewPager.getCurrentItem() - 1, true);
    }

    public void nextMonth() {
        builder.calendarViewPager.setCurrentItem(builder.calendarViewPager.getCurrentItem() + 1, true);
    }

    /**
     * 指定日期
     */
    public void specifiedDate(int year, int month, int day, boolean anim) {
        CalendarAdapter calendarAdapter = (CalendarAdapter) builder.calendarViewPager.getAdapter();
        List<CalendarView> lists = calendarAdapter.getLists();
        for (CalendarView calendarView : lists) {
            CalendarDate calendarDate = (CalendarDate) calendarView.getTag();
            if (year == calendarDate.getYear() && month == calendarDate.getMonth()) {
                calendarDate.setDay(day);
                int itemPosition = calendarAdapter.getItemPosition(calendarView);
                builder.calendarViewPager.setCurrentItem(itemPosition, anim);
                calendarView.specifiedDate(calendarDate);
            } else {
                //还原其他视图
                calendarView.removeSelect();
            }
        }
    }

    /**
     * 取消其他控件的选择
     */
    public void removeSelectCalendarView(CalendarView calendarView) {
        CalendarAdapter calendarAdapter = (CalendarAdapter) builder.calendarViewPager.getAdapter();
        List<CalendarView> lists = calendarAdapter.getLists();
        for (CalendarView calendarView1 : lists) {
            if (calendarView != calendarView1) calendarView1.removeSelect();
        }
    }

    @Override
    public void onCalendar(CalendarView calendarView, CalendarDate calendarDate) {
        if (onCalendarItemClickListener != null)
            onCalendarItemClickListener.calendarItem(calendarDate);
    }

    /**
     * 控件日历单击事件
     */
    public interface OnCalendarItemClickListener {
        void calendarItem(CalendarDate calendarDate);
    }

    public static class Builder {
        private int year = 2000;
        private int month = 1;
        private final Context context;
        private int endyear;
        private int endmonth;
        private CalendarViewPager calendarViewPager;

        public Builder(Context context) {
            this.context = context;
            int[] currentDate = CalendarUtlis.getCurrentDate();
            this.endyear = currentDate[0] <= year ? year : currentDate[0];
            this.endmonth = currentDate[1];
        }

        public Builder addViewPager(CalendarViewPager calendarViewPager) {
            this.calendarViewPager = calendarViewPager;
            return this;
        }

        public CalendarManager builder() {
            if (calendarViewPager == null) {
                throw new RuntimeException("addViewPager is null");
            }
            return new CalendarManager(this);
        }

        public Builder startDate(int year) {
            this.year = year;
            return this;
        }

        public Builder startDate(int year, int month) {
            this.year = year;
            this.month = month;
            return this;
        }

        public Builder endDate(int endyear) {
            this.endyear = endyear;
            return this;
        }

        public Builder endDate(int endyear, int endmonth) {
            this.endyear = endyear;
            this.endmonth = endmonth;
            return this;
        }

    }
}
