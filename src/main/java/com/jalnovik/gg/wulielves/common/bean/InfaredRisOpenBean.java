/*
 * Pairs an int index with an int isopen flag; both default to 0 and take any int without checks.
 */
package com.jalnovik.gg.wulielves.common.bean;

public class InfaredRisOpenBean {
    private int index;
    private int isopen;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }
}
