package com.jalnovik.gg.wulielves.common.util;

import android.content.Context;
import android.os.Handler;

/**
 * Sends a what (and an optional obj) to a screen's Handler, and shows short toasts.
 */
public class MessageUtil {

    public static void uiMessage(Handler handler, int what) {
        uiMessage(handler, what, null);
    }

    /**
     * A null handler is ignored: presenters drop theirs on destroy while callbacks may still arrive.
     */
    public static void uiMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void showToastMessage(Context context, String text) {
        ToastUtils.makeText(context, text);
    }
}
