/*
 * Callback through which adapters report a summed size in bytes.
 */
package com.velmedex.loveclear.ui.adapter.callBack;

public interface OnCheckSizeChange {
    void sizeChange(long size);
}
