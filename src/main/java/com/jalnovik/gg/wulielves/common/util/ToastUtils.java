/*
 * Shows short toasts through one shared static Toast. A new message replaces the text of the
 * existing toast instead of queueing another.
 */
package com.jalnovik.gg.wulielves.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToastUtils;

    public static void makeText(Context context, CharSequence text) {
        if (mToastUtils == null) {
            // Uses the application context because the Toast lives in a static field for as long
            // as the process runs.
            mToastUtils = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToastUtils.setText(text);
            mToastUtils.setDuration(Toast.LENGTH_SHORT);
        }
        mToastUtils.show();
    }

    public static void makeText(Context context, int text) {
        if (mToastUtils == null) {
            // This overload first resolves the int as a string resource id.
            mToastUtils = Toast.makeText(context.getApplicationContext(), context.getResources().getString(text), Toast.LENGTH_SHORT);
        } else {
            mToastUtils.setText(context.getResources().getString(text));
            mToastUtils.setDuration(Toast.LENGTH_SHORT);
        }
        mToastUtils.show();
    }

}
