package com.velmedex.loveclear.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

    public BitmapLruCache() {
        // in kilobytes
        super(1024 * 512);
    }

    @Override
    protected int sizeOf(final T key, final Bitmap value) {
        // Sizes are counted in kilobytes to match the 524288 KB (512 MB) capacity.
        return value.getByteCount() / 1024;
    }
}
