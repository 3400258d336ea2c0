package com.velmedex.loveclear.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The rule database "rule.db"; Room builds the hand-written AppDatabase_Impl, whose hashes belong to
 * this entity set and version.
 */
@Database(entities = {RuleEntity.class, PkgInfoEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase sInstance;

    public abstract RuleDao getRuleDao();

    public abstract PkgInfoDao getPkgInfoDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "rule.db").build();
        }
        return sInstance;
    }
}
