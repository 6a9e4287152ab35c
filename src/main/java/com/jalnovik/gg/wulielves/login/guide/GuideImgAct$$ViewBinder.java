/*
 * Binds the seven view fields of a GuideImgAct to layout views and nulls them on unbind. These are
 * the pager, the skip and submit texts, three page dots and the layout that holds the dots.
 */
package com.jalnovik.gg.wulielves.login.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class GuideImgAct$$ViewBinder<T extends com.jalnovik.gg.wulielves.login.guide.GuideImgAct> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from source, and castView fails if the view does
   * not match the field's declared type. The quoted text names the field in that error. Each
   * lookup is independent, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.skip_guide, "field 'skipGuide'");
    target.skipGuide = finder.castView(view, R.id.skip_guide, "field 'skipGuide'");
    view = finder.findRequiredView(source, R.id.guide_point_one, "field 'guidePointOne'");
    target.guidePointOne = finder.castView(view, R.id.guide_point_one, "field 'guidePointOne'");
    view = finder.findRequiredView(source, R.id.guide_point_two, "field 'guidePointTwo'");
    target.guidePointTwo = finder.castView(view, R.id.guide_point_two, "field 'guidePointTwo'");
    view = finder.findRequiredView(source, R.id.guide_point_three, "field 'guidePointThree'");
    target.guidePointThree = finder.castView(view, R.id.guide_point_three, "field 'guidePointThree'");
    view = finder.findRequiredView(source, R.id.guide_point_layout, "field 'guidePointLayout'");
    target.guidePointLayout = finder.castView(view, R.id.guide_point_layout, "field 'guidePointLayout'");
    view = finder.findRequiredView(source, R.id.guide_sub, "field 'guideSub'");
    target.guideSub = finder.castView(view, R.id.guide_sub, "field 'guideSub'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity keeps no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.skipGuide = null;
    target.guidePointOne = null;
    target.guidePointTwo = null;
    target.guidePointThree = null;
    target.guidePointLayout = null;
    target.guideSub = null;
  }
}
