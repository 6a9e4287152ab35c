package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.infrared.components.riqi.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter of the hour wheels of TimeChoose and InfraredRemindChoose: each list entry in
 * wheel_view_layout, whose root TextView the base adapter fills. getItemText is public, as the
 * dialogs read the picked entry back through it.
 */
public class TimeChooseAdapter extends AbstractWheelTextAdapter {
    private List<String> list;

    public TimeChooseAdapter(Context context, List<String> list) {
        super(context, R.layout.wheel_view_layout, 0);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return list.get(index);
    }
}
