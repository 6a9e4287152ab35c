/*
 * `AlertDialog` whose body is built in code: a title `TextView` above a scrolling content
 * `TextView`, stacked vertically inside padding given in dp. Callers get it from `create`, then
 * set the title, content, gravities and button texts. `show` hides the title when its text is
 * blank. Both buttons use the listener stored by `setOnClickListener`, and
 * `updateButtonCancelText` relabels the negative button through reflection on private
 * `AlertDialog` fields.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PromptDialog extends AlertDialog {

    private String url;

    /**
     * Last value passed to `setCancelable`, returned by `getCancelable`.
     */
    private boolean flag;

    private Context context;

    private TextView tvTatile;

    private TextView tv;

    private DialogInterface.OnClickListener listener;

    private PromptDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Converts dp to pixels. At density 2.0, the paddings of 25, 15, 25 and 10 dp become 50,
        // 30, 50 and 20 pixels.
        float scale = context.getResources().getDisplayMetrics().density;
        tvTatile = new TextView(context);
        tvTatile.setTextSize(18);
        tvTatile.setTextColor(Color.BLACK);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Lets long content scroll inside the `TextView`, with a vertical scrollbar.
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.setVerticalScrollBarEnabled(true);
        tv.setTextSize(16);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(tvTatile);
        linearLayout.addView(tv, lparams);
        setView(linearLayout, (int) (25 * scale), (int) (15 * scale), (int) (25 * scale), (int) (10 * scale));
    }

    public static PromptDialog create(Context context) {
        return new PromptDialog(context);
    }

    @Override
    public void dismiss() {
        // Guarded so that a dismiss before `show`, or a second dismiss, does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void setTitalText(String title) {
        tvTatile.setText(title);
    }

    public void setTitalGravity(int gravity) {
        tvTatile.setGravity(gravity);
    }

    public void setContentGravity(int gravity) {
        tv.setGravity(gravity);
    }

    public void setContentText(String context) {
        tv.setText(context);
    }

    public void setContentSize(float size) {
        tv.setTextSize(size);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        flag = cancelable;
    }

    public boolean getCancelable() {
        return flag;
    }

    /**
     * Stored only for callers to read back; nothing in this class uses it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void show() {
        // A title made only of whitespace counts as blank and is hidden.
        tvTatile.setVisibility(tvTatile.getText().toString().trim().equals("") ? View.GONE : View.VISIBLE);
        super.show();
    }

    public void setButtonCancelText(String first) {
        // `setButton` takes the listener as it is at this moment, so `setOnClickListener` must be
        // called first. A later listener does not reach a button that has already been set.
        setButton(Dialog.BUTTON_NEGATIVE, first, listener);
    }

    public void updateButtonCancelText(String cancel) {
        // Reads the `mAlert` field declared on the superclass, then that object's
        // `mButtonNegative`, then calls `setText(CharSequence)` declared two superclasses above
        // the button's runtime class. Only the four listed exception types are caught and printed,
        // which leaves the label unchanged; any other exception propagates.
        Class clazz = this.getClass();
        Class sup =  clazz.getSuperclass();
        try {
            Field field = sup.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object getField = field.get(this);
            Field field1 = getField.getClass().getDeclaredField("mButtonNegative");
            field1.setAccessible(true);
            Object getField1 = field1.get(getField);
            Class clazz1 = getField1.getClass();
            Method setText = clazz1.getSuperclass().getSuperclass().getDeclaredMethod("setText",CharSequence.class);
            setText.invoke(getField1,cancel);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setButtonDetermineText(String determination) {
        // Same ordering rule as the cancel button: the listener must be set before this call.
        setButton(Dialog.BUTTON_POSITIVE, determination, listener);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
