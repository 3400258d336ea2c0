/*
 * Activity contract: initView returns the layout resource, or 0 to skip setContentView; initData
 * then runs.
 */
package com.velmedex.loveclear.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface IActivity extends IView {
    /**
     * 初始化View
     */
    int initView(@Nullable Bundle savedInstanceState);

    /**
     * 初始化Data
     */
    void initData(@Nullable Bundle savedInstanceState);
}
