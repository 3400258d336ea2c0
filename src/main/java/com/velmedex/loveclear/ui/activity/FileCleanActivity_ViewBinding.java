/*
 * Binds the file-clean screen's collapsing toolbar, circular progress bar, two storage text labels
 * and list into the activity's fields, and sets them back to null on unbind. All lookups happen
 * once, in the constructor, and unbind may run only once per binding.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.ui.view.CircleTextProgressbar;

public class FileCleanActivity_ViewBinding implements Unbinder {
  private FileCleanActivity target;

  @UiThread
  public FileCleanActivity_ViewBinding(FileCleanActivity target) {
    // The decor view is the search root, so the activity's content view must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileCleanActivity_ViewBinding(FileCleanActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error message.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_tool_bar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circle_tv_progress_bar, "field 'circleProgressBar'", CircleTextProgressbar.class);
    target.mTvPhoneStorage = Utils.findRequiredViewAsType(source, R.id.tv_phone_storage, "field 'mTvPhoneStorage'", TextView.class);
    target.mTvStoragePercent = Utils.findRequiredViewAsType(source, R.id.tv_storage_percent, "field 'mTvStoragePercent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileCleanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind call throw instead of silently
    // nulling fields again.
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.circleProgressBar = null;
    target.mTvPhoneStorage = null;
    target.mTvStoragePercent = null;
    target.mRecyclerView = null;
  }
}
