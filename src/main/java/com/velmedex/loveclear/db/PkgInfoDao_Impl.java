/*
 * Implements PkgInfoDao on top of a RoomDatabase. The constructor builds three statement adapters,
 * and each one binds entity fields into a prepared SQL statement. Every write method runs in its
 * own transaction. Reads acquire a pooled query, map the cursor columns into new entities, and
 * close the cursor and release the statement in finally.
 */
package com.velmedex.loveclear.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class PkgInfoDao_Impl implements PkgInfoDao {
  // The shared database; every method below goes through it for transactions and queries.
  private final RoomDatabase __db;

  // Built once in the constructor. Each adapter pairs one SQL string with a bind method for a
  // single entity.
  private final EntityInsertionAdapter __insertionAdapterOfPkgInfoEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPkgInfoEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPkgInfoEntity;

  public PkgInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPkgInfoEntity = new EntityInsertionAdapter<PkgInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new autoincrement id. For
        // example, id 0 inserts a fresh row, while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `pkg_info`(`id`,`pkg_name`,`pkg_desc`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PkgInfoEntity value) {
        stmt.bindLong(1, value.getId());
        // A null name or description is bound as SQL NULL, because these TEXT columns allow it.
        if (value.getPkgName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPkgName());
        }
        if (value.getPkgDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPkgDesc());
        }
      }
    };
    this.__deletionAdapterOfPkgInfoEntity = new EntityDeletionOrUpdateAdapter<PkgInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id; the other fields of the entity are not used.
        return "DELETE FROM `pkg_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PkgInfoEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPkgInfoEntity = new EntityDeletionOrUpdateAdapter<PkgInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: parameter 1 sets it and parameter 4 finds the row, so the id
        // keeps its value. With OR ABORT, a constraint failure aborts this statement.
        return "UPDATE OR ABORT `pkg_info` SET `id` = ?,`pkg_name` = ?,`pkg_desc` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PkgInfoEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getPkgName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPkgName());
        }
        if (value.getPkgDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPkgDesc());
        }
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<PkgInfoEntity> pkgInfoEntity) {
    // The transaction is marked successful only if every insert completes. If an exception is
    // thrown, endTransaction rolls back the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPkgInfoEntity.insert(pkgInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(PkgInfoEntity pkgInfoEntity) {
    __db.beginTransaction();
    try {
      // Returns the row id of the row that was inserted or that replaced an existing one.
      long _result = __insertionAdapterOfPkgInfoEntity.insertAndReturnId(pkgInfoEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PkgInfoEntity entity) {
    __db.beginTransaction();
    try {
      // Deleting an entity whose id matches no row changes nothing and raises no error.
      __deletionAdapterOfPkgInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PkgInfoEntity entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPkgInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PkgInfoEntity> getAll() {
    final String _sql = "SELECT * FROM pkg_info";
    // Taken from a shared pool with zero arguments; releasing it in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once by name. getColumnIndexOrThrow throws if a column is
      // missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPkgName = _cursor.getColumnIndexOrThrow("pkg_name");
      final int _cursorIndexOfPkgDesc = _cursor.getColumnIndexOrThrow("pkg_desc");
      // Sized by the row count. An empty table gives an empty list, never null.
      final List<PkgInfoEntity> _result = new ArrayList<PkgInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PkgInfoEntity _item;
        _item = new PkgInfoEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setPkgName(_cursor.getString(_cursorIndexOfPkgName));
        _item.setPkgDesc(_cursor.getString(_cursorIndexOfPkgDesc));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PkgInfoEntity getPkgInfo(String pkgName) {
    final String _sql = "SELECT * FROM pkg_info WHERE pkg_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and pkg_name=NULL never matches in SQL, so the result is then null.
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPkgName = _cursor.getColumnIndexOrThrow("pkg_name");
      final int _cursorIndexOfPkgDesc = _cursor.getColumnIndexOrThrow("pkg_desc");
      final PkgInfoEntity _result;
      // Only the first row is read, so further rows with the same name are ignored. No row gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new PkgInfoEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setPkgName(_cursor.getString(_cursorIndexOfPkgName));
        _result.setPkgDesc(_cursor.getString(_cursorIndexOfPkgDesc));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the statement returned.
      _cursor.close();
      _statement.release();
    }
  }
}
