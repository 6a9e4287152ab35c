/*
 * Feeds a list of smoke-record items to an Android list view. Each new row is inflated from
 * smoke_record_item once, and its four text views are looked up and cached in a ViewHolder stored
 * as the row's tag. Recycled rows reuse that holder, so only the setText calls run again. getView
 * writes the year, type, state and address of the item at the row's position into those views.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SmokeRrecodeItem;

import java.util.List;

public class SmokeRecordAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount and getView read it on every call, so it must
     * not be null.
     */
    private List<SmokeRrecodeItem> list=null;
    private LayoutInflater mInflater;

    public SmokeRecordAdapter(Context context, List<SmokeRrecodeItem> list) {
        this.list=list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false so the list view adds the row itself, while the parent still
            // supplies the layout params.
            convertView = mInflater.inflate(R.layout.smoke_record_item, viewGroup, false);
            holder = new ViewHolder();
            holder.smoke_item_year = (TextView) convertView.findViewById(R.id.smoke_item_year);
            holder.smoke_item_type = (TextView) convertView.findViewById(R.id.smoke_item_type);
            holder.smoke_item_state = (TextView) convertView.findViewById(R.id.smoke_item_state);
            holder.smoke_item_addr = (TextView) convertView.findViewById(R.id.smoke_item_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.smoke_item_year.setText(list.get(i).getYear());
        holder.smoke_item_type.setText(list.get(i).getType());
        holder.smoke_item_state.setText(list.get(i).getState());
        holder.smoke_item_addr.setText(list.get(i).getAddr());
        return convertView;
    }
    /*存放控件*/
    private class ViewHolder {
        TextView smoke_item_year;
        TextView smoke_item_type;
        TextView smoke_item_state;
        TextView smoke_item_addr;
    }
}
