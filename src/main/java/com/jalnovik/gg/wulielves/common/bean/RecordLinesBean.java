/*
 * Pairs two strings, linkLeft and linkRegiht, with plain getters and setters; both start null and
 * nothing checks their content.
 */
package com.jalnovik.gg.wulielves.common.bean;

public class RecordLinesBean {
    private String linkLeft;//左边
    private String linkRegiht;//右边

    public String getLinkLeft() {
        return linkLeft;
    }

    public void setLinkLeft(String linkLeft) {
        this.linkLeft = linkLeft;
    }

    public String getLinkRegiht() {
        return linkRegiht;
    }

    public void setLinkRegiht(String linkRegiht) {
        this.linkRegiht = linkRegiht;
    }
}
