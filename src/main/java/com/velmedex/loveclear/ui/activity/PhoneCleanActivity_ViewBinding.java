/*
 * Connects PhoneCleanActivity's annotated fields and click handler to the views of its window. The
 * constructor looks up each view by id, casts it and writes it into the activity's field. The two
 * clickable layouts are also kept here and get a listener that forwards to onClick. unbind
 * reverses this by nulling every field and detaching both listeners, and it can succeed only once.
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
import com.velmedex.loveclear.ui.view.MagicProgressBar;
import com.velmedex.loveclear.ui.view.MovingDotView;

public class PhoneCleanActivity_ViewBinding implements Unbinder {
  private PhoneCleanActivity target;

  /**
   * Holds the progress_layout view so unbind can detach its click listener.
   */
  private View view7f0800cb;

  /**
   * Holds the scan_layout view so unbind can detach its click listener.
   */
  private View view7f0800d6;

  @UiThread
  public PhoneCleanActivity_ViewBinding(PhoneCleanActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneCleanActivity_ViewBinding(final PhoneCleanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name is used in that failure message. The layout must therefore contain every
    // view bound here.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.movingDotView = Utils.findRequiredViewAsType(source, R.id.moving_dot_view, "field 'movingDotView'", MovingDotView.class);
    target.mIvTurbine = Utils.findRequiredViewAsType(source, R.id.iv_turbine, "field 'mIvTurbine'", ImageView.class);
    target.mIvSector = Utils.findRequiredViewAsType(source, R.id.iv_sector, "field 'mIvSector'", ImageView.class);
    target.mTvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'mTvScanState'", TextView.class);
    target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_junk_num, "field 'mTvJunkNum'", TextView.class);
    target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout' and method 'onClick'");
    target.mProgressLayout = Utils.castView(view, R.id.progress_layout, "field 'mProgressLayout'", FrameLayout.class);
    view7f0800cb = view;
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // clicked view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.magicProgressBar = Utils.findRequiredViewAsType(source, R.id.magic_progress_bar, "field 'magicProgressBar'", MagicProgressBar.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_layout, "field 'mScanLayout' and method 'onClick'");
    target.mScanLayout = Utils.castView(view, R.id.scan_layout, "field 'mScanLayout'", FrameLayout.class);
    view7f0800d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneCleanActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.movingDotView = null;
    target.mIvTurbine = null;
    target.mIvSector = null;
    target.mTvScanState = null;
    target.mTvJunkNum = null;
    target.mTvJunkUnit = null;
    target.mRecyclerView = null;
    target.mProgressLayout = null;
    target.magicProgressBar = null;
    target.mTvScan = null;
    target.mScanLayout = null;

    // Each listener captures the activity, so removing them stops the views from keeping it
    // reachable after unbind.
    view7f0800cb.setOnClickListener(null);
    view7f0800cb = null;
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
  }
}
