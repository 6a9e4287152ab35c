/*
 * Base fragment that requires subclasses to handle delivered Message objects.
 */
package com.jalnovik.gg.wulielves.common.fragment;

import android.os.Message;

public abstract class MessageFragment extends BaseFragment{
    //消息处理
    public abstract void handleMessage(Message msg);
}
