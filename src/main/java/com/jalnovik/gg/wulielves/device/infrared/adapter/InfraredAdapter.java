/*
 * Shows each MicrowaveRecord as a single plain TextView row, made of a localized detection prefix
 * followed by the record's formatted time. The row view is created bare, styled once when its
 * holder is built, and given its text on each bind.
 */
package com.jalnovik.gg.wulielves.device.infrared.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bean.MicrowaveRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.HolderAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 红外报警短信
 */
public class InfraredAdapter extends HolderAdapter<MicrowaveRecord,InfraredAdapter.ViewHodelr> {


    public InfraredAdapter(Context context, List<MicrowaveRecord> listData) {
        super(context, listData);
    }


    @Override
    public View buildConvertView(LayoutInflater inflater, MicrowaveRecord microwave, int Position) {
        TextView textView=new TextView(context);
        return textView;
    }

    @Override
    public ViewHodelr buildHolder(View convertView, MicrowaveRecord data, int Position) {
        ViewHodelr viewHodelr=new ViewHodelr();
        viewHodelr.textView= (TextView) convertView;
        viewHodelr.textView.setTextSize(16);
        viewHodelr.textView.setTextColor(Color.BLACK);
        return  viewHodelr;
    }

    @Override
    public void bindViewDatas(ViewHodelr holder, MicrowaveRecord bean, int Position) {
        String time=bean.getTime();
        // time must be a decimal string of seconds; null or non-numeric text makes Long.valueOf
        // throw NumberFormatException.
        holder.textView.setText(context.getString(R.string.detection_after)+" "+long2Time(Long.valueOf(time)));

    }

    public class ViewHodelr{
        public TextView textView;
    }
    /**
     * 将时间戳转化为时间
     * @param data
     * @return
     */
    public  String long2Time(long data){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //  year month  day  hour minute  second
        Date dt = new Date(data * 1000);//这里的单位是毫秒，所以要乘以1000
        return sdf.format(dt);
    }
}
