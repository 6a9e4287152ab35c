/*
 * Each CalendarView in lists is both a page's view and its ViewPager key, which is why
 * isViewFromObject compares identity, and destroyItem only detaches a page from the container, so
 * it stays in the list and is added again when revisited.
 */
package org.jalnovik.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per month. CalendarManager fills getLists() and uses getItemPosition as the page
 * index of a month's view.
 */
public class CalendarAdapter extends PagerAdapter {
    private List<CalendarView> lists = new ArrayList<>();

    public List<CalendarView> getLists() {
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarView calendarView = lists.get(position);
        container.addView(calendarView);
        return calendarView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the view's current index in lists, so after lists changes and
        // notifyDataSetChanged is called, a page moves to its new place.
        return lists.indexOf(object);
    }
}
