/*
 * Looks up each of the eight required views of an AddTrackAct by its layout id and stores the
 * result, cast to the field's declared type, into the matching field of the target; unbind then
 * clears those same eight fields. bind has to run once the target's layout is in place, because
 * every lookup is a required one and the quoted description names the field in the error raised
 * when a view is missing.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class AddTrackAct$$ViewBinder<T extends AddTrackAct> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * A single local variable is reused for every lookup, and each cast result goes straight into
   * its field, so the order of the pairs does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    // castView infers its return type from the assigned field, so an ImageView field receives an
    // ImageView.
    target.addlockdoorIvBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    view = finder.findRequiredView(source, R.id.add_map_user_img_str, "field 'addMapUserImgStr'");
    target.addMapUserImgStr = finder.castView(view, R.id.add_map_user_img_str, "field 'addMapUserImgStr'");
    view = finder.findRequiredView(source, R.id.add_map_user_img, "field 'addMapUserImg'");
    target.addMapUserImg = finder.castView(view, R.id.add_map_user_img, "field 'addMapUserImg'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    target.addlockdoorEtName = finder.castView(view, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    view = finder.findRequiredView(source, R.id.add_map_contactname, "field 'addMapContactname'");
    target.addMapContactname = finder.castView(view, R.id.add_map_contactname, "field 'addMapContactname'");
    view = finder.findRequiredView(source, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    target.addLockdoorPhoneImg = finder.castView(view, R.id.add_lockdoor_phone_img, "field 'addLockdoorPhoneImg'");
    view = finder.findRequiredView(source, R.id.add_map_contactphone, "field 'addMapContactphone'");
    target.addMapContactphone = finder.castView(view, R.id.add_map_contactphone, "field 'addMapContactphone'");
    view = finder.findRequiredView(source, R.id.add_map_submit, "field 'addMapSubmit'");
    target.addMapSubmit = finder.castView(view, R.id.add_map_submit, "field 'addMapSubmit'");
  }

  /**
   * Nulls exactly the fields set in bind so that the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.addlockdoorIvBreak = null;
    target.addMapUserImgStr = null;
    target.addMapUserImg = null;
    target.addlockdoorEtName = null;
    target.addMapContactname = null;
    target.addLockdoorPhoneImg = null;
    target.addMapContactphone = null;
    target.addMapSubmit = null;
  }
}
