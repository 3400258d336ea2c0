/*
 * Declares the operations on pkg_info rows: insert one or many rows, replacing any conflicting
 * row; delete and update matched by id; fetch every row; and look up one row by package name.
 */
package com.velmedex.loveclear.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface PkgInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PkgInfoEntity> pkgInfoEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PkgInfoEntity pkgInfoEntity);

    @Delete
    void delete(PkgInfoEntity entity);

    @Update
    void update(PkgInfoEntity entity);

    @Query("SELECT * FROM pkg_info")
    List<PkgInfoEntity> getAll();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM pkg_info WHERE pkg_name=:pkgName")
    PkgInfoEntity getPkgInfo(String pkgName);
}
