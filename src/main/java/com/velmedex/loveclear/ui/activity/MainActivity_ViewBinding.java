/*
 * Connects MainActivity's header, progress and shortcut views to its fields and routes seven
 * clickable views to its single onClick(View) handler. The constructor resolves every id beneath
 * the given root and writes the results into the activity's fields; a missing id or a wrong view
 * type throws at that point. Two views, the scan-state text and the scan layout, are both stored
 * on the activity and clickable. The five feature layouts only get listeners. Each clickable view
 * is remembered here so unbind can detach its listener after clearing the activity's references.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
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

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private MainActivity target;
    /**
     * These seven views are held only so unbind can clear their listeners; the five feature
     * layouts have no matching field on the activity.
     */
    private View tvScanStateView;
    private View scanLayoutView;
    private View phoneSpeedLayoutView;
    private View phoneClearLayoutView;
    private View fileClearLayoutView;
    private View softManagerLayoutView;
    private View imClearLayoutView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity activity) {
        // Uses the decor view as the search root, so the layout must already be inflated into the
        // window.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // Lookups run in order, and the first one that fails throws, leaving later fields
        // unassigned.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Toolbar.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.movingDotView = Utils.findRequiredViewAsType(source, R.id.moving_dot_view, "field 'movingDotView'", MovingDotView.class);
        target.mIvTurbine = Utils.findRequiredViewAsType(source, R.id.iv_turbine, "field 'mIvTurbine'", ImageView.class);
        target.mIvSector = Utils.findRequiredViewAsType(source, R.id.iv_sector, "field 'mIvSector'", ImageView.class);
        // The scan-state text is both a field and a click target, so it is found once and then
        // cast, keeping one view instance for both roles.
        View view = Utils.findRequiredView(source, R.id.tv_scan_state, "field 'mTvScanState' and method 'onClick'");
        target.mTvScanState = Utils.castView(view, R.id.tv_scan_state, "field 'mTvScanState'", TextView.class);
        tvScanStateView = view;
        // Every listener passes the clicked view to the same onClick, which can tell the sources
        // apart by that view. The debouncer drops rapid repeat taps, and each listener holds the
        // final target parameter, not the field.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvJunkNum = Utils.findRequiredViewAsType(source, R.id.tv_junk_num, "field 'mTvJunkNum'", TextView.class);
        target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
        target.mTvPhoneSpeedDesc = Utils.findRequiredViewAsType(source, R.id.tv_phone_speed_desc, "field 'mTvPhoneSpeedDesc'", TextView.class);
        target.mTvPhoneClearDesc = Utils.findRequiredViewAsType(source, R.id.tv_phone_clear_desc, "field 'mTvPhoneClearDesc'", TextView.class);
        target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
        target.magicProgressBar = Utils.findRequiredViewAsType(source, R.id.magic_progress_bar, "field 'magicProgressBar'", MagicProgressBar.class);
        // The local view variable is reused for each clickable view; its value is copied into the
        // matching field before it is overwritten.
        view = Utils.findRequiredView(source, R.id.scan_layout, "field 'mScanLayout' and method 'onClick'");
        target.mScanLayout = Utils.castView(view, R.id.scan_layout, "field 'mScanLayout'", FrameLayout.class);
        scanLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only a listener is needed here, so the description names just the method; a missing id
        // still throws.
        view = Utils.findRequiredView(source, R.id.phone_speed_layout, "method 'onClick'");
        phoneSpeedLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_clear_layout, "method 'onClick'");
        phoneClearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.file_clear_layout, "method 'onClick'");
        fileClearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.soft_manager_layout, "method 'onClick'");
        softManagerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_clear_layout, "method 'onClick'");
        imClearLayoutView = view;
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
        MainActivity target = this.target;
        // Guards against a double unbind; the field is nulled right after, so the next call trips
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mAppBarLayout = null;
        target.titleBar = null;
        target.mCollapsingToolbarLayout = null;
        target.movingDotView = null;
        target.mIvTurbine = null;
        target.mIvSector = null;
        target.mTvScanState = null;
        target.mTvJunkNum = null;
        target.mTvJunkUnit = null;
        target.mTvPhoneSpeedDesc = null;
        target.mTvPhoneClearDesc = null;
        target.mTvScan = null;
        target.magicProgressBar = null;
        target.mScanLayout = null;
        // Listeners are removed after the fields are cleared, and each removal drops the
        // listener's captured reference to the activity. These view fields are non-null here after
        // a completed constructor.
        tvScanStateView.setOnClickListener(null);
        tvScanStateView = null;
        scanLayoutView.setOnClickListener(null);
        scanLayoutView = null;
        phoneSpeedLayoutView.setOnClickListener(null);
        phoneSpeedLayoutView = null;
        phoneClearLayoutView.setOnClickListener(null);
        phoneClearLayoutView = null;
        fileClearLayoutView.setOnClickListener(null);
        fileClearLayoutView = null;
        softManagerLayoutView.setOnClickListener(null);
        softManagerLayoutView = null;
        imClearLayoutView.setOnClickListener(null);
        imClearLayoutView = null;
    }
}
