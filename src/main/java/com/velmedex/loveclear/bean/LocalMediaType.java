package com.velmedex.loveclear.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Header row of the chat clean list: one kind of chat file with its age folders.
 */
public class LocalMediaType {
    private int icon;
    private String title;
    private long size;
    private boolean checked;
    private List<MultiItemEntity> multiItemEntityList;//LocalMediaFolder列表

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Clean deletes the checked media, so the row's check goes on to its folders' media.
        if (multiItemEntityList == null) return;
        for (MultiItemEntity entity : multiItemEntityList) {
            if (entity instanceof LocalMediaFolder && ((LocalMediaFolder) entity).getSubItems() != null) {
                for (LocalMedia media : ((LocalMediaFolder) entity).getSubItems()) {
                    media.setChecked(checked);
                }
            }
        }
    }

    public List<MultiItemEntity> getMultiItemEntityList() {
        return multiItemEntityList;
    }

    public void setMultiItemEntityList(List<MultiItemEntity> multiItemEntityList) {
        this.multiItemEntityList = multiItemEntityList;
    }
}
