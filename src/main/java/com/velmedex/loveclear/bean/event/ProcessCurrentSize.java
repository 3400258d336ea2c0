package com.velmedex.loveclear.bean.event;

/**
 * EventBus event on tag "process_current_size": a size found while scanning, of one type.
 */
public class ProcessCurrentSize {
    private int type;
    private long currentSize;

    public ProcessCurrentSize(int type, long currentSize) {
        this.type = type;
        this.currentSize = currentSize;
    }

    public int getType() {
        return type;
    }

    public long getCurrentSize() {
        return currentSize;
    }
}
