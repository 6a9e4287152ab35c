package org.jalnovik.calendar.custor;

import org.jalnovik.calendar.CalendarUtlis;

/**
 * Today's date for the record screens.
 */
public class CalendarUtil {

    /**
     * {year, month 1..12, day}.
     */
    public static int[] getCurrentDate() {
        return CalendarUtlis.getCurrentDate();
    }
}
