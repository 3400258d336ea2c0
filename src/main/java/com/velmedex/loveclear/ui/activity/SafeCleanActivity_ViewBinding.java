/*
 * Binds the safe-clean screen's views into the activity's fields and routes clicks on the scan
 * layout to the activity's onClick handler. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it straight into the activity. unbind reverses this by
 * nulling every field and detaching the click listener. It must be called at most once, because a
 * second call throws.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;

public class SafeCleanActivity_ViewBinding implements Unbinder {
  private SafeCleanActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was attached to.
   */
  private View scanLayoutView;

  @UiThread
  public SafeCleanActivity_ViewBinding(SafeCleanActivity target) {
    // With no explicit source, the window's decor view is searched, so any view in the activity's
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeCleanActivity_ViewBinding(final SafeCleanActivity target, View source) {
    this.target = target;

    View view;
    target.mCollapsingToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolBar'", CollapsingToolbarLayout.class);
    target.mTvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'mTvScanState'", TextView.class);
    target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_jun_num, "field 'mTvJunkNum'", TextView.class);
    target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    // The scan layout is looked up once as a plain View, so the same reference can be cast into
    // the field, remembered for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.scan_layout, "field 'mScanLayout' and method 'onClick'");
    target.mScanLayout = Utils.castView(view, R.id.scan_layout, "field 'mScanLayout'", FrameLayout.class);
    scanLayoutView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one burst of taps reaches
    // target.onClick only once.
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
    SafeCleanActivity target = this.target;
    // The target is cleared on the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolBar = null;
    target.mTvScanState = null;
    target.mTvJunkNum = null;
    target.mTvJunkUnit = null;
    target.mRecyclerView = null;
    target.mTvScan = null;
    target.mScanLayout = null;

    // Detaching the listener drops the anonymous listener's reference to the activity held by the
    // view.
    scanLayoutView.setOnClickListener(null);
    scanLayoutView = null;
  }
}
