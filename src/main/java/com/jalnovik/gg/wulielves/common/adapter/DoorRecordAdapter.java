/*
 * Binds each RecordLinesBean to a two-column row of item_door_record. A recycled row reuses the
 * ViewHolder kept in its tag instead of looking its views up again. The count and the row texts
 * are read from the shared list on each call, so a change to that list shows only after
 * notifyDataSetChanged.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;

import java.util.List;

/**
 * Record rows of two columns: left (open / moving) and right (close / stop). The list is held by
 * reference; the record screens refill it in place and call notifyDataSetChanged.
 */
public class DoorRecordAdapter extends BaseAdapter {
    private List<RecordLinesBean> list;
    private LayoutInflater mInflater;

    public DoorRecordAdapter(Context context, List<RecordLinesBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean itself; getItemId is just the position.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated row runs findViewById; a recycled row takes its holder from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_door_record, viewGroup, false);
            holder = new ViewHolder();
            holder.record_left = (TextView) convertView.findViewById(R.id.record_left);
            holder.record_right = (TextView) convertView.findViewById(R.id.record_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both columns are written on every bind, so a recycled row never keeps the text of an
        // earlier record.
        holder.record_left.setText(list.get(i).getLinkLeft());
        holder.record_right.setText(list.get(i).getLinkRegiht());
        return convertView;
    }

    private class ViewHolder {
        TextView record_left;
        TextView record_right;
    }
}
