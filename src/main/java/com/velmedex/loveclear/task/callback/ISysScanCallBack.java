/*
 * Reports a scan's start, each junk item found, a timeout, cancellation, or one combined result
 * list.
 */
package com.velmedex.loveclear.task.callback;

import com.velmedex.loveclear.bean.JunkInfo;

import java.util.ArrayList;

public interface ISysScanCallBack {
    void onBegin();
    void onProgress(JunkInfo junk);
    void onOverTime();
    void onFinish(ArrayList<JunkInfo> junkList);
    void onCancel();
}
