/*
 * Maps RuleEntity objects to rows of the `rule` table and back through Room's database and
 * statement APIs. Three adapters built once in the constructor hold the INSERT, DELETE and UPDATE
 * statements, and each write method runs its adapter inside a database transaction. getAll reads
 * every row with a cursor and rebuilds entities through their setters, turning integer flags back
 * into booleans. For each statement, the bind order must match the column order written in its
 * SQL.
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

public class RuleDao_Impl implements RuleDao {
  /**
   * The database shared by all four write methods for transactions and by getAll for its query.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRuleEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRuleEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRuleEntity;

  public RuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles and binds the insert statement used by both insert and insertAll.
    this.__insertionAdapterOfRuleEntity = new EntityInsertionAdapter<RuleEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so SQLite assigns a new row id; any other id
        // inserts that id, or replaces the existing row with it. Example: id 0 gives a new row,
        // while id 5 overwrites row 5 if it exists.
        return "INSERT OR REPLACE INTO `rule`(`id`,`will_clean`,`is_file`,`name_uninstall`,`title`,`no_replace`,`pkg`,`dir`,`mode`,`carefully_clean`,`carefully_replace`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleEntity value) {
        // Bind indexes 1 to 11 follow the column list in createQuery; reordering either one
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // Booleans are stored as integers 1 or 0, and getAll reads them back with a nonzero test.
        _tmp = value.isWillClean() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFile() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isNeedUninstall() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // A null string is bound as SQL NULL, and getAll reads it back as null.
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        final int _tmp_3;
        _tmp_3 = value.isNotReplace() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getPkg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPkg());
        }
        if (value.getDir() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDir());
        }
        stmt.bindLong(9, value.getMode());
        final int _tmp_4;
        _tmp_4 = value.isCarefullyClean() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCarefullyReplace() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
      }
    };
    // Deletes by primary key alone; every other field of the entity is ignored.
    this.__deletionAdapterOfRuleEntity = new EntityDeletionOrUpdateAdapter<RuleEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rule` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRuleEntity = new EntityDeletionOrUpdateAdapter<RuleEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort the statement instead of replacing rows; id is
        // both set and matched, so the row keeps its key.
        return "UPDATE OR ABORT `rule` SET `id` = ?,`will_clean` = ?,`is_file` = ?,`name_uninstall` = ?,`title` = ?,`no_replace` = ?,`pkg` = ?,`dir` = ?,`mode` = ?,`carefully_clean` = ?,`carefully_replace` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleEntity value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isWillClean() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFile() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isNeedUninstall() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        final int _tmp_3;
        _tmp_3 = value.isNotReplace() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getPkg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPkg());
        }
        if (value.getDir() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDir());
        }
        stmt.bindLong(9, value.getMode());
        final int _tmp_4;
        _tmp_4 = value.isCarefullyClean() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCarefullyReplace() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        // The twelfth parameter is the WHERE id, so an entity whose id has no row changes nothing.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<RuleEntity> rules) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // insertAll stores either all rules or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleEntity.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(RuleEntity rule) {
    __db.beginTransaction();
    try {
      // Gives the row id SQLite used for the insert, which is the new key when the entity's id was
      // 0.
      long _result = __insertionAdapterOfRuleEntity.insertAndReturnId(rule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RuleEntity rule) {
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so deleting a missing id is silent.
      __deletionAdapterOfRuleEntity.handle(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(RuleEntity rule) {
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no row leaves the table unchanged and reports
      // nothing.
      __updateAdapterOfRuleEntity.handle(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RuleEntity> getAll() {
    final String _sql = "SELECT * FROM rule";
    // The query has no bound arguments, so it is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // rather than returning partial data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWillClean = _cursor.getColumnIndexOrThrow("will_clean");
      final int _cursorIndexOfIsFile = _cursor.getColumnIndexOrThrow("is_file");
      final int _cursorIndexOfNeedUninstall = _cursor.getColumnIndexOrThrow("name_uninstall");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfNotReplace = _cursor.getColumnIndexOrThrow("no_replace");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfDir = _cursor.getColumnIndexOrThrow("dir");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfCarefullyClean = _cursor.getColumnIndexOrThrow("carefully_clean");
      final int _cursorIndexOfCarefullyReplace = _cursor.getColumnIndexOrThrow("carefully_replace");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final List<RuleEntity> _result = new ArrayList<RuleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RuleEntity _item;
        _item = new RuleEntity();
        final int _tmpId;
        // The id is read as int to match the entity field.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpWillClean;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWillClean);
        // Any nonzero integer reads as true, not only 1.
        _tmpWillClean = _tmp != 0;
        _item.setWillClean(_tmpWillClean);
        final boolean _tmpIsFile;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFile);
        _tmpIsFile = _tmp_1 != 0;
        _item.setFile(_tmpIsFile);
        final boolean _tmpNeedUninstall;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedUninstall);
        _tmpNeedUninstall = _tmp_2 != 0;
        _item.setNeedUninstall(_tmpNeedUninstall);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final boolean _tmpNotReplace;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNotReplace);
        _tmpNotReplace = _tmp_3 != 0;
        _item.setNotReplace(_tmpNotReplace);
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        _item.setPkg(_tmpPkg);
        final String _tmpDir;
        _tmpDir = _cursor.getString(_cursorIndexOfDir);
        _item.setDir(_tmpDir);
        final int _tmpMode;
        _tmpMode = _cursor.getInt(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final boolean _tmpCarefullyClean;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCarefullyClean);
        _tmpCarefullyClean = _tmp_4 != 0;
        _item.setCarefullyClean(_tmpCarefullyClean);
        final boolean _tmpCarefullyReplace;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCarefullyReplace);
        _tmpCarefullyReplace = _tmp_5 != 0;
        _item.setCarefullyReplace(_tmpCarefullyReplace);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even if row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
