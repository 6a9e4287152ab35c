/*
 * Holds two EditText widgets, uname and phone, rather than their text, so readers see whatever the
 * fields contain when they call getText.
 */
package com.jalnovik.gg.wulielves.common.bean;

import android.widget.EditText;

public class GetContactInfo {
    public EditText getUname() {
        return uname;
    }

    public void setUname(EditText uname) {
        this.uname = uname;
    }

    private EditText uname;

    public EditText getPhone() {
        return phone;
    }

    public void setPhone(EditText phone) {
        this.phone = phone;
    }

    private EditText phone;

}
