package com.velmedex.loveclear.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "pkg_info")
public class PkgInfoEntity {

    /**
     * With autoGenerate, an entity inserted with id 0 gets the next id from the database.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * The column name is fixed here, so renaming the field keeps the table schema.
     */
    @ColumnInfo(name = "pkg_name")
    private String pkgName;// 包名

    @ColumnInfo(name = "pkg_desc")
    private String pkgDesc;// 描述（安装包标题）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgDesc() {
        return pkgDesc;
    }

    public void setPkgDesc(String pkgDesc) {
        this.pkgDesc = pkgDesc;
    }
}
