/*
 * Looks up each of the five views the contact screen uses in the given source by resource id and
 * assigns it, cast, to the matching field of SmokeContactActivity. unbind sets those same fields
 * back to null. ButterKnife.bind(this) in the activity's onCreate reaches bind, so the fields can
 * be used only after that call.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SmokeContactActivity$$ViewBinder<T extends SmokeContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, so the failure happens at bind time. The
    // quoted string names the field in that error.
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.remove_contact, "field 'removeContact'");
    target.removeContact = finder.castView(view, R.id.remove_contact, "field 'removeContact'");
    view = finder.findRequiredView(source, R.id.contact_list, "field 'contactList'");
    target.contactList = finder.castView(view, R.id.contact_list, "field 'contactList'");
    view = finder.findRequiredView(source, R.id.add_contact_submit, "field 'addContactSubmit'");
    target.addContactSubmit = finder.castView(view, R.id.add_contact_submit, "field 'addContactSubmit'");
    view = finder.findRequiredView(source, R.id.backgound_relativelayout, "field 'backgoundRelativelayout'");
    target.backgoundRelativelayout = finder.castView(view, R.id.backgound_relativelayout, "field 'backgoundRelativelayout'");
  }

  @Override public void unbind(T target) {
    // Clears the same five fields that bind assigned, so a new field has to be added in both
    // methods.
    target.backImg = null;
    target.removeContact = null;
    target.contactList = null;
    target.addContactSubmit = null;
    target.backgoundRelativelayout = null;
  }
}
