/*
 * Loading dialog that shows an animated drawable through Glide and closes when its layout is
 * tapped, unless taps outside were turned off through `setCanceledOnTouchOutside`.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnovik.gg.wulielves.R;

public class Loading extends Dialog implements View.OnClickListener {
	// 点击弹框以外 弹框是否消失
	private boolean cancel = true;

	public Loading(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.view_loaddialog);
		ImageView avloading = (ImageView) findViewById(R.id.dialog_load_avload);
		// Glide plays the drawable. `DiskCacheStrategy.ALL` keeps both the source and the decoded
		// data in its disk cache.
		Glide.with(context)
				.load(R.drawable.loding_gif)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(avloading);
		// Taps on the content layout go to `onClick`, which checks the `cancel` flag.
		findViewById(R.id.dialog_load_ly).setOnClickListener(this);
	}

	public Loading(Context context) {
		this(context, R.style.NoTitleDialogStyle);
	}

	public static Loading create(Context context) {
		return new Loading(context);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Mirrors the setting so taps on the dialog's own layout follow the same rule in
		// `onClick`.
		this.cancel = cancel;
	}

	@Override
	public void dismiss() {
		// Guarded so that a dismiss before `show`, or a second dismiss, does nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		if (cancel) {
			this.dismiss();
		}
	}
}
