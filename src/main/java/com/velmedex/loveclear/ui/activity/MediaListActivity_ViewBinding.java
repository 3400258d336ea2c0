/*
 * Assigns MediaListActivity's check button, recycler view and delete button from the given root,
 * and clears them on unbind. These three are the @BindView fields of that activity. No listeners
 * are installed here, because the activity sets its own in initData. Each lookup throws if its id
 * is missing or has the wrong type, and a second unbind throws.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;

public class MediaListActivity_ViewBinding implements Unbinder {
    private MediaListActivity target;

    @UiThread
    public MediaListActivity_ViewBinding(MediaListActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MediaListActivity_ViewBinding(MediaListActivity target, View source) {
        this.target = target;
        target.mTvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'mTvCheck'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaListActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTvCheck = null;
        target.mRecyclerView = null;
        target.mTvScan = null;
    }
}
