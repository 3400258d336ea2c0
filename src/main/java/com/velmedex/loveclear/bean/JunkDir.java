/*
 * Describes one expandable junk category row that holds JunkProcessInfo children, with a title,
 * total size, package, path, icon, check state and scan type. Setters return the object so values
 * can be chained. The row always reports item type 1 and level 1 to the adapter.
 */
package com.velmedex.loveclear.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class JunkDir extends AbstractExpandableItem<JunkProcessInfo> implements MultiItemEntity, Serializable {

    //扫描
    public static final int PROCESS = 0;//进程垃圾
    public static final int SYSTEM = 1;//系统垃圾
    public static final int CACHE = 2;//应用垃圾
    public static final int UNINSTALL = 3;//卸载垃圾

    public static final int AD = 4;//广告垃圾
    public static final int USELESS = 5;//无用的垃圾
    public static final int APK = 6;//安装包垃圾

    public static final int BIG_FILE = 7;//大文件

    private String title;//文件名
    /**
     * Stored as given; unlike the trash and media models, nothing here sums the children.
     */
    private long totalSize;//各大文件的总大小
    private String mPackageName;//包名
    private String mPath;//路径
    private int iconResourceId;//图标资源id
    private boolean isCheck;//是否勾选

    /**
     * Holds one of the constants above; both constructors leave it at 0, which is PROCESS, until
     * setType is called.
     */
    private int type;//扫描类型 ：进程垃圾 0，SD卡垃圾 1，缓存垃圾 2，卸载残留 3,广告 4, 无用的垃圾 5，安装包垃圾 6, 大文件 7

    public JunkDir() {
    }

    /**
     * Package name, path and type keep their defaults of null, null and 0.
     */
    public JunkDir(String title, long totalSize, int iconResourceId, boolean isCheck) {
        this.title = title;
        this.totalSize = totalSize;
        this.iconResourceId = iconResourceId;
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public JunkDir setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public JunkDir setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public JunkDir setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
        return this;
    }

    public String getPath() {
        return mPath;
    }

    public JunkDir setPath(String mPath) {
        this.mPath = mPath;
        return this;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public JunkDir setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        return this;
    }

    public int getType() {
        return type;
    }

    public JunkDir setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public JunkDir setCheck(boolean check) {
        isCheck = check;
        return this;
    }

    @Override
    public int getItemType() {
        // Fixed at 1 for every instance, whatever the type field holds, so all JunkDir rows share
        // one view type.
        return 1;
    }

    @Override
    public String toString() {
        // Leaves out package name, path and type.
        return "JunkDir{" +
                "title='" + title + '\'' +
                ", totalSize='" + totalSize + '\'' +
                ", iconResourceId=" + iconResourceId +
                ", isCheck=" + isCheck +
                '}';
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
