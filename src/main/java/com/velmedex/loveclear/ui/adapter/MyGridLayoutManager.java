/*
 * A GridLayoutManager that differs from its parent only in reporting no support for predictive
 * item animations, so RecyclerView skips the pre-layout pass those animations need. The
 * constructors pass straight through.
 */
package com.velmedex.loveclear.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
