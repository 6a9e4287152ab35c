/*
 * List adapter for infrared reminders, one remind_item row per InfraredRemindBean showing the
 * time, the period and an on/off switch image. The isAccor mode, set through accorImg, decides
 * whether each row shows the switch or a delete button. Clicks do not edit the list; they pass the
 * row's fields to InfraredRemindPresenter. The list changes only through deleteData or
 * setListData, and each of these refreshes the view.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.InfraredRemindBean;
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredRemindPresenter;

import java.util.List;

public class RemindAdapter extends BaseAdapter {
    private List<InfraredRemindBean> list;
    private LayoutInflater mInflater;
    /**
     * 0 means switch mode and 1 means delete mode; getView reads it on every bind.
     */
    private int isAccor = 0;
    private InfraredRemindPresenter infraredRemindPresenter;
    /**
     * The list is kept by reference, so it is shared with the caller.
     */
    public RemindAdapter(Context context, List<InfraredRemindBean> list, InfraredRemindPresenter infraredRemindPresenter){
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.infraredRemindPresenter = infraredRemindPresenter;
    }
    /**
     * 0，显示开关，隐藏删除按钮，
     * 1，显示删除按钮，隐藏开关
     */
    public void accorImg(int isAccor){
        // Only 0 and 1 are accepted; any other value leaves the mode unchanged and triggers no
        // refresh.
        if(isAccor == 0){
            this.isAccor = isAccor;
            notifyDataSetChanged();
        }else if(isAccor == 1){
            this.isAccor = isAccor;
            notifyDataSetChanged();
        }
    }
    /**删除某一条数据*/
    public void deleteData(int subscript){
        // Removes by index; an index outside 0..size-1 makes List.remove throw
        // IndexOutOfBoundsException.
        list.remove(subscript);
        notifyDataSetChanged();
    }

    /**添加某一条数据*/
    public void setListData(InfraredRemindBean dataBean){
        // A null list makes this a no-op instead of a throw.
        if(list != null){
            list.add(dataBean);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself boxed as an Integer, not the bean, so getItem(3) yields 3.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder back through the tag.
        if(convertView == null){
            //加载List布局
            convertView = mInflater.inflate(R.layout.remind_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.timeStr = (TextView) convertView.findViewById(R.id.remind_time_str);
            viewHolder.periodOftime = (TextView) convertView.findViewById(R.id.remind_period_of_time);
            viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_contact);
            viewHolder.openIsclose = (ImageView) convertView.findViewById(R.id.open_is_close);
            viewHolder.itemLayoutId = (LinearLayout) convertView.findViewById(R.id.item_layout_id);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.timeStr.setText(list.get(position).getRemindTime());
        viewHolder.periodOftime.setText(list.get(position).getPeriodOftime());
        // The switch image follows isOpen on each bind, since a recycled row still holds the
        // previous image.
        if(list.get(position).isOpen()){
            viewHolder.openIsclose.setImageResource(R.mipmap.switch_on);
        }else{
            viewHolder.openIsclose.setImageResource(R.mipmap.switch_up);
        }
        if(isAccor == 0){
            viewHolder.deleteImage.setVisibility(View.GONE);
            viewHolder.openIsclose.setVisibility(View.VISIBLE);
        }else if(isAccor == 1){
            viewHolder.deleteImage.setVisibility(View.VISIBLE);
            viewHolder.openIsclose.setVisibility(View.GONE);
        }

        // Listeners are set anew on every bind, so each one uses this row's position and not the
        // one the recycled view had before.
        viewHolder.openIsclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite state: an open reminder goes out with 0 and a closed one with
                // 1. The bean's isOpen is not changed here.
                if(list.get(position).isOpen()){
                    infraredRemindPresenter.updateRemind(list.get(position).getTimes(),
                            list.get(position).getItemIndex(),
                            list.get(position).getRemindTime(),
                            list.get(position).getPeriodOftime(),0);

                }else{
                    infraredRemindPresenter.updateRemind(list.get(position).getTimes(),
                            list.get(position).getItemIndex(),
                            list.get(position).getRemindTime(),
                            list.get(position).getPeriodOftime(),1);
                }
            }
        });

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only times and the item index; removing the row from the list is left to
                // deleteData.
                infraredRemindPresenter.deleteRemind(list.get(position).getTimes(),list.get(position).getItemIndex());
            }
        });

        return convertView;
    }

    private class ViewHolder{
        TextView timeStr;
        TextView periodOftime;
        ImageView openIsclose;
        ImageView deleteImage;
        LinearLayout itemLayoutId;
    }
}
