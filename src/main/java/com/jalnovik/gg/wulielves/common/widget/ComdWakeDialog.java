/*
 * Centered, untitled dialog that shows a caller-supplied string followed by a fixed string
 * resource, with one button that only dismisses it. The constructor inflates the layout, wires the
 * button and sizes the window to full width and content height. setConStr fills the message and
 * can be called any time after construction.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;

public class ComdWakeDialog extends Dialog {
    private Context context;
    private TextView not_pass_login_context;

    public ComdWakeDialog(@NonNull Context context) {
        super(context, R.style.AddContactDialog);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root drops the layout root's own size parameters, which is why the window size is
        // set explicitly below.
        View calendarView = layoutInflater.inflate(R.layout.cmd_wake_up, null);

        TextView but_yes = calendarView.findViewById(R.id.but_yes);
        not_pass_login_context = calendarView.findViewById(R.id.not_pass_login_context);

        but_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(calendarView);
        Window startWindow = getWindow();
        startWindow.setGravity(Gravity.CENTER);
        // Applied after setContentView so it overrides the size the theme would give the window.
        startWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startWindow.setWindowAnimations(R.style.view_animation);
    }

    public void setConStr(String conStr) {
        // Joins with a full-width comma, so "abc" shows as "abc，" followed by the resource text.
        not_pass_login_context.setText(conStr + "，" + context.getString(R.string.cmd_wake_up_log));
    }
}
