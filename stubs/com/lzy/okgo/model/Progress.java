package com.lzy.okgo.model;

/**
 * Small replacement for OkGo 3: how far a download has got. totalSize is -1 while the length is
 * unknown.
 */
public class Progress {

    public final long currentSize;
    public final long totalSize;
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", fraction=" + fraction +
                '}';
    }
}
