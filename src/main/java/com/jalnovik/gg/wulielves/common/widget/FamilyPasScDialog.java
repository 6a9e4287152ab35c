/*
 * Dialog that shows a fixed success prefix followed by a value passed in, with one button that
 * only dismisses it. The constructor builds the same centered, full-width, untitled window from
 * the cmd_wake_up layout as the other dialogs. setConStr must be called after construction, since
 * it writes into the view bound there.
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

public class FamilyPasScDialog extends Dialog {
    private Context context;
    private TextView not_pass_login_context;

    private String conStr;

    public FamilyPasScDialog(@NonNull Context context) {
        super(context, R.style.AddContactDialog);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View calendarView = layoutInflater.inflate(R.layout.cmd_wake_up, null);

        TextView but_yes = calendarView.findViewById(R.id.but_yes);
        not_pass_login_context = calendarView.findViewById(R.id.not_pass_login_context);

        but_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(calendarView);
        Window startWindow = getWindow();
        startWindow.setGravity(Gravity.CENTER);
        startWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startWindow.setWindowAnimations(R.style.view_animation);
    }

    public void setConStr(String conStr) {
        this.conStr = conStr;
        // For example, setConStr("1234") shows the prefix followed by 1234, and a null argument
        // shows the text "null".
        not_pass_login_context.setText("指令下发成功，开门密码为：" + conStr);
    }
}
