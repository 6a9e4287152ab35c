package com.jalnovik.gg.wulielves.device.infrared.components.riqi.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView Adapter
 */
public interface WheelViewAdapter {

    /**
     * Gets item view
     * @param index the item index
     * @param cachedView the cached view
     * @param parent the parent view
     * @return the view contains text value or image
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets items count
     * @return items count
     */
    int getItemsCount();

    /**
     * Gets view for empty wheel
     * @param cachedView the old view
     * @param parent the parent view
     * @return the empty view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter
     *
     * @param observer the observer to register
     * 					要注册的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * 		注销数据更改时将调用的观察程序此适配器
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
