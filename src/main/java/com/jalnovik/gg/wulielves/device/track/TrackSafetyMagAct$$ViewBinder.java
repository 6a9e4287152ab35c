/*
 * Fills the seven view fields of a TrackSafetyMagAct from its layout and clears them again. bind
 * looks up each view by resource id with findRequiredView, then casts it to the field's type with
 * castView. The quoted text names the field in the error ButterKnife raises when a view is absent
 * or has the wrong type. unbind nulls the same seven fields, so the two methods must stay in step.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class TrackSafetyMagAct$$ViewBinder<T extends TrackSafetyMagAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reused for every lookup. Binding stops at the first view that cannot be
   * found or cast, and any fields after it are left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_relativelayout, "field 'titleRelativelayout'");
    target.titleRelativelayout = finder.castView(view, R.id.title_relativelayout, "field 'titleRelativelayout'");
    view = finder.findRequiredView(source, R.id.add_contact_submit, "field 'addContactSubmit'");
    target.addContactSubmit = finder.castView(view, R.id.add_contact_submit, "field 'addContactSubmit'");
    view = finder.findRequiredView(source, R.id.backgound_relativelayout, "field 'backgoundRelativelayout'");
    target.backgoundRelativelayout = finder.castView(view, R.id.backgound_relativelayout, "field 'backgoundRelativelayout'");
    view = finder.findRequiredView(source, R.id.remove_contact, "field 'removeContact'");
    target.removeContact = finder.castView(view, R.id.remove_contact, "field 'removeContact'");
    view = finder.findRequiredView(source, R.id.contact_list, "field 'contactList'");
    target.contactList = finder.castView(view, R.id.contact_list, "field 'contactList'");
  }

  /**
   * Drops the activity's references to its views. Any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.titleText = null;
    target.titleRelativelayout = null;
    target.addContactSubmit = null;
    target.backgoundRelativelayout = null;
    target.removeContact = null;
    target.contactList = null;
  }
}
