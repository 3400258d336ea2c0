package com.velmedex.loveclear.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

    public BitmapLruCache() {
        // in kilobytes: an eighth of the heap the app may use
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(final T key, final Bitmap value) {
        // Sizes are counted in kilobytes to match the capacity.
        return value.getByteCount() / 1024;
    }
}
