/*
 * Connects the five view fields of InfraredRemindAct to its layout by id, including the list of
 * reminder periods and the layout whose background is dimmed in delete mode, and clears them again
 * in unbind.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class InfraredRemindAct$$ViewBinder<T extends InfraredRemindAct> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is missing, and castView
   * converts each view to the type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  /**
   * Nulls each bound field so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.removeContact = null;
    target.contactList = null;
    target.addContactSubmit = null;
    target.backgoundRelativelayout = null;
  }
}
