/*
 * Wires ImClearActivity's views into its fields and its scan button into its click handler, then
 * undoes that on unbind. The constructor looks each view up by id under a root view and assigns it
 * straight into the activity's fields, so those fields must be non-private and every id must exist
 * in the inflated layout. The scan layout is the only view here that also gets a listener. Its
 * reference is kept in scanLayoutView so unbind can detach it. Bind once, then unbind once; a
 * second unbind throws.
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

public class ImClearActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses null here to detect a repeated
     * call.
     */
    private ImClearActivity target;
    /**
     * Kept only so unbind can remove the click listener installed on it.
     */
    private View scanLayoutView;

    @UiThread
    public ImClearActivity_ViewBinding(ImClearActivity activity) {
        // Searches the whole window from the decor view, so the layout must already be in the
        // window when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImClearActivity_ViewBinding(final ImClearActivity target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException naming the field if the id is absent or the
        // view has another type, so a layout change fails here at bind time rather than later.
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.movingDotView = Utils.findRequiredViewAsType(source, R.id.moving_dot_view, "field 'movingDotView'", MovingDotView.class);
        target.mIvTurbine = Utils.findRequiredViewAsType(source, R.id.iv_turbine, "field 'mIvTurbine'", ImageView.class);
        target.mIvSector = Utils.findRequiredViewAsType(source, R.id.iv_sector, "field 'mIvSector'", ImageView.class);
        target.mTvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'mTvScanState'", TextView.class);
        target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_junk_num, "field 'mTvJunkNum'", TextView.class);
        target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", FrameLayout.class);
        target.magicProgressBar = Utils.findRequiredViewAsType(source, R.id.magic_progress_bar, "field 'magicProgressBar'", MagicProgressBar.class);
        target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
        // Found untyped first because the same view feeds both a field and a listener; the
        // description string shows up in the error if the id is missing.
        View view = Utils.findRequiredView(source, R.id.scan_layout, "field 'mScanLayout' and method 'onClick'");
        target.mScanLayout = Utils.castView(view, R.id.scan_layout, "field 'mScanLayout'", FrameLayout.class);
        scanLayoutView = view;
        // Taps that land before the debouncer re-enables are dropped, so onClick runs once per
        // burst. The listener captures the constructor's target parameter, not the field, so
        // clearing the field alone would not release the activity.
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
        ImClearActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second call fails fast at the check above.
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
        // Detaching the listener drops the view's hold on the listener and, through it, on the
        // activity.
        scanLayoutView.setOnClickListener(null);
        scanLayoutView = null;
    }
}
