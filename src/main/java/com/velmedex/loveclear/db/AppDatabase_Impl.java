/*
 * Provides the concrete database behind the two tables `rule` and `pkg_info`. createOpenHelper
 * wraps a callback that creates the tables at schema version 1, checks the on-disk layout after a
 * migration, and records the open database before running any registered callbacks. The
 * invalidation tracker watches both tables, so writes through either DAO are reported.
 * clearAllTables empties both tables in one transaction, then checkpoints the log and vacuums.
 * Each DAO getter creates its instance once, on first use, and returns that same instance
 * afterwards.
 */
package com.velmedex.loveclear.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked first check in getRuleDao sees an instance fully published by
  // another thread.
  private volatile RuleDao _ruleDao;

  private volatile PkgInfoDao _pkgInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The two hash strings passed with the
    // delegate describe the expected schema, and RoomOpenHelper checks them against the row stored
    // in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and nullability here must match validateMigration below. Changing one
        // without the other makes opening after a migration throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `will_clean` INTEGER NOT NULL, `is_file` INTEGER NOT NULL, `name_uninstall` INTEGER NOT NULL, `title` TEXT, `no_replace` INTEGER NOT NULL, `pkg` TEXT, `dir` TEXT, `mode` INTEGER NOT NULL, `carefully_clean` INTEGER NOT NULL, `carefully_replace` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pkg_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT, `pkg_desc` TEXT)");
        // room_master_table holds a single row, id 42, that stores the schema hash read back on
        // later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e26ef459dd6136027d72a595470c4300\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `rule`");
        _db.execSQL("DROP TABLE IF EXISTS `pkg_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so it is checked before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before invalidation tracking starts and before user callbacks
        // run, so both can rely on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table layout and compares it with what TableInfo.read finds on disk.
        // Any difference in columns, types, nullability or primary key position throws, with both
        // layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsRule = new HashMap<String, TableInfo.Column>(11);
        // The last argument is the primary key position: 1 for id and 0 for every other column.
        _columnsRule.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRule.put("will_clean", new TableInfo.Column("will_clean", "INTEGER", true, 0));
        _columnsRule.put("is_file", new TableInfo.Column("is_file", "INTEGER", true, 0));
        _columnsRule.put("name_uninstall", new TableInfo.Column("name_uninstall", "INTEGER", true, 0));
        // The three TEXT columns are nullable (false), and every INTEGER column is NOT NULL.
        _columnsRule.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRule.put("no_replace", new TableInfo.Column("no_replace", "INTEGER", true, 0));
        _columnsRule.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsRule.put("dir", new TableInfo.Column("dir", "TEXT", false, 0));
        _columnsRule.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0));
        _columnsRule.put("carefully_clean", new TableInfo.Column("carefully_clean", "INTEGER", true, 0));
        _columnsRule.put("carefully_replace", new TableInfo.Column("carefully_replace", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRule = new TableInfo("rule", _columnsRule, _foreignKeysRule, _indicesRule);
        final TableInfo _existingRule = TableInfo.read(_db, "rule");
        if (! _infoRule.equals(_existingRule)) {
          throw new IllegalStateException("Migration didn't properly handle rule(com.velmedex.loveclear.db.RuleEntity).\n"
                  + " Expected:\n" + _infoRule + "\n"
                  + " Found:\n" + _existingRule);
        }
        // Runs the same check for pkg_info: three columns, id as the only primary key, and no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsPkgInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsPkgInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPkgInfo.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", false, 0));
        _columnsPkgInfo.put("pkg_desc", new TableInfo.Column("pkg_desc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPkgInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPkgInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPkgInfo = new TableInfo("pkg_info", _columnsPkgInfo, _foreignKeysPkgInfo, _indicesPkgInfo);
        final TableInfo _existingPkgInfo = TableInfo.read(_db, "pkg_info");
        if (! _infoPkgInfo.equals(_existingPkgInfo)) {
          throw new IllegalStateException("Migration didn't properly handle pkg_info(com.velmedex.loveclear.db.PkgInfoEntity).\n"
                  + " Expected:\n" + _infoPkgInfo + "\n"
                  + " Found:\n" + _existingPkgInfo);
        }
      }
    }, "e26ef459dd6136027d72a595470c4300", "ae021364be528892f287140ec6bbda18");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the SQLite helper; the database is not opened
    // here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to the tables listed here raise invalidation notices, so a new table must be
    // added to this list.
    return new InvalidationTracker(this, "rule","pkg_info");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `rule`");
      _db.execSQL("DELETE FROM `pkg_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction even if a delete failed. The checkpoint flushes the
      // write-ahead log, and VACUUM runs only outside a transaction because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RuleDao getRuleDao() {
    // The fast path returns without locking once the field is set. The second null check inside
    // the lock stops two threads from each creating an instance.
    if (_ruleDao != null) {
      return _ruleDao;
    } else {
      synchronized(this) {
        if(_ruleDao == null) {
          _ruleDao = new RuleDao_Impl(this);
        }
        return _ruleDao;
      }
    }
  }

  @Override
  public PkgInfoDao getPkgInfoDao() {
    // Uses the same lazy, single-instance pattern as getRuleDao.
    if (_pkgInfoDao != null) {
      return _pkgInfoDao;
    } else {
      synchronized(this) {
        if(_pkgInfoDao == null) {
          _pkgInfoDao = new PkgInfoDao_Impl(this);
        }
        return _pkgInfoDao;
      }
    }
  }
}
