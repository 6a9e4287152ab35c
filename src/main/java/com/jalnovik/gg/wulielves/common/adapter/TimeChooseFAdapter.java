package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter of the minute wheels of TimeChoose and InfraredRemindChoose; the same as
 * TimeChooseAdapter.
 */
public class TimeChooseFAdapter extends TimeChooseAdapter {

    public TimeChooseFAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
