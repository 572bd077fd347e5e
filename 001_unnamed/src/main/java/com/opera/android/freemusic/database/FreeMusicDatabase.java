/*
 * Declares the Room database "freemusic", with a song DAO and a country DAO, and the migrations
 * from schema 1 to 3.
 */
package com.opera.android.freemusic.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import unnamed.AccountSession;
import unnamed.CountriesDao;

public abstract class FreeMusicDatabase extends RoomDatabase {

    public abstract AccountSession songDao();

    public abstract CountriesDao countryDao();

    public static FreeMusicDatabase getDatabase(Context context) {
        // Each call builds a new database instance. Only the two listed migrations are registered,
        // so opening from versions 1 or 2 depends on them.
        return Room.databaseBuilder(context, FreeMusicDatabase.class, "freemusic")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3).build();
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Version 2 adds the supported_countries table.
            database.execSQL("CREATE TABLE IF NOT EXISTS `supported_countries` (`countryCode` TEXT NOT NULL, `flagImageUrlPath` TEXT NOT NULL, PRIMARY KEY(`countryCode`))");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The default of 0 gives existing song rows a value, which the NOT NULL column
            // requires.
            database.execSQL("ALTER TABLE songs ADD COLUMN songPosition INTEGER default 0 NOT NULL");
        }
    };

}
