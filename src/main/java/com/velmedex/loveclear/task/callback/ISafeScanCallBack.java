/*
 * Receives the outcome of a scan: the finished item list, or a cancellation.
 */
package com.velmedex.loveclear.task.callback;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface ISafeScanCallBack {
    void onFinish(List<MultiItemEntity> list);
    void onCancel();
}
