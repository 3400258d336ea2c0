/*
 * Middle level of the trash list: a category row holding TrashFile children, which may also carry
 * an AppProcessInfo, an ApkInfo and a description. Size and check state are derived from the files
 * when present and come from stored values otherwise. Setters return the object for chaining.
 */
package com.velmedex.loveclear.bean;

import com.velmedex.loveclear.constant.Constants;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TrashType extends AbstractExpandableItem<TrashFile> implements MultiItemEntity, Serializable {
    /**
     * These numbers are separate from TrashGroup's constants: CACHE is 4 here but 2 there, so
     * values from the two classes cannot be swapped.
     */
    public static final int PROCESS = 0;//进程
    public static final int LOG = 1;//log
    public static final int EMPTY = 2;//空文件夹
    public static final int TEMP = 3;//临时文件
    public static final int CACHE = 4;//缓存

    public static final int UNINSTALL = 5;//卸载残留

    public static final int AD = 6;//广告
    public static final int APK = 7;//安装包
    public static final int BIG_FILE = 8;//大文件

    private String title;//文件名
    private long size;//各大文件的总大小
    private boolean check;//是否勾选
    private String packName;//包名
    private String path;//缓存路径
    private int icon;
    private AppProcessInfo appProcessInfo;//内存处理
    private ApkInfo apkInfo;
    private String desc;

    public int getIcon() {
        return icon;
    }

    public TrashType setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TrashType setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getSize() {
        // Rebuilds the stored size from checked files on each call, so files of 8 and 3 bytes with
        // only the 3 checked give 3. With no files, the last stored value is returned unchanged.
        if (getSubItems() != null && !getSubItems().isEmpty()) {
            setSize(0);
            for (TrashFile item : getSubItems()) {
                if (item.isCheck()) {
                    size += item.getSize();
                }
            }
        }
        return size;
    }

    public TrashType setSize(long size) {
        this.size = size;
        return this;
    }

    public boolean isCheck() {
        // An empty file list falls back to the stored flag, as does a null one.
        if (getSubItems() != null && !getSubItems().isEmpty()) {
            for (TrashFile item : getSubItems()) {
                if (!item.isCheck()) {
                    return false;
                }
            }
            return true;
        } else {
            return check;
        }
    }

    public TrashType setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public String getPackName() {
        return packName;
    }

    public TrashType setPackName(String packName) {
        this.packName = packName;
        return this;
    }

    public String getPath() {
        return path;
    }

    public TrashType setPath(String path) {
        this.path = path;
        return this;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public TrashType setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
        return this;
    }

    public AppProcessInfo getAppProcessInfo() {
        return appProcessInfo;
    }

    public TrashType setAppProcessInfo(AppProcessInfo appProcessInfo) {
        this.appProcessInfo = appProcessInfo;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public TrashType setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public int getItemType() {
        // Every type row shares this view type and reports level 1, one step under the group rows
        // at level 0.
        return Constants.TYPE_SECOND;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
