/*
 * Wires each widget field of the add-device screen to its view in the layout, and clears the
 * fields again. bind looks up eight views by resource id in the given source and casts each one to
 * its field's type. The quoted field name goes into the error ButterKnife raises when an id is
 * missing or the view has the wrong type. unbind sets the same eight fields back to null, so the
 * views are no longer referenced once the screen is unbound.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class AddLandMagneticAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.magnetic.AddLandMagneticAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not hand back null, so a layout without this id fails here at bind
    // time rather than later at first use.
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    target.addlockdoorIvBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    target.addlockdoorEtName = finder.castView(view, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactname, "field 'addlockdoorEtContactname'");
    target.addlockdoorEtContactname = finder.castView(view, R.id.addlockdoor_et_contactname, "field 'addlockdoorEtContactname'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_contactphone, "field 'addlockdoorEtContactphone'");
    target.addlockdoorEtContactphone = finder.castView(view, R.id.addlockdoor_et_contactphone, "field 'addlockdoorEtContactphone'");
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_area, "field 'addlockdoorTvArea'");
    target.addlockdoorTvArea = finder.castView(view, R.id.addlockdoor_tv_area, "field 'addlockdoorTvArea'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_address, "field 'addlockdoorEtAddress'");
    target.addlockdoorEtAddress = finder.castView(view, R.id.addlockdoor_et_address, "field 'addlockdoorEtAddress'");
    view = finder.findRequiredView(source, R.id.addlockdoor_tv_activation, "field 'addlockdoorTvActivation'");
    target.addlockdoorTvActivation = finder.castView(view, R.id.addlockdoor_tv_activation, "field 'addlockdoorTvActivation'");
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
  }

  @Override public void unbind(T target) {
    // The fields cleared here are the same set that bind fills, so any field added to bind needs a
    // matching null line here.
    target.addlockdoorIvBreak = null;
    target.addlockdoorEtName = null;
    target.addlockdoorEtContactname = null;
    target.addlockdoorEtContactphone = null;
    target.addlockdoorTvArea = null;
    target.addlockdoorEtAddress = null;
    target.addlockdoorTvActivation = null;
    target.addLockdoorPhoneImg = null;
  }
}
