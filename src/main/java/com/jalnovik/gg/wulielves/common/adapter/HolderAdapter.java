package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter with a view holder: a new row is built and its holder kept as the row's tag, a
 * recycled row reuses its holder, and then the item's data is bound.
 */
public abstract class HolderAdapter<T, H> extends BaseAdapter {
    protected Context context;
    protected List<T> listData;

    public HolderAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = listData.get(position);
        H holder;
        if (convertView == null) {
            convertView = buildConvertView(LayoutInflater.from(context), item, position);
            holder = buildHolder(convertView, item, position);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindViewDatas(holder, item, position);
        return convertView;
    }

    public abstract View buildConvertView(LayoutInflater inflater, T item, int position);

    public abstract H buildHolder(View view, T item, int position);

    public abstract void bindViewDatas(H holder, T item, int position);
}
