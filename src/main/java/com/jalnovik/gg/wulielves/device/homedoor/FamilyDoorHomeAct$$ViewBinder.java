/*
 * Connects each of the fifteen view fields of FamilyDoorHomeAct to the view with the matching id
 * in the given source, and clears those fields again. The activity calls ButterKnife.bind right
 * after setContentView, so every id is already in the inflated layout when bind runs. unbind drops
 * every reference so the activity no longer holds its views. Because the fields are assigned
 * directly from this class, they cannot be private in the activity.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class FamilyDoorHomeAct$$ViewBinder<T extends FamilyDoorHomeAct> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of lines handles one field. findRequiredView looks the id up in source and fails
     * with the quoted field description if the id is absent. castView then casts the view to the
     * field's declared type and fails with the same description if the type does not match. A
     * layout that lacks any of these ids therefore stops the whole bind instead of leaving a field
     * null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
        target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
        view = finder.findRequiredView(source, R.id.door_device_name, "field 'doorDeviceName'");
        target.doorDeviceName = finder.castView(view, R.id.door_device_name, "field 'doorDeviceName'");
        view = finder.findRequiredView(source, R.id.door_set_img, "field 'doorSetImg'");
        target.doorSetImg = finder.castView(view, R.id.door_set_img, "field 'doorSetImg'");
        view = finder.findRequiredView(source, R.id.door_state_text, "field 'doorStateText'");
        target.doorStateText = finder.castView(view, R.id.door_state_text, "field 'doorStateText'");
        view = finder.findRequiredView(source, R.id.door_addr, "field 'doorAddr'");
        target.doorAddr = finder.castView(view, R.id.door_addr, "field 'doorAddr'");
        view = finder.findRequiredView(source, R.id.door_battery_img, "field 'doorBatteryImg'");
        target.doorBatteryImg = finder.castView(view, R.id.door_battery_img, "field 'doorBatteryImg'");
        view = finder.findRequiredView(source, R.id.door_battery_text, "field 'doorBatteryText'");
        target.doorBatteryText = finder.castView(view, R.id.door_battery_text, "field 'doorBatteryText'");
        view = finder.findRequiredView(source, R.id.door_up_time, "field 'doorUpTime'");
        target.doorUpTime = finder.castView(view, R.id.door_up_time, "field 'doorUpTime'");
        view = finder.findRequiredView(source, R.id.door_open_time, "field 'doorOpenTime'");
        target.doorOpenTime = finder.castView(view, R.id.door_open_time, "field 'doorOpenTime'");
        view = finder.findRequiredView(source, R.id.door_record_text, "field 'doorRecordText'");
        target.doorRecordText = finder.castView(view, R.id.door_record_text, "field 'doorRecordText'");
        view = finder.findRequiredView(source, R.id.door_state_img, "field 'doorStateImg'");
        target.doorStateImg = finder.castView(view, R.id.door_state_img, "field 'doorStateImg'");
        view = finder.findRequiredView(source, R.id.door_state_title, "field 'doorStateTitle'");
        target.doorStateTitle = finder.castView(view, R.id.door_state_title, "field 'doorStateTitle'");
        view = finder.findRequiredView(source, R.id.device_imei_no, "field 'deviceImeiNo'");
        target.deviceImeiNo = finder.castView(view, R.id.device_imei_no, "field 'deviceImeiNo'");
        view = finder.findRequiredView(source, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
        target.infaredhomeIvOpen = finder.castView(view, R.id.infaredhome_iv_open, "field 'infaredhomeIvOpen'");
        view = finder.findRequiredView(source, R.id.tem_password_bt, "field 'temPasswordBt'");
        target.temPasswordBt = finder.castView(view, R.id.tem_password_bt, "field 'temPasswordBt'");
    }

    /**
     * Sets to null exactly the fields that bind assigned, in the same order. A field added to bind
     * needs a matching line here, or its view stays referenced after unbinding.
     */
    @Override public void unbind(T target) {
        target.backImg = null;
        target.doorDeviceName = null;
        target.doorSetImg = null;
        target.doorStateText = null;
        target.doorAddr = null;
        target.doorBatteryImg = null;
        target.doorBatteryText = null;
        target.doorUpTime = null;
        target.doorOpenTime = null;
        target.doorRecordText = null;
        target.doorStateImg = null;
        target.doorStateTitle = null;
        target.deviceImeiNo = null;
        target.infaredhomeIvOpen = null;
        target.temPasswordBt = null;
    }
}
