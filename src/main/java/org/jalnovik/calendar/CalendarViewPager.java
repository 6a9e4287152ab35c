/*
 * A ViewPager that installs its own CalendarAdapter and a page-change listener when it is built;
 * each time a page becomes selected, the listener looks up that position in the adapter's list and
 * writes its year and month into the TextView given through setTitleText, which has to be set
 * before any page is selected.
 */
package org.jalnovik.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalendarViewPager extends ViewPager {

    private int listSize;
    private CalendarAdapter calendarAdapter;
    private TextView titleText;

    public CalendarViewPager(@NonNull Context context) {
        // Delegates so that both constructors create and attach the adapter and the listener.
        this(context, null);
    }

    public CalendarViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        calendarAdapter = new CalendarAdapter();
        setAdapter(calendarAdapter);
        // The listener field is already assigned here, because field initializers run before the
        // constructor body.
        setOnPageChangeListener(mOnPageChangeListener);
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public TextView getTitleText() {
        return titleText;
    }


    ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // Shows the selected page's year and month as "year-month" in the title view
        @Override
        public void onPageSelected(int position) {
            titleText.setText(calendarAdapter.getLists().get(position).getItemYear() + "-" + calendarAdapter.getLists().get(position).getItemMounth());
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
    }

}
