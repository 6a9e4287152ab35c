/*
 * Connects the device activation screen to its layout. bind finds each required view by id and
 * assigns it to the target's field with its declared type. The area text, back icon and activate
 * text also get a click listener that forwards to target.viewClick. unbind nulls all seven fields
 * set in bind.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

@SuppressWarnings("unchecked")
public class InfraredSignAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.infrared.act.InfraredSignAct> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The four input fields get no click listener. Icon taps on the contact name field are
		// handled by the activity through DrawableEditText instead.
		view = finder.findRequiredView(source, R.id.infaredsign_et_contactname, "field 'etContactName'");
		target.etContactName = finder.castView(view, R.id.infaredsign_et_contactname, "field 'etContactName'");
		view = finder.findRequiredView(source, R.id.infaredsign_et_contactphone, "field 'etContactPhone'");
		target.etContactPhone = finder.castView(view, R.id.infaredsign_et_contactphone, "field 'etContactPhone'");
		view = finder.findRequiredView(source, R.id.infaredsign_et_address, "field 'etAddress'");
		target.etAddress = finder.castView(view, R.id.infaredsign_et_address, "field 'etAddress'");
		view = finder.findRequiredView(source, R.id.infaredsign_et_name, "field 'etName'");
		target.etName = finder.castView(view, R.id.infaredsign_et_name, "field 'etName'");
		// A missing id makes findRequiredView fail, naming both the field and viewClick in its
		// message.
		view = finder.findRequiredView(source, R.id.infaredsign_tv_area, "field 'tvArea' and method 'viewClick'");
		target.tvArea = finder.castView(view, R.id.infaredsign_tv_area, "field 'tvArea'");
		// Each listener is debounced, so rapid repeat taps on activate reach viewClick once.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.viewClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.infaredsign_iv_break, "field 'ivBreak' and method 'viewClick'");
		target.ivBreak = finder.castView(view, R.id.infaredsign_iv_break, "field 'ivBreak'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.viewClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.infaredsign_tv_activation, "field 'tvActivation' and method 'viewClick'");
		target.tvActivation = finder.castView(view, R.id.infaredsign_tv_activation, "field 'tvActivation'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.viewClick(p0);
				}
			});
	}

	@Override
	public void unbind(T target) {
		target.etContactName = null;
		target.etContactPhone = null;
		target.etAddress = null;
		target.etName = null;
		target.tvArea = null;
		target.ivBreak = null;
		target.tvActivation = null;
	}
}
