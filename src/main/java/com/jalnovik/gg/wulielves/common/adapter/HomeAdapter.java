/*
 * Backs a RecyclerView grid of bound devices, one item_home_grid tile per DeviceBind. The adapter
 * keeps the caller's list by reference, and every mutator edits it in place and then calls
 * notifyDataSetChanged, so the whole grid rebinds. onBindViewHolder maps each device type to an
 * icon and a label suffix, its state to colours and alarm text, and its remove flag to either a
 * row-click or a remove-click handler. removeSate and normalSate flip that flag on all items to
 * enter and leave remove mode, and clicks reach the owner through OnItemClickListener.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;

import java.util.Collection;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Same list object the constructor received; edits made to it elsewhere show only after a
     * notify call.
     */
    private final List<DeviceBind> listData;
    /**
     * Saturation 0 turns the icon greyscale; one filter instance is built once and shared by every
     * tile in state 2.
     */
    private ColorMatrixColorFilter grayColorFilter;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnItemClickListener onItemClickListener;
    private final Context context;

    public HomeAdapter(Context context,List<DeviceBind> listData) {
        this.context = context;
        this.listData = listData;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Replaces the contents by clearing and then copying every element of the collection in its
     * iteration order, so an empty collection empties the grid.
     */
    public void setHomeCollection(Collection<DeviceBind> homeCollection){
        listData.clear();
        listData.addAll(homeCollection);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to deviceBind; when none matches the list is unchanged, but
     * the grid still rebinds.
     */
    public void removeHomeCollection(DeviceBind deviceBind){
        listData.remove(deviceBind);
        notifyDataSetChanged();
    }

    /**
     * Drops every list element contained in the given collection, repeated entries included.
     */
    public void removeHomeCollection(Collection<DeviceBind> homeCollection){
        listData.removeAll(homeCollection);
        notifyDataSetChanged();
    }

    public void removeHomeAll(){
        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end with no duplicate check, so adding the same device twice shows two tiles.
     */
    public void addHomeCollection(DeviceBind deviceBind){
        listData.add(deviceBind);
        notifyDataSetChanged();
    }

    public void addHomeCollection(Collection<DeviceBind> homeCollection){
        listData.addAll(homeCollection);
        notifyDataSetChanged();
    }

    /**
     * Updates in place rather than adding: it finds the first item whose device id equals the
     * argument's, copies eleven fields onto it, refreshes and returns true. When no id matches it
     * returns false, makes no refresh and leaves the list untouched.
     */
    public boolean setHomeCollection(DeviceBind deviceBind) {
        boolean flag = false;
        for (DeviceBind bind : listData) {
            if(bind.getDeviceid().equals(deviceBind.getDeviceid())){
                bind.setDevicename(deviceBind.getDevicename());
                bind.setDeviceads(deviceBind.getDeviceads());
                bind.setRemove(deviceBind.getRemove());
                bind.setStatus(deviceBind.getStatus());
                bind.setAid(deviceBind.getAid());
                bind.setState(deviceBind.getState());
                bind.setImageUrl(deviceBind.getImageUrl());
                bind.setDevicetype(deviceBind.getDevicetype());
                bind.setCreateTime(deviceBind.getCreateTime());
                bind.setLatiTude(deviceBind.getLatiTude());
                bind.setLongiTude(deviceBind.getLongiTude());
                // The break after the first match means only one tile per id is updated, even if
                // the list holds duplicates.
                notifyDataSetChanged();
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns the live list, not a copy; changes made through it trigger no notify.
     */
    public List<DeviceBind> getHomeCollection(){
        return listData;
    }

    /**
     * Enters remove mode: remove = 1 on every item makes each tile show the remove icon and lose
     * its row click.
     */
    public void removeSate(){
        for (DeviceBind deviceBind : listData) {
            deviceBind.setRemove(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves remove mode by clearing the flag on every item.
     */
    public void normalSate(){
        for (DeviceBind deviceBind : listData) {
            deviceBind.setRemove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * The one listener set here receives both the itemClick and the itemRemove callbacks.
     */
    public void setOnItemRemoveListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the view itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DeviceBind deviceBind = listData.get(position);
        // The suffix starts empty, so a device type that matches none of the branches gets no
        // label suffix and no icon change.
        String suffix = "";

        // Putting the constant first in equals keeps a null device type from throwing; it simply
        // matches no branch.
        if("DoorMagnetism".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.door_magnet);
            suffix = "("+context.getResources().getString(R.string.device_lockdoor)+")";
        }else if("Infrared".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.infrared_img);
            suffix = "("+context.getResources().getString(R.string.device_infrared)+")";
        }else if("SmokeAlarm".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.smoke_logo);
            suffix = "("+context.getResources().getString(R.string.device_smoke)+")";
        }else if("MagneticSensor".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.land_magnetic_img);
            suffix = "("+context.getResources().getString(R.string.device_lockcar)+")";
        }else if("Gas".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.fulgas_img);
            suffix = "("+context.getResources().getString(R.string.device_fulgas)+")";
        }else if("Tracker".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.track_img);
            suffix = "("+context.getResources().getString(R.string.device_track)+")";
        }else if("DoorLock".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.family_door_img);
            suffix = "("+context.getResources().getString(R.string.device_family_door)+")";
        }else if("Seal".equals(deviceBind.getDevicetype())){
            holder.home_item_iv_icon.setImageResource(R.mipmap.seal_img);
            suffix = "("+context.getResources().getString(R.string.device_seal)+")";
        }

        // Both click targets carry the bound item as their tag, and the handlers read it back from
        // the clicked view.
        holder.home_item_rl.setTag(deviceBind);
        holder.home_item_iv_email.setTag(deviceBind);
        // The corner icon is reset and hidden on every bind, because a recycled holder may still
        // show the previous item's remove or mail icon.
        holder.home_item_iv_email.setImageResource(R.mipmap.ic_device_email);
        holder.home_item_iv_email.setVisibility(View.GONE);
        // A null state skips all the styling below, so colours and alarm visibility stay as the
        // holder last had them.
        if (deviceBind.getState() != null) {
            int state = deviceBind.getState();
            // State 2 greys the title and icon and hides the alarm. Every other branch clears the
            // filter and restores black text, which a recycled holder needs after showing a
            // state-2 item.
            if (state == 2) {
                holder.home_item_tv_title.setTextColor(Color.parseColor("#9e9e9e"));
                holder.home_item_iv_icon.setColorFilter(grayColorFilter);
                holder.home_item_iv_alarm.setVisibility(View.GONE);
                holder.home_item_tv_alarm.setVisibility(View.GONE);
            }else if (state == 3) {
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.main_doorlock_opening));
            }else if (state == 4) {
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.main_door_opening));
            }else if (state == 5) {
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.main_parking_occupancy));
            }else if(state == 6){
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.main_fire_alarm));
            }else if(state == 1){
                holder.home_item_iv_email.setVisibility(View.VISIBLE);
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.things_stay));
            }else if (state == 9) {
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.main_parking_occupancy));
            }else if (state == 8) {//甲烷，天然气报警或打开
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_iv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setVisibility(View.VISIBLE);
                holder.home_item_tv_alarm.setText(context.getString(R.string.fulgas_open_str));
            }else{
                holder.home_item_iv_icon.setColorFilter(null);
                holder.home_item_tv_title.setTextColor(Color.BLACK);
                holder.home_item_iv_alarm.setVisibility(View.GONE);
                holder.home_item_tv_alarm.setVisibility(View.GONE);
                holder.home_item_iv_email.setVisibility(View.GONE);
            }
        }
        // In remove mode the row click is cleared and the corner icon becomes a visible remove
        // button, overriding the state styling above.
        if (deviceBind.getRemove() != null && deviceBind.getRemove() == 1) {
            holder.home_item_rl.setOnClickListener(null);
            holder.home_item_iv_email.setImageResource(R.mipmap.ic_device_remove);
            holder.home_item_iv_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at click time from the tagged object, so a tile bound
                    // in remove mode does nothing once normalSate has cleared the flag.
                    DeviceBind deviceBind = (DeviceBind) v.getTag();
                    if (onItemClickListener != null && deviceBind.getRemove() != null && deviceBind.getRemove() == 1) {
                        // position is the value captured when this tile was bound.
                        onItemClickListener.itemRemove(deviceBind, position);
                    }
                }
            });
            holder.home_item_iv_email.setVisibility(View.VISIBLE);
        } else {
            // In normal mode the whole row reports itemClick. The corner icon keeps any listener
            // it had, but that listener checks the remove flag and does nothing outside remove
            // mode.
            holder.home_item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick((DeviceBind) v.getTag(), position);
                    }
                }
            });
        }
        // Status 0 shows the unactivated label instead of the name. For example, a Tracker named
        // Car with status 1 reads "Car(" plus the device_track string plus ")".
        holder.home_item_tv_title.setText(deviceBind.getStatus() == 0?
                context.getString(R.string.app_device_unactivation)+suffix :
                deviceBind.getDevicename()+suffix);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Caches the six views of one tile so that binding skips findViewById; home_item_rl is the
     * row's click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView home_item_tv_title;
        private ImageView home_item_iv_icon;
        private ImageView home_item_iv_email;
        private ImageView home_item_iv_alarm;
        private TextView home_item_tv_alarm;
        private View home_item_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            home_item_rl = itemView.findViewById(R.id.home_item_rl);
            home_item_tv_title = (TextView) itemView.findViewById(R.id.home_item_tv_title);
            home_item_tv_alarm = (TextView) itemView.findViewById(R.id.home_item_tv_alarm);
            home_item_iv_icon = (ImageView) itemView.findViewById(R.id.home_item_iv_icon);
            home_item_iv_alarm = (ImageView) itemView.findViewById(R.id.home_item_iv_alarm);
            home_item_iv_email = (ImageView) itemView.findViewById(R.id.home_item_iv_email);
        }
    }

    /**
     * itemClick fires from the row in normal mode and itemRemove from the corner icon in remove
     * mode; both pass the tagged item and the bind-time position.
     */
    public interface OnItemClickListener{
        void itemClick(DeviceBind deviceBind,int position);
        void itemRemove(DeviceBind deviceBind,int position);
    }
}
