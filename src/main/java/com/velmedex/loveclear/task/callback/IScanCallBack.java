/*
 * Reports a scan's progress from start to end: each junk item found, a timeout, cancellation, or
 * results split into photo, audio, video and other file lists.
 */
package com.velmedex.loveclear.task.callback;

import com.velmedex.loveclear.bean.JunkInfo;

import java.util.ArrayList;

public interface IScanCallBack {
    void onBegin();
    void onProgress(JunkInfo junk);
    void onOverTime();
    void onFinish(ArrayList<JunkInfo> photoList, ArrayList<JunkInfo> audioList, ArrayList<JunkInfo> videoList, ArrayList<JunkInfo> fileList);
    void onCancel();
}
