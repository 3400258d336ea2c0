/*
 * Leaf entry of the trash list: one file or cache path with its title, size, package and check
 * flag. Setters return the object for chaining.
 */
package com.velmedex.loveclear.bean;

import com.velmedex.loveclear.constant.Constants;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TrashFile implements MultiItemEntity, Comparable<TrashFile>, Serializable {
    String title;//文件名
    long size;//各大文件的总大小
    /**
     * TrashType reads this flag to decide which files count toward its size.
     */
    boolean check;//是否勾选
    String packName;//包名
    String path;//缓存路径

    public String getTitle() {
        return title;
    }

    public TrashFile setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getSize() {
        return size;
    }

    public TrashFile setSize(long size) {
        this.size = size;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public TrashFile setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public String getPackName() {
        return packName;
    }

    public TrashFile setPackName(String packName) {
        this.packName = packName;
        return this;
    }

    public String getPath() {
        return path;
    }

    public TrashFile setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public int compareTo(TrashFile o) {
        // Sorts by ascending size by comparing the two longs directly, so a 10-byte file comes
        // before a 20-byte one.
        if (size > o.size) {
            return 1;
        } else if (size < o.size) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getItemType() {
        // Same view type for every file row.
        return Constants.TYPE_THREE;
    }

}
