/*
 * Dialog with a verification-code field, a password field and a code label that turns into a
 * 60-second countdown. Tapping the code label while no countdown is active sets `code` and passes
 * both field values to the listener as `CLICK_CODE`; the caller then starts the countdown with
 * `getCode`. Once a second, the runnable posts the remaining seconds to the handler, which shows
 * them until 0 resets the label and the flag. Confirm checks both fields before reporting
 * `CLICK_DETERMINE`, and `dismiss` stops any countdown.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;

public class PersonalDialog extends Dialog implements View.OnClickListener, DrawableEditText.OnDrawableClickListener {

	private Context context;

	public DrawableEditText dialog_personal_de_pwd;

	public EditText dialog_personal_et_code;

	public TextView dialog_personal_tv_cancel;

	public TextView dialog_personal_tv_determine;

	public View dialog_personal_layout;

	public TextView dialog_personal_tv_code;

	/**
	 * True from a code tap until the countdown reaches 0, `setCode(false)` is called, or the
	 * dialog is dismissed. While it is true, further code taps are ignored.
	 */
	public boolean code;

	public int time;

	private OnClickListener listener;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// `getCode` sets `time` to 60, so the messages carry 60, 59 and so on down to 1, shown
			// as "60s" through "1s". About 60 seconds later the 0 message restores the label,
			// clears `code` and removes the runnable's pending post.
			if ((int) msg.obj == 0) {
				code = false;
				dialog_personal_tv_code.setText(context.getString(R.string.personal_get_code));
				removeCallbacks(runnable);
			} else {
				dialog_personal_tv_code.setText(msg.obj + "s");
			}
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The message is queued before the next run is posted one second later. The 0 message
			// is therefore handled before that post fires and can cancel it.
			Message message = new Message();
			message.obj = time;
			handler.sendMessage(message);
			time--;
			handler.postDelayed(this, 1000);
		}
	};

	public PersonalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void show() {
		// The texts are set after `super.show` because the views are looked up in `onCreate`,
		// which runs during the first show. Each show resets the label and empties the code field.
		super.show();
		dialog_personal_tv_code.setText(context.getString(R.string.personal_get_code));
		dialog_personal_et_code.setText("");
	}

	@Override
	public void onDrawableClick(int position, DrawableEditText view) {
		// Switches between two input types. A type of exactly `TYPE_TEXT_VARIATION_PASSWORD`
		// becomes that flag combined with `TYPE_CLASS_TEXT`; any other type, the combined one
		// included, becomes the bare flag. The cursor is then moved back to the end of the text.
		int i = dialog_personal_de_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD ? (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) : InputType.TYPE_TEXT_VARIATION_PASSWORD;
		dialog_personal_de_pwd.setInputType(i);
		dialog_personal_de_pwd.setSelection(dialog_personal_de_pwd.getText().length());
	}

	public PersonalDialog(Context context) {
		this(context, R.style.PortraitDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_personal);
		dialog_personal_layout = this.findViewById(R.id.dialog_personal_layout);
		dialog_personal_et_code = (EditText) this.findViewById(R.id.dialog_personal_et_code);
		dialog_personal_tv_determine = (TextView) this.findViewById(R.id.dialog_personal_tv_determine);
		dialog_personal_de_pwd = (DrawableEditText) this.findViewById(R.id.dialog_personal_de_pwd);
		dialog_personal_tv_cancel = (TextView) this.findViewById(R.id.dialog_personal_tv_cancel);
		dialog_personal_tv_code = (TextView) this.findViewById(R.id.dialog_personal_tv_code);
		dialog_personal_layout.setOnClickListener(this);
		dialog_personal_tv_code.setOnClickListener(this);
		dialog_personal_tv_determine.setOnClickListener(this);
		dialog_personal_tv_cancel.setOnClickListener(this);
		dialog_personal_de_pwd.setOnDrawableClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		code = false;
		handler.removeCallbacks(runnable);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * If the caller calls neither this nor `setCode(false)` after a code tap, `code` stays true
	 * and further code taps are ignored until dismiss.
	 */
	public void getCode() {
		time = 60;
		handler.post(runnable);
	}

	/**
	 * Lets the caller clear the flag without running a countdown, so the next code tap is reported
	 * again.
	 */
	public void setCode(boolean code) {
		this.code = code;
	}

	@Override
	public void onClick(View view) {
		// Taps on the background layout are consumed and do nothing.
		if (view == dialog_personal_layout) {
		} else if (view == dialog_personal_tv_cancel) {
			this.dismiss();
		} else if (view == dialog_personal_tv_code) {
			if (!code && listener != null) {
				code = true;
				// The trimmed code field text goes in the `phone` parameter and the trimmed
				// password goes in `pwd`.
				listener.click(this, CLICK.CLICK_CODE, dialog_personal_et_code.getText().toString().trim(), dialog_personal_de_pwd.getText().toString().trim());
			}
		} else if (view == dialog_personal_tv_determine) {
			// The code field is checked first, then the password; the first empty one shows a
			// toast and stops. The dialog stays open after `CLICK_DETERMINE` as well.
			if (TextUtils.isEmpty(dialog_personal_et_code.getText().toString().trim())) {
				ToastUtils.makeText(context, R.string.personal_code_null);
				return;
			} else if (TextUtils.isEmpty(dialog_personal_de_pwd.getText().toString().trim())) {
				ToastUtils.makeText(context, R.string.personal_input_pwd);
				return;
			}
			if (listener != null)
				listener.click(this, CLICK.CLICK_DETERMINE, dialog_personal_et_code.getText().toString().trim(), dialog_personal_de_pwd.getText().toString().trim());
		}
	}

	public enum CLICK {
		CLICK_CODE, CLICK_DETERMINE
	}

	public interface OnClickListener {
		void click(Dialog dialog, CLICK click, String phone, String pwd);
	}
}
