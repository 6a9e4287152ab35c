/*
 * Picker dialog with a camera item and a phone item, built through `create` with
 * `PortraitDialogStyle`. `onCreate` wires the background layout and the three text items to
 * `onClick`, which reports the chosen item to the listener if one is set and then closes the
 * dialog.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;

public class PersonalPortraitDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private View mLinear;

	private View mCamera;

	private TextView mPhone;

	private TextView mCancel;

	private OnDialogItemClicklistener mListener;

	private PersonalPortraitDialog(Context context) {
		super(context, R.style.PortraitDialogStyle);
		mContext = context;
	}

	private PersonalPortraitDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_portrait);
		mLinear = this.findViewById(R.id.dialog_portrait_layout);
		mLinear.setOnClickListener(this);
		mCamera = this.findViewById(R.id.dialog_portrait_tv_camera);
		mPhone = (TextView) this.findViewById(R.id.dialog_portrait_tv_phone);
		mCancel = (TextView) this.findViewById(R.id.dialog_portrait_tv_cancel);
		mCamera.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Background and cancel taps report nothing but still reach the dismiss below, as every
		// handled tap does.
		if (v == mLinear) {
		} else if (v == mCamera) {
			if (mListener != null) {
				mListener.onDialogItemClick(0);
			}
		} else if (v == mPhone) {
			if (mListener != null) {
				mListener.onDialogItemClick(1);
			}
		}
		this.dismiss();
	}

	public static PersonalPortraitDialog create(Context context) {
		return new PersonalPortraitDialog(context);
	}

	public void setOnDialogItemClicklistener(OnDialogItemClicklistener listener) {
		mListener = listener;
	}

	/**
	 * `position` is 0 for the camera item and 1 for the phone item. It is delivered before the
	 * dialog closes.
	 */
	public interface OnDialogItemClicklistener {
		public void onDialogItemClick(int position);
	}
}
