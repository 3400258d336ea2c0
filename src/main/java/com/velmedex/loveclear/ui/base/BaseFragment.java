/*
 * Base fragment: onCreateView takes the view from initView, binds ButterKnife to it when it isn't
 * null, and registers with EventBus if the subclass opts in. initData runs later in
 * onActivityCreated. EventBus unregistering happens in onDestroyView and view unbinding in
 * onDestroy, and mContext is held from attach to detach.
 */
package com.velmedex.loveclear.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velmedex.loveclear.utils.Preconditions;
import com.velmedex.loveclear.utils.RxUtil;
import com.uber.autodispose.AutoDisposeConverter;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements IFragment {

    private Unbinder mUnbinder;
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        if (view != null) {
            // A null view leaves mUnbinder null, and onDestroy skips unbinding.
            mUnbinder = ButterKnife.bind(view);
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());      // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity is created, which is after onCreateView, so bound views
        // exist when initData uses them.
        initData(savedInstanceState);
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        startActivity(intent);
    }

    @Override
    public void launchActivity(@NonNull Class _class) {
        Preconditions.checkNotNull(_class);
        startActivity(new Intent(getActivity(), _class));
    }

    @Override
    public void killMyself() {
        // A detached fragment has no activity, so nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxUtil.bindLifecycle(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so a recreated view registers only once.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are released here, after onDestroyView has already unregistered from EventBus.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        this.mUnbinder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
}
