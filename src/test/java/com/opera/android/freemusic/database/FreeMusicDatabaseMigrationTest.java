package com.opera.android.freemusic.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CacheKey;
import unnamed.ProgressCallback;
import unnamed.SongEntity;
import unnamed.StreamSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FreeMusicDatabaseMigrationTest {
    private FreeMusicDatabase database;

    @After
    public void tearDown() {
        if (database != null) {
            database.close();
        }
    }

    /** A version 1 store keeps its songs through both migrations; they come back at position 0. */
    @Test
    public void upgradeFromVersionOneKeepsSongs() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("freemusic_v1"), null);
        old.execSQL("CREATE TABLE `songs` (`songId` TEXT NOT NULL, `artistName` TEXT NOT NULL, `artistPictureUrl` TEXT NOT NULL, `songName` TEXT NOT NULL, `durationSeconds` INTEGER NOT NULL, `downloadUrl` TEXT NOT NULL, `genre` TEXT NOT NULL, PRIMARY KEY(`songId`))");
        old.execSQL("CREATE TABLE `songs_settings` (`id` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, `lastModified` TEXT NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("INSERT INTO songs VALUES ('s1', 'artist', 'pic', 'song', 200, 'https://music.test/s1', 'pop')");
        old.execSQL("INSERT INTO songs_settings VALUES (1, 'NG', 'mon')");
        old.setVersion(1);
        old.close();

        database = Room.databaseBuilder(context, FreeMusicDatabase.class, "freemusic_v1")
                .addMigrations(FreeMusicDatabase.MIGRATION_1_2, FreeMusicDatabase.MIGRATION_2_3)
                .allowMainThreadQueries()
                .build();
        // Version 2's table is there to take the supported countries.
        database.countryDao().insertAll(Collections.singletonList(new CacheKey("NG", "flags/ng.png")));

        assertEquals("NG", database.songDao().getAccountName());
        List<SongEntity> songs = new ArrayList<>();
        database.songDao().getEntries().subscribe(new StreamSubscriber<List<SongEntity>>() {
            @Override
            public void onSubscribe(ProgressCallback s) {
                s.onProgress(1);
            }

            @Override
            public void onNext(List<SongEntity> value) {
                songs.addAll(value);
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals(1, songs.size());
        assertEquals("s1", songs.get(0).songId);
        assertEquals(0L, songs.get(0).songPosition);
    }
}
