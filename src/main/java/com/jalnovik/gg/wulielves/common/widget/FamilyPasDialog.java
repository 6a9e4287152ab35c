/*
 * Dialog that collects text from the user and passes it to a callback when the button is tapped,
 * then closes. It reuses the cmd_wake_up layout but binds not_pass_login_context as an EditText,
 * so that view must be an EditText for the assignment to succeed. The window is set up like the
 * other dialogs in this package: untitled, centered, full width and as tall as its content.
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
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;

public class FamilyPasDialog extends Dialog {
    private Context context;
    private EditText not_pass_login_context;

    /**
     * Must be set through setClicklistener before the button is tapped, because the click handler
     * calls it without a null check.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        /**
         * Receives the field's text exactly as typed, which may be an empty string.
         */
        void conLlink(String content);
    }

    public void setClicklistener(ClickListenerInterface clicklistener) {
        this.clickListenerInterface = clicklistener;

    }

    public FamilyPasDialog(@NonNull Context context) {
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
                // Reads the text when the button is tapped, so the callback sees the latest input.
                // dismiss runs only after the callback returns.
                clickListenerInterface.conLlink(not_pass_login_context.getText().toString());
                dismiss();
            }
        });

        // Must precede setContentView, because a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(calendarView);
        Window startWindow = getWindow();
        startWindow.setGravity(Gravity.CENTER);
        // Full width by content height, placed at the screen center by the gravity set above.
        startWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startWindow.setWindowAnimations(R.style.view_animation);
    }
}
