/*
 * Binds the success screen's views into the activity's fields by looking up each required id and
 * casting it to the field's type. No listeners are attached, so unbind only has to null the
 * fields. The binding is single-use, and a second unbind throws.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;

public class SuccessActivity_ViewBinding implements Unbinder {
  private SuccessActivity target;

  @UiThread
  public SuccessActivity_ViewBinding(SuccessActivity target) {
    // The window's decor view serves as the search root when no source is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuccessActivity_ViewBinding(SuccessActivity target, View source) {
    this.target = target;

    // Each lookup is required, so an id missing from the layout fails here with the quoted field
    // name in the error.
    target.mCollapsingToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolBar'", CollapsingToolbarLayout.class);
    target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_junk_num, "field 'mTvJunkNum'", TextView.class);
    target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'mIvFlag'", ImageView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessActivity target = this.target;
    // A null target means unbind already ran, and that is reported instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolBar = null;
    target.mTvJunkNum = null;
    target.mIvFlag = null;
    target.mTvUnit = null;
    target.mTvDesc = null;
    target.mRecyclerView = null;
  }
}
