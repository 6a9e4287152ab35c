/*
 * Connects TrackModeAct's fifteen view fields to its layout. bind looks up each required view by
 * resource id in the source, casts it to the field's declared type and assigns it; unbind clears
 * the same fifteen fields to null. The activity's onCreate relies on bind having filled them
 * before init and initClick touch any of them.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class TrackModeAct$$ViewBinder<T extends TrackModeAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in a fixed order, one view per field; findRequiredView throws on the first id
   * not found in the source, so the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is paired with a text naming the target field, which the finder puts in its error
    // message when the view is absent or of another type.
    view = finder.findRequiredView(source, R.id.infaredsign_iv_break, "field 'infaredsignIvBreak'");
    target.infaredsignIvBreak = (ImageView) finder.castView(view, R.id.infaredsign_iv_break, "field 'infaredsignIvBreak'");
    view = finder.findRequiredView(source, R.id.mode_head_image, "field 'modeHeadImage'");
    target.modeHeadImage = (ImageView) finder.castView(view, R.id.mode_head_image, "field 'modeHeadImage'");
    view = finder.findRequiredView(source, R.id.standard_mode, "field 'standardMode'");
    target.standardMode = (TextView) finder.castView(view, R.id.standard_mode, "field 'standardMode'");
    // The four mode images bound here and below are the views TrackModeAct attaches click
    // listeners to and marks with yes_choose or no_choose.
    view = finder.findRequiredView(source, R.id.standard_mode_img, "field 'standardModeImg'");
    target.standardModeImg = (ImageView) finder.castView(view, R.id.standard_mode_img, "field 'standardModeImg'");
    view = finder.findRequiredView(source, R.id.standard_mode_content, "field 'standardModeContent'");
    target.standardModeContent = (TextView) finder.castView(view, R.id.standard_mode_content, "field 'standardModeContent'");
    view = finder.findRequiredView(source, R.id.tracking_mode, "field 'trackingMode'");
    target.trackingMode = (TextView) finder.castView(view, R.id.tracking_mode, "field 'trackingMode'");
    view = finder.findRequiredView(source, R.id.tracking_mode_img, "field 'trackingModeImg'");
    target.trackingModeImg = (ImageView) finder.castView(view, R.id.tracking_mode_img, "field 'trackingModeImg'");
    view = finder.findRequiredView(source, R.id.tracking_mode_content, "field 'trackingModeContent'");
    target.trackingModeContent = (TextView) finder.castView(view, R.id.tracking_mode_content, "field 'trackingModeContent'");
    view = finder.findRequiredView(source, R.id.save_mode, "field 'saveMode'");
    target.saveMode = (TextView) finder.castView(view, R.id.save_mode, "field 'saveMode'");
    view = finder.findRequiredView(source, R.id.save_mode_img, "field 'saveModeImg'");
    target.saveModeImg = (ImageView) finder.castView(view, R.id.save_mode_img, "field 'saveModeImg'");
    view = finder.findRequiredView(source, R.id.save_mode_content, "field 'saveModeContent'");
    target.saveModeContent = (TextView) finder.castView(view, R.id.save_mode_content, "field 'saveModeContent'");
    view = finder.findRequiredView(source, R.id.other_mode, "field 'otherMode'");
    target.otherMode = (TextView) finder.castView(view, R.id.other_mode, "field 'otherMode'");
    view = finder.findRequiredView(source, R.id.other_mode_img, "field 'otherModeImg'");
    target.otherModeImg = (ImageView) finder.castView(view, R.id.other_mode_img, "field 'otherModeImg'");
    view = finder.findRequiredView(source, R.id.other_mode_content, "field 'otherModeContent'");
    target.otherModeContent = (TextView) finder.castView(view, R.id.other_mode_content, "field 'otherModeContent'");
    // trackModeHigh is the label the activity's handler sets to the track_mode_precision string
    // followed by a level.
    view = finder.findRequiredView(source, R.id.track_mode_high, "field 'trackModeHigh'");
    target.trackModeHigh = (TextView) finder.castView(view, R.id.track_mode_high, "field 'trackModeHigh'");
  }

  /**
   * Clearing the fields drops the target's references to the views; the activity's handler writes
   * to several of them, so messages arriving afterwards would meet null.
   */
  @Override public void unbind(T target) {
    target.infaredsignIvBreak = null;
    target.modeHeadImage = null;
    target.standardMode = null;
    target.standardModeImg = null;
    target.standardModeContent = null;
    target.trackingMode = null;
    target.trackingModeImg = null;
    target.trackingModeContent = null;
    target.saveMode = null;
    target.saveModeImg = null;
    target.saveModeContent = null;
    target.otherMode = null;
    target.otherModeImg = null;
    target.otherModeContent = null;
    target.trackModeHigh = null;
  }
}
