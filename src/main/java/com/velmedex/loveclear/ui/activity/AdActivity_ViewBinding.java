/*
 * Binds AdActivity's three view fields to views looked up by id in a source view, and clears them
 * again. The one-argument constructor searches the window's decor view. Each lookup requires the
 * view to exist and to have the given type.
 */
package com.velmedex.loveclear.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.ui.view.CircleTextProgressbar;

public class AdActivity_ViewBinding implements Unbinder {
    private AdActivity target;

    @UiThread
    public AdActivity_ViewBinding(AdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdActivity_ViewBinding(AdActivity target, View source) {
        this.target = target;
        target.circleTextProgressbar = Utils.findRequiredViewAsType(source, R.id.circle_tv_progress_bar, "field 'circleTextProgressbar'", CircleTextProgressbar.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'frameLayout'", FrameLayout.class);
        target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdActivity target = this.target;
        // unbind works only once: it nulls the stored target before clearing the fields, so a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleTextProgressbar = null;
        target.frameLayout = null;
        target.mIvPic = null;
    }
}
