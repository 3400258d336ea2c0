/*
 * Top level of a three-level trash list: a group holds TrashType children, which hold TrashFile
 * entries. Its size and check state are computed from the children when it has any, and come from
 * the stored fields otherwise.
 */
package com.velmedex.loveclear.bean;

import com.velmedex.loveclear.constant.Constants;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TrashGroup extends AbstractExpandableItem<TrashType> implements MultiItemEntity, Serializable {

    public static final int PROCESS = 0;//进程垃圾
    public static final int SYSTEM = 1;//系统垃圾
    public static final int CACHE = 2;//应用垃圾
    public static final int UNINSTALL = 3;//卸载垃圾

    public static final int AD = 4;//广告垃圾
    public static final int APK = 5;//安装包垃圾

    private String title;//文件名
    private long size;//各大文件的总大小
    private boolean check;//是否勾选
    private int icon;

    public String getTitle() {
        return title;
    }

    public TrashGroup setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getSize() {
        if (getSubItems() != null && !getSubItems().isEmpty()) {
            setSize(0);
            for (TrashType sub : getSubItems()) {
                // A child with a sub-list contributes its own computed size, which already counts
                // only its checked files, so that child's check flag is not consulted. A child
                // without a sub-list counts only if it is checked. Types with checked files of 10
                // and 7 bytes, plus a checked type of 5 bytes with no sub-list, give 22.
                if (sub.getSubItems() != null) {
                    size += sub.getSize();
                } else {
                    if (sub.isCheck()) {
                        size += sub.getSize();
                    }
                }
            }
        }
        return size;
    }

    public TrashGroup setSize(long size) {
        this.size = size;
        return this;
    }

    public boolean isCheck() {
        // Checked only when every child type reports checked, which in turn depends on that type's
        // files.
        if (getSubItems() != null && !getSubItems().isEmpty()) {
            for (TrashType item : getSubItems()) {
                if (!item.isCheck()) {
                    return false;
                }
            }
            return true;
        } else {
            return check;
        }
    }

    public TrashGroup setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    public TrashGroup setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public int getItemType() {
        return Constants.TYPE_FIRST;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
