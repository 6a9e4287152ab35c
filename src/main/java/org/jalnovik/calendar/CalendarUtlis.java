package org.jalnovik.calendar;

import java.util.Calendar;

/**
 * Date arithmetic for the month grid; months are 1..12, weekdays count from Sunday = 0.
 */
public class CalendarUtlis {

    /**
     * {year, month, day} of today.
     */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * {year, month} of the given month moved by addMonths.
     */
    public static int[] getCurrentDate(int year, int month, int addMonths) {
        int months = year * 12 + (month - 1) + addMonths;
        return new int[]{months / 12, months % 12 + 1};
    }

    /**
     * Number of days in the month.
     */
    public static int getCurrentDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the date, Sunday = 0 .. Saturday = 6.
     */
    public static int getCurrentWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
