package com.velmedex.loveclear.manager;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

import java.util.List;

import io.reactivex.Observable;

/**
 * Deletes the junk paths chosen on the home screen.
 */
public class CleanManager {

    private static CleanManager sInstance;
    private Context mContext;

    private CleanManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new CleanManager(context);
    }

    public static CleanManager getInstance() {
        return sInstance;
    }

    /**
     * Deletes each path, a file or a folder with all inside; emits true when every one is gone.
     */
    public Observable<Boolean> cleanJunksUsingObservable(List<String> paths) {
        return Observable.fromCallable(() -> {
            boolean isSuccess = true;
            for (String path : paths) {
                // An app entry has no path and nothing to delete. FileUtils.delete is also true for
                // a path that no longer exists.
                if (path != null && !FileUtils.delete(path)) {
                    isSuccess = false;
                }
            }
            return isSuccess;
        });
    }
}
