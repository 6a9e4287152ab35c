package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;

import java.util.List;

/**
 * Record rows of one text each. The list is held by reference: the door-lock record screen
 * refills it in place, the tracker record screen uses addListItem / updateList.
 */
public class SingleRecordAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater mInflater;

    public SingleRecordAdapter(Context context, List<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends a page of rows.
     */
    public void addListItem(List<String> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows.
     */
    public void updateList(List<String> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_single_record, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.record_text)).setText(list.get(i));
        return convertView;
    }
}
