/*
 * Backs a ListView from a list held by reference, which getCount and getView read on every call,
 * so changes to that list show after notifyDataSetChanged. Rows reuse convertView and are bound
 * again on each getView.
 */
package com.jalnovik.gg.wulielves.device.track.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.track.bean.PopItemBean;
import com.jalnovik.gg.wulielves.device.track.presenter.SecurityAreaPresenter;

import java.util.List;

/**
 * Rows of the address suggestion popup, one address each. A tap hands the row's point and address
 * to the presenter.
 */
public class PopwindAdapter extends BaseAdapter {
    private List<PopItemBean> list;
    private LayoutInflater mInflater;
    private SecurityAreaPresenter securityAreaPresenter;

    public PopwindAdapter(Context context, List<PopItemBean> list, SecurityAreaPresenter securityAreaPresenter) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.securityAreaPresenter = securityAreaPresenter;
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
        // The position serves as the id, so an id follows the index and not the bean once the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pop_item, parent, false);
        }
        TextView popItemText = (TextView) convertView.findViewById(R.id.pop_item_text);
        popItemText.setText(list.get(position).getAddr());
        // A new listener replaces the old one on every bind, so a reused row reports the position
        // it shows now, not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read when the tap happens, so the presenter gets whatever sits at
                // that index at that moment.
                PopItemBean popItemBean = list.get(position);
                securityAreaPresenter.clickItem(popItemBean.getLatitude(), popItemBean.getLongitude(), popItemBean.getAddr());
            }
        });
        return convertView;
    }
}
