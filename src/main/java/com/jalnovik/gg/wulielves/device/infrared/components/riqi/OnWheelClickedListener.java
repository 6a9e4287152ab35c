package com.jalnovik.gg.wulielves.device.infrared.components.riqi;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     *Callback method to be invoked when a wheel item is clicked
     *
     * @param wheel     the wheel view
     * @param itemIndex the index of clicked item：点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
