/*
 * Holds one reminder entry's settings as plain fields with getters and setters and no logic. The
 * boolean uses isOpen and setOpen, so bean tools see a property named open.
 */
package com.jalnovik.gg.wulielves.common.bean;

public class InfraredRemindBean {
    private boolean isOpen;//状态，开关状态
    private int itemIndex;//标记 哪个item
    private String remindTime;//提醒时间
    private String periodOftime;//时间段
    /**
     * Stored as a plain string; nothing here parses or checks it, and it is null until setTimes
     * runs.
     */
    private String times;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getPeriodOftime() {
        return periodOftime;
    }

    public void setPeriodOftime(String periodOftime) {
        this.periodOftime = periodOftime;
    }
}
