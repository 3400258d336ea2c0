/*
 * Holds one cleaning rule as a Room row in the `rule` table, with a generated integer key, boolean
 * flags, text fields and an integer mode. RuleDao_Impl binds and reads each field through these
 * getters and setters, storing booleans as 0 or 1.
 */
package com.velmedex.loveclear.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "rule")
public class RuleEntity {

    /**
     * An id of 0 tells the insert to let SQLite pick the key; after getAll it holds the stored row
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "will_clean")
    private boolean willClean;// 是否勾选清理

    @ColumnInfo(name = "is_file")
    private boolean isFile;

    /**
     * The column is `name_uninstall`, not the field name; queries must use the column name.
     */
    @ColumnInfo(name = "name_uninstall")
    private boolean needUninstall;

    /**
     * Without ColumnInfo, the column takes the field name, as with pkg, dir and mode.
     */
    private String title;// 标题（名称）

    @ColumnInfo(name = "no_replace")
    private boolean notReplace;// 不允许替换

    private String pkg;// 所属包

    private String dir;

    /**
     * Stored and read as a plain integer with no range check here.
     */
    private int mode;// 清理模式

    @ColumnInfo(name = "carefully_clean")
    private boolean carefullyClean;// 是否需要小心清理

    @ColumnInfo(name = "carefully_replace")
    private boolean carefullyReplace;// 是否需要小心替换

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isWillClean() {
        return willClean;
    }

    public void setWillClean(boolean willClean) {
        this.willClean = willClean;
    }

    public boolean isFile() {
        return isFile;
    }

    /**
     * The parameter is named file, but it sets the field isFile.
     */
    public void setFile(boolean file) {
        isFile = file;
    }

    public boolean isNeedUninstall() {
        return needUninstall;
    }

    public void setNeedUninstall(boolean needUninstall) {
        this.needUninstall = needUninstall;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNotReplace() {
        return notReplace;
    }

    public void setNotReplace(boolean notReplace) {
        this.notReplace = notReplace;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isCarefullyClean() {
        return carefullyClean;
    }

    public void setCarefullyClean(boolean carefullyClean) {
        this.carefullyClean = carefullyClean;
    }

    public boolean isCarefullyReplace() {
        return carefullyReplace;
    }

    public void setCarefullyReplace(boolean carefullyReplace) {
        this.carefullyReplace = carefullyReplace;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null title prints as 'null'.
        return "RuleEntity{" +
                "id=" + id +
                ", willClean=" + willClean +
                ", isFile=" + isFile +
                ", needUninstall=" + needUninstall +
                ", title='" + title + '\'' +
                ", notReplace=" + notReplace +
                ", pkg='" + pkg + '\'' +
                ", dir='" + dir + '\'' +
                ", mode=" + mode +
                ", carefullyClean=" + carefullyClean +
                ", carefullyReplace=" + carefullyReplace +
                '}';
    }
}
