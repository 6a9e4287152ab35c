/*
 * Holds two lists of strings, listOn and listUp, by reference: the getters return the same list
 * objects the setters received, and both are null until set.
 */
package com.jalnovik.gg.wulielves.common.bean;

import java.util.List;

public class ListRecordBean {

    private List<String> listOn;


    private List<String> listUp;

    public List<String> getListOn() {
        return listOn;
    }

    public void setListOn(List<String> listOn) {
        this.listOn = listOn;
    }

    public List<String> getListUp() {
        return listUp;
    }

    public void setListUp(List<String> listUp) {
        this.listUp = listUp;
    }
}
