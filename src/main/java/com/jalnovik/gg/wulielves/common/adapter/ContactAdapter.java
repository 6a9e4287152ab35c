/*
 * Binds each contact of a device to a row showing its name and phone, plus a delete icon that is
 * drawn only while accorImg has set mode 1. A click on that icon passes the contact's id as text
 * and the row's position to SmokeContactPresenter. The adapter removes that row only when
 * deleteData is later called with the same position. The list is held by reference, so a removal
 * here also changes the caller's list.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.ContactListBean;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeContactPresenter;

import java.util.List;

/**
 * List adapter for a device's contacts. Mode 0 shows name and phone only, mode 1 adds each row's
 * delete button, whose click only calls the presenter.
 */
public class ContactAdapter extends BaseAdapter {
    private List<ContactListBean.DataBean> list;
    private LayoutInflater mInflater;
    /**
     * getView checks only for 1, so any other value, such as 2, hides the icon just as 0 does.
     */
    private int isAccor = 0;
    private SmokeContactPresenter smokeContactPresenter;

    public ContactAdapter(Context context, List<ContactListBean.DataBean> list, SmokeContactPresenter smokeContactPresenter) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.smokeContactPresenter = smokeContactPresenter;
    }

    /**
     * 0，隐藏删除按钮，
     * 1，显示删除按钮
     */
    public void accorImg(int isAccor) {
        this.isAccor = isAccor;
        // Redraws the visible rows, so the icons appear or vanish at once.
        notifyDataSetChanged();
    }

    /**删除某一条数据*/
    public void deleteData(int subscript) {
        // The int argument selects List.remove(int index), not remove(Object). Later rows shift
        // down by one, and an index outside 0..size-1 throws IndexOutOfBoundsException.
        list.remove(subscript);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the DataBean, so callers that need the contact must read
        // it from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false takes its layout params but leaves attaching the row
            // to the ListView.
            convertView = mInflater.inflate(R.layout.contact_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.contact_phone);
            viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_contact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(list.get(position).getName());
        viewHolder.phone.setText(list.get(position).getPhone());
        // Set on every bind, because a recycled row keeps the visibility of the row it last
        // showed.
        viewHolder.deleteImage.setVisibility(isAccor == 1 ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, so a recycled row reports its current position
        // and not the one it was built for.
        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays in the list until deleteData removes it.
                smokeContactPresenter.deleteContact(String.valueOf(list.get(position).getId()), position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView phone;
        ImageView deleteImage;
    }
}
