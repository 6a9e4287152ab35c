/*
 * Single callback through which an implementer receives android.os.Message objects.
 */
package com.jalnovik.gg.wulielves.common.comm;

import android.os.Message;

public interface IMessage {
    void handleMessage(Message msg);
}
