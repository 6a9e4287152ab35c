/*
 * Wires the home screen's views into a HomeFragment. bind looks up each view by resource id in the
 * source, casts it to the field's type and stores it on the target. It also gives each of the five
 * clickable views a debouncing listener that forwards to view_click. unbind clears the same eleven
 * fields, so the fragment drops its view references once its view is gone. HomeFragment reaches
 * these through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so the
 * fields are only usable between those two calls.
 */
package com.jalnovik.gg.wulielves.common.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.widget.CircleIndicator;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is not in the inflated
    // layout, so a layout mismatch fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.home_recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.home_recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.home_iv_personal, "field 'home_iv_personal' and method 'view_click'");
    target.home_iv_personal = finder.castView(view, R.id.home_iv_personal, "field 'home_iv_personal'");
    // Clicks that follow too closely on another are dropped by the debouncing listener. All five
    // listeners call the same view_click, which tells the sources apart by comparing the clicked
    // view with the bound fields.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.view_click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_tv_prompt, "field 'tvPrompt'");
    target.tvPrompt = finder.castView(view, R.id.home_tv_prompt, "field 'tvPrompt'");
    view = finder.findRequiredView(source, R.id.home_tv_adddev, "field 'tv_adddev' and method 'view_click'");
    target.tv_adddev = finder.castView(view, R.id.home_tv_adddev, "field 'tv_adddev'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.view_click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_tv_unremovedev, "field 'home_tv_unremovedev' and method 'view_click'");
    target.home_tv_unremovedev = finder.castView(view, R.id.home_tv_unremovedev, "field 'home_tv_unremovedev'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.view_click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_tv_removedev, "field 'tv_removedev' and method 'view_click'");
    target.tv_removedev = finder.castView(view, R.id.home_tv_removedev, "field 'tv_removedev'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.view_click(p0);
        }
      });
    // fgView, home_ly_adddev and home_shadow are declared as plain View, so the found view is
    // stored without a cast.
    view = finder.findRequiredView(source, R.id.home_fg_view, "field 'fgView'");
    target.fgView = view;
    view = finder.findRequiredView(source, R.id.home_ly_adddev, "field 'home_ly_adddev'");
    target.home_ly_adddev = view;
    view = finder.findRequiredView(source, R.id.home_shadow, "field 'home_shadow'");
    target.home_shadow = view;
    view = finder.findRequiredView(source, R.id.home_iv_set, "field 'home_iv_set' and method 'view_click'");
    target.home_iv_set = finder.castView(view, R.id.home_iv_set, "field 'home_iv_set'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.view_click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_indicator, "field 'home_indicator'");
    target.home_indicator = finder.castView(view, R.id.home_indicator, "field 'home_indicator'");
  }

  /**
   * Only the fragment's references are cleared here; the listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.home_iv_personal = null;
    target.tvPrompt = null;
    target.tv_adddev = null;
    target.home_tv_unremovedev = null;
    target.tv_removedev = null;
    target.fgView = null;
    target.home_ly_adddev = null;
    target.home_shadow = null;
    target.home_iv_set = null;
    target.home_indicator = null;
  }
}
