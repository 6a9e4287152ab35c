/*
 * Turns a list of strings into list rows, each showing one TextView from item_personalset.
 * buildConvertView inflates the row, buildHolder caches its TextView in a ViewHolder, and
 * bindViewDatas writes the string for that row.
 */
package com.jalnovik.gg.wulielves.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.HolderAdapter;

import java.util.List;

public class PersonalSetAdapter extends HolderAdapter<String, PersonalSetAdapter.ViewHolder > {

    public PersonalSetAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, String item, int position) {
       // Inflating with a null parent means the row root gets no layout params from a parent.
       return inflater.inflate(R.layout.item_personalset, null);
    }

    @Override
    public ViewHolder buildHolder(View view, String item, int position) {

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_name = (TextView) view.findViewById(R.id.item_personalset_tv);
        return viewHolder;
    }

    @Override
    public void bindViewDatas(ViewHolder holder, String item, int position) {
        // The text is read from listData at position rather than from the item parameter.
        holder.tv_name.setText(listData.get(position));
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
