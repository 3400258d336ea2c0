/*
 * Looks up the file picker's check label, list, path label and scan label in a root view and
 * stores them in the activity's fields, and sets them back to null on unbind.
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

public class FilePickerActivity_ViewBinding implements Unbinder {
  private FilePickerActivity target;

  @UiThread
  public FilePickerActivity_ViewBinding(FilePickerActivity target) {
    // Uses the window's decor view as the root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilePickerActivity_ViewBinding(FilePickerActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.mTvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'mTvCheck'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'mTvPath'", TextView.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilePickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so calling unbind twice throws instead of repeating the work.
    this.target = null;

    target.mTvCheck = null;
    target.mRecyclerView = null;
    target.mTvPath = null;
    target.mTvScan = null;
  }
}
