/*
 * Binds the door settings screen's ten view fields for Butter Knife. bind looks up each required
 * view by its layout id in the source and casts it to the declared type of the matching field.
 * unbind sets the same fields back to null. bind can only find the ids once the layout has been
 * inflated.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

import android.view.View;

import com.jalnovik.gg.wulielves.R;

public class DoorSetActivity$$ViewBinder<T extends com.jalnovik.gg.wulielves.device.lockdoor.DoorSetActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each pair first finds the view and then casts it to the type of the target field.
     * findRequiredView uses the quoted field description in its error when the id is missing from
     * the layout, so an id removed from the layout makes binding fail at once. The pairs do not
     * depend on each other's order, and the single local view is reused for every lookup.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
        target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
        view = finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
        target.removeDevice = finder.castView(view, R.id.remove_device, "field 'removeDevice'");
        view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
        target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
        view = finder.findRequiredView(source, R.id.door_uname, "field 'doorUname'");
        target.doorUname = finder.castView(view, R.id.door_uname, "field 'doorUname'");
        view = finder.findRequiredView(source, R.id.door_phone, "field 'doorPhone'");
        target.doorPhone = finder.castView(view, R.id.door_phone, "field 'doorPhone'");
        view = finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
        target.doorAddr = finder.castView(view, R.id.door_addr, "field 'doorAddr'");
        view = finder.findRequiredView(source, R.id.add_smoke_location, "field 'addSmokeLocation'");
        target.addSmokeLocation = finder.castView(view, R.id.add_smoke_location, "field 'addSmokeLocation'");
        view = finder.findRequiredView(source, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
        target.addLockdoorSubmit = finder.castView(view, R.id.add_lockdoor_submit, "field 'addLockdoorSubmit'");
        view = finder.findRequiredView(source, R.id.door_set_customtime, "field 'doorSetCustomtime'");
        target.doorSetCustomtime = finder.castView(view, R.id.door_set_customtime, "field 'doorSetCustomtime'");
        view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
        target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    }

    /**
     * This clears exactly the ten fields that bind sets, so the activity holds no view references
     * afterwards. Any field added to bind also needs a matching line here, or its view stays
     * referenced after unbind.
     */
    @Override public void unbind(T target) {
        target.backImg = null;
        target.removeDevice = null;
        target.doorDeviceName = null;
        target.doorUname = null;
        target.doorPhone = null;
        target.doorAddr = null;
        target.addSmokeLocation = null;
        target.addLockdoorSubmit = null;
        target.doorSetCustomtime = null;
        target.addLockdoorPhoneImg = null;
    }
}
