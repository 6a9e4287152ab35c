/*
 * Connects FeedbackActivity's bound fields to the views of its inflated layout and routes clicks
 * on the back image and the submit text to the activity's view_click. bind must run after the
 * layout is set, since each lookup is required and fails for a missing id. unbind clears the same
 * five fields so the activity no longer references its views.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one local view is reused for every lookup, so each click listener has to be attached
    // right after its own lookup and before view is reassigned.
    view = finder.findRequiredView(source, R.id.feedback_iv_break, "field 'ivBreak' and method 'view_click'");
    target.ivBreak = finder.castView(view, R.id.feedback_iv_break, "field 'ivBreak'");
    // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards them to
    // view_click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.feedback_et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.feedback_et_phone, "field 'feedback_et_phone'");
    target.feedback_et_phone = finder.castView(view, R.id.feedback_et_phone, "field 'feedback_et_phone'");
    view = finder.findRequiredView(source, R.id.feedback_et_describe, "field 'feedback_et_describe'");
    target.feedback_et_describe = finder.castView(view, R.id.feedback_et_describe, "field 'feedback_et_describe'");
    view = finder.findRequiredView(source, R.id.feedback_tv_hold, "field 'feedback_tv_hold' and method 'view_click'");
    target.feedback_tv_hold = finder.castView(view, R.id.feedback_tv_hold, "field 'feedback_tv_hold'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.view_click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivBreak = null;
    target.et_email = null;
    target.feedback_et_phone = null;
    target.feedback_et_describe = null;
    target.feedback_tv_hold = null;
  }
}
