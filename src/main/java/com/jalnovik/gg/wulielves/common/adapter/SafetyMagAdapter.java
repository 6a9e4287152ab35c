/*
 * List adapter for the tracker's safety areas, one safety_mag_item row per SafetyMagBean with its
 * scope, area text, name and a switch image. The bean's effective string drives the switch, and
 * the isAccor mode set by accorImg swaps the switch for a delete button. Every click becomes a
 * setSecurityCmd call on TrackSafetyPresenter with the row's bean and a command string. The
 * adapter edits its own list only through deleteData and setListData, each followed by a refresh.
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
import com.jalnovik.gg.wulielves.common.bean.SafetyMagBean;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackSafetyPresenter;

import java.util.List;

public class SafetyMagAdapter extends BaseAdapter {
    private List<SafetyMagBean> list;
    private LayoutInflater mInflater;
    /**
     * 0 shows switches and 1 shows delete buttons; any other value leaves both visibilities as
     * each recycled row had them.
     */
    private int isAccor = 0;
    private TrackSafetyPresenter trackSafetyPresenter;
    /**
     * The list is kept by reference and shared with the caller.
     */
    public SafetyMagAdapter(Context context, List<SafetyMagBean> list, TrackSafetyPresenter trackSafetyPresenter){
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.trackSafetyPresenter = trackSafetyPresenter;
    }
    /**
     * 0，显示开关，隐藏删除按钮，
     * 1，显示删除按钮，隐藏开关
     */
    public void accorImg(int isAccor){
        // Stores any value without a check and refreshes; getView acts only on 0 and 1.
        this.isAccor = isAccor;
        notifyDataSetChanged();
    }
    /**删除某一条数据*/
    public void deleteData(int subscript){
        // An index outside 0..size-1 makes List.remove throw IndexOutOfBoundsException.
        list.remove(subscript);
        notifyDataSetChanged();
    }

    /**添加某一条数据*/
    public void setListData(SafetyMagBean dataBean){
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
        // Returns the position itself, not the bean, so getItem(2) yields 2.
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
            convertView = mInflater.inflate(R.layout.safety_mag_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.scope_of_text = (TextView) convertView.findViewById(R.id.scope_of_text);
            viewHolder.st_mag_area_text = (TextView) convertView.findViewById(R.id.st_mag_area_text);
            viewHolder.safe_name_text = (TextView) convertView.findViewById(R.id.safe_name_text);
            viewHolder.open_is_close = (ImageView) convertView.findViewById(R.id.open_is_close);
            viewHolder.delete_contact = (ImageView) convertView.findViewById(R.id.delete_contact);
            viewHolder.itemLayoutId = (LinearLayout) convertView.findViewById(R.id.item_layout_id);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.scope_of_text.setText(list.get(position).getScopeOfText());
         viewHolder.st_mag_area_text.setText(list.get(position).getAreaText());
        viewHolder.safe_name_text.setText(list.get(position).getName());
       // Effective "1" shows the switch on and "2" shows it off; any other value leaves the layout
       // visibility and switch image as the recycled row had them.
       if(list.get(position).getEffective().equals("1")){
          viewHolder.itemLayoutId.setVisibility(View.VISIBLE);
           viewHolder.open_is_close.setImageResource(R.mipmap.switch_on);
       }else if(list.get(position).getEffective().equals("2")){
           viewHolder.itemLayoutId.setVisibility(View.VISIBLE);
           viewHolder.open_is_close.setImageResource(R.mipmap.switch_up);
       }
        if(isAccor == 0){
            viewHolder.delete_contact.setVisibility(View.GONE);
            viewHolder.open_is_close.setVisibility(View.VISIBLE);
        }else if(isAccor == 1){
            viewHolder.delete_contact.setVisibility(View.VISIBLE);
            viewHolder.open_is_close.setVisibility(View.GONE);
        }

        // The listener is rebuilt on each bind so that it reads the bean at this row's current
        // position.
        viewHolder.open_is_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by sending the opposite code, "1" becomes "2" and "2" becomes "1"; a row
                // with any other effective value sends nothing.
                if(list.get(position).getEffective().equals("1")){
                    trackSafetyPresenter.setSecurityCmd(list.get(position),"2");
                }else if(list.get(position).getEffective().equals("2")){
                    trackSafetyPresenter.setSecurityCmd(list.get(position),"1");
                }
            }
        });

        // Delete sends code "0" with the row's bean; the row stays in the list until deleteData is
        // called.
        viewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //0删除
                trackSafetyPresenter.setSecurityCmd(list.get(position),"0");
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    private class ViewHolder{
        TextView scope_of_text;
        TextView st_mag_area_text;
        TextView safe_name_text;
        ImageView open_is_close;
        ImageView delete_contact;
        LinearLayout itemLayoutId;
    }
}
