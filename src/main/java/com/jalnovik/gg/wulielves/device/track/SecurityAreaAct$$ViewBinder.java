package com.jalnovik.gg.wulielves.device.track;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;

public class SecurityAreaAct$$ViewBinder<T extends SecurityAreaAct> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing from activity_security_area. castView fails
    // when the view's type, such as MapView or SeekBar, differs from the field's type.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
    view = finder.findRequiredView(source, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    target.addlockdoorIvBreak = finder.castView(view, R.id.addlockdoor_iv_break, "field 'addlockdoorIvBreak'");
    view = finder.findRequiredView(source, R.id.query_address, "field 'queryAddress'");
    target.queryAddress = finder.castView(view, R.id.query_address, "field 'queryAddress'");
    view = finder.findRequiredView(source, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    target.addlockdoorEtName = finder.castView(view, R.id.addlockdoor_et_name, "field 'addlockdoorEtName'");
    view = finder.findRequiredView(source, R.id.add_map_contactname, "field 'addMapContactname'");
    target.addMapContactname = finder.castView(view, R.id.add_map_contactname, "field 'addMapContactname'");
    view = finder.findRequiredView(source, R.id.work_time, "field 'workTime'");
    target.workTime = finder.castView(view, R.id.work_time, "field 'workTime'");
    view = finder.findRequiredView(source, R.id.add_map_submit, "field 'addMapSubmit'");
    target.addMapSubmit = finder.castView(view, R.id.add_map_submit, "field 'addMapSubmit'");
    view = finder.findRequiredView(source, R.id.track_seek_bar, "field 'trackSeekBar'");
    target.trackSeekBar = finder.castView(view, R.id.track_seek_bar, "field 'trackSeekBar'");
    view = finder.findRequiredView(source, R.id.security_sb_left_str, "field 'securitySbLeftStr'");
    target.securitySbLeftStr = finder.castView(view, R.id.security_sb_left_str, "field 'securitySbLeftStr'");
    view = finder.findRequiredView(source, R.id.addr_search_img, "field 'addrSearchImg'");
    target.addrSearchImg = finder.castView(view, R.id.addr_search_img, "field 'addrSearchImg'");
  }

  /**
   * Nulls every bound field, including the MapView, so views are not held after unbinding. Each
   * field bound above needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.bmapView = null;
    target.addlockdoorIvBreak = null;
    target.queryAddress = null;
    target.addlockdoorEtName = null;
    target.addMapContactname = null;
    target.workTime = null;
    target.addMapSubmit = null;
    target.trackSeekBar = null;
    target.securitySbLeftStr = null;
    target.addrSearchImg = null;
  }
}
