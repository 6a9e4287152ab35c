package com.jalnovik.gg.wulielves.device.infrared.bean;

import android.os.Message;

import java.io.Serializable;

/**
 * A copy of a Message (what, arg1, arg2, obj) that travels as an Intent extra. The local broadcast
 * hands over the same Intent object, so obj is passed by reference and never serialized.
 */
public class MessageBean implements Serializable {
    private int what;
    private int arg1;
    private int arg2;
    private transient Object obj;

    public static MessageBean obtain(Message message) {
        MessageBean bean = new MessageBean();
        bean.what = message.what;
        bean.arg1 = message.arg1;
        bean.arg2 = message.arg2;
        bean.obj = message.obj;
        return bean;
    }

    public Message toMessage() {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        return message;
    }
}
