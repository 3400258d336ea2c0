/*
 * Wraps utilcode's storage permission request in two small listener interfaces, so callers can
 * react to a grant and, optionally, to a refusal.
 */
package com.velmedex.loveclear.utils;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

/**
 * Asks for the storage permissions through utilcode's PermissionUtils.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * A refusal does nothing.
     */
    public static void requestStorage(OnPermissionGrantedListener grantedListener) {
        // With null as the denied listener, onDenied skips its call.
        requestStorage(grantedListener, null);
    }

    public static void requestStorage(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener) {
        // The callback is attached before request() starts the prompt, and the outcome of the
        // prompt is reported to it.
        PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The granted listener is called without a null check, so it must not be
                        // null.
                        grantedListener.onPermissionGranted();
                    }

                    @Override
                    public void onDenied() {
                        if (deniedListener != null) {
                            deniedListener.onPermissionDenied();
                        }
                    }
                })
                .request();
    }
}
