package com.jalnovik.gg.wulielves.common.util;

import com.jalnovik.gg.wulielves.common.comm.Constans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text to a time stamp.
 */
public class TimeUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" (lenient, so "24:00:00" is the next midnight) to epoch seconds.
     */
    public static String dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constans.KEY_DATA_YEAR_MOUN_DAY);
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime() / 1000);
    }
}
