/*
 * View operations shared by IActivity and IFragment. Every method except showMessage has a default
 * that does nothing, and useEventBus returns false unless overridden, so a subscriber must
 * override it to be registered.
 */
package com.velmedex.loveclear.ui.base;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface IView {

    /**
     * 显示提示消息
     */
    void showMessage(@NonNull String message);

    /**
     * Activity跳转
     */
    default void launchActivity(@NonNull Intent intent) {
    }

    /**
     * Activity跳转,不关闭当前Activity
     */
    default void launchActivity(@NonNull Class _class) {

    }

    /**
     * 杀死自己
     */
    default void killMyself() {
    }

    /**
     * 显示等待动画
     */
    default void showLoading() {
    }

    /**
     * 隐藏等待动画
     */
    default void hideLoading() {
    }


    /**
     * 是否使用 EventBus
     */
    default boolean useEventBus() {
        return false;
    }

}
