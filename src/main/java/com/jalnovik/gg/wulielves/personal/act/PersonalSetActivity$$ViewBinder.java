/*
 * Wires PersonalSetActivity's list, back arrow and sign-out text from its layout into the
 * activity's fields, and sends clicks on the arrow and the text to view_click. bind must run after
 * the layout is set, and unbind clears the fields again.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class PersonalSetActivity$$ViewBinder<T extends PersonalSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text only names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.personalset_lv_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.personalset_lv_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.personalset_iv_break, "field 'ivBreak' and method 'view_click'");
    target.ivBreak = finder.castView(view, R.id.personalset_iv_break, "field 'ivBreak'");
    // The debouncing listener ignores clicks that come in quick succession after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.view_click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_tv_outsign, "field 'tv_outsign' and method 'view_click'");
    target.tv_outsign = finder.castView(view, R.id.personal_tv_outsign, "field 'tv_outsign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.view_click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views.
    target.listView = null;
    target.ivBreak = null;
    target.tv_outsign = null;
  }
}
