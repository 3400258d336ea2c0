/*
 * Looks up the activity's views by id, assigns them to the activity's fields, and later clears
 * them again. Both constructors funnel into the two-argument one; the single-argument form uses
 * the window's decor view as the search root. The two clickable views get debouncing listeners
 * that forward to the activity's onClick. The constructor stores the target and those two views,
 * and unbind uses them to null every field and detach both listeners.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;

public class PhoneAccelerateActivity_ViewBinding implements Unbinder {
  private PhoneAccelerateActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View tvCheckView;

  private View scanLayoutView;

  @UiThread
  public PhoneAccelerateActivity_ViewBinding(PhoneAccelerateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneAccelerateActivity_ViewBinding(final PhoneAccelerateActivity target, View source) {
    this.target = target;

    View view;
    target.mCollapsingToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolBar'", CollapsingToolbarLayout.class);
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // and method in the error.
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'mTvCheck' and method 'onClick'");
    target.mTvCheck = Utils.castView(view, R.id.tv_check, "field 'mTvCheck'", TextView.class);
    tvCheckView = view;
    // The debouncing listener ignores a repeated click that arrives in quick succession, so one
    // tap starts onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'mTvScanState'", TextView.class);
    target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_jun_num, "field 'mTvJunkNum'", TextView.class);
    target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
    target.mIvRockets = Utils.findRequiredViewAsType(source, R.id.iv_rockets, "field 'mIvRockets'", ImageView.class);
    target.mIvRocketsFire = Utils.findRequiredViewAsType(source, R.id.iv_rockets_firs, "field 'mIvRocketsFire'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_layout, "field 'mScanLayout' and method 'onClick'");
    target.mScanLayout = Utils.castView(view, R.id.scan_layout, "field 'mScanLayout'", FrameLayout.class);
    scanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneAccelerateActivity target = this.target;
    // A second unbind fails here because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolBar = null;
    target.mTvCheck = null;
    target.mTvScanState = null;
    target.mTvJunkNum = null;
    target.mTvJunkUnit = null;
    target.mIvRockets = null;
    target.mIvRocketsFire = null;
    target.mRecyclerView = null;
    target.mTvScan = null;
    target.mScanLayout = null;

    // The listeners are removed so these views no longer reach the activity through the anonymous
    // classes.
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
    scanLayoutView.setOnClickListener(null);
    scanLayoutView = null;
  }
}
