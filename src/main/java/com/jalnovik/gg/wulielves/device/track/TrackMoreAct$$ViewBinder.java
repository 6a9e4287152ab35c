/*
 * Attaches the views of a TrackMoreAct screen to its fields and clears them again. bind looks up
 * each of the seven views by resource id in the given source and casts it to the field's declared
 * type, and unbind sets the same seven fields back to null. bind must run before the activity
 * touches any of these fields.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class TrackMoreAct$$ViewBinder<T extends TrackMoreAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name is what its error message reports.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.remove_device, "field 'removeDevice'");
    target.removeDevice = finder.castView(view, R.id.remove_device, "field 'removeDevice'");
    view = finder.findRequiredView(source, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    target.smokeMoreBasic = finder.castView(view, R.id.smoke_more_basic, "field 'smokeMoreBasic'");
    view = finder.findRequiredView(source, R.id.smoke_more_user, "field 'smokeMoreUser'");
    target.smokeMoreUser = finder.castView(view, R.id.smoke_more_user, "field 'smokeMoreUser'");
    view = finder.findRequiredView(source, R.id.track_type_title, "field 'trackTypeTitle'");
    target.trackTypeTitle = finder.castView(view, R.id.track_type_title, "field 'trackTypeTitle'");
    view = finder.findRequiredView(source, R.id.track_type_img, "field 'trackTypeImg'");
    target.trackTypeImg = finder.castView(view, R.id.track_type_img, "field 'trackTypeImg'");
    view = finder.findRequiredView(source, R.id.track_contact_mag, "field 'trackContactMag'");
    target.trackContactMag = finder.castView(view, R.id.track_contact_mag, "field 'trackContactMag'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released once the target is unbound, so any later
    // use of these fields sees null.
    target.backImg = null;
    target.removeDevice = null;
    target.smokeMoreBasic = null;
    target.smokeMoreUser = null;
    target.trackTypeTitle = null;
    target.trackTypeImg = null;
    target.trackContactMag = null;
  }
}
