/*
 * Declares the operations on rule rows: insert one or many, replacing conflicts; delete and update
 * by entity; and read every row. Unlike the pkg_info DAO, it has no lookup by a single field.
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
public interface RuleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RuleEntity> ruleEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RuleEntity ruleEntity);

    @Delete
    void delete(RuleEntity entity);

    @Update
    void update(RuleEntity entity);

    @Query("SELECT * FROM rule")
    List<RuleEntity> getAll();
}
