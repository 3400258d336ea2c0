/*
 * Fragment contract: initView builds and returns the root view, which BaseFragment binds when it
 * isn't null; initData runs after the host activity has been created.
 */
package com.velmedex.loveclear.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IFragment extends IView {
    /**
     * 初始化View
     */
    View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 初始化Data
     */
    void initData(@Nullable Bundle savedInstanceState);
}
