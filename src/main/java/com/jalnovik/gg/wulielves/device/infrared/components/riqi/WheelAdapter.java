package com.jalnovik.gg.wulielves.device.infrared.components.riqi;

/**
 * Wheel adapter
 */
public interface WheelAdapter {

    /**
     * Gets a wheel item
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets maximum item length.
     *
     * 	 * It is used to determine the wheel width
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
