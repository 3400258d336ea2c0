package com.velmedex.loveclear.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returning false turns off predictive item animations, as in MyGridLayoutManager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
