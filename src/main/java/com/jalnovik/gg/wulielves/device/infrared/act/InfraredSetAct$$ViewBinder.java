/*
 * Connects the infrared settings screen to its layout. bind looks up each required view by
 * resource id and stores it in the matching field of the target activity. The back icon, area
 * text, save text and contact-picker icon each also get a click listener that forwards to
 * target.onClick. unbind clears the same eight fields.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

@SuppressWarnings("unchecked")
public class InfraredSetAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.infrared.act.InfraredSetAct> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description if the id is missing from the
		// target's layout, so every field listed here must exist there; castView then converts the
		// view to the field's declared type.
		view = finder.findRequiredView(source, R.id.infaredset_iv_break, "field 'ivBreak' and method 'onClick'");
		target.ivBreak = finder.castView(view, R.id.infaredset_iv_break, "field 'ivBreak'");
		// DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
		// double tap on save reaches onClick once. Every listener here calls the same onClick,
		// which tells the views apart by identity.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.infaredset_tv_area, "field 'tvArea' and method 'onClick'");
		target.tvArea = finder.castView(view, R.id.infaredset_tv_area, "field 'tvArea'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.infaredset_tv_preservation, "field 'tvPreservation' and method 'onClick'");
		target.tvPreservation = finder.castView(view, R.id.infaredset_tv_preservation, "field 'tvPreservation'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
		// The four text inputs get a field but no listener; the activity only reads their text
		// when save is pressed.
		view = finder.findRequiredView(source, R.id.infaredset_et_detailed, "field 'etDetailed'");
		target.etDetailed = finder.castView(view, R.id.infaredset_et_detailed, "field 'etDetailed'");
		view = finder.findRequiredView(source, R.id.infaredset_et_devicename, "field 'etDevicename'");
		target.etDevicename = finder.castView(view, R.id.infaredset_et_devicename, "field 'etDevicename'");
		view = finder.findRequiredView(source, R.id.infaredset_et_name, "field 'etName'");
		target.etName = finder.castView(view, R.id.infaredset_et_name, "field 'etName'");
		view = finder.findRequiredView(source, R.id.infaredset_et_phone, "field 'etPhone'");
		target.etPhone = finder.castView(view, R.id.infaredset_et_phone, "field 'etPhone'");
		view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg' and method 'onClick'");
		target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
	}

	@Override
	public void unbind(T target) {
		target.ivBreak = null;
		target.tvArea = null;
		target.tvPreservation = null;
		target.etDetailed = null;
		target.etDevicename = null;
		target.etName = null;
		target.etPhone = null;
		target.addLockdoorPhoneImg = null;
	}
}
