package com.opera.android.news.offline.database_room;

import unnamed.OfflineArticleDao;
import androidx.room.RoomDatabase;

/**
 * Room database holding offline articles.
 */
public abstract class OfflineNewsDatabase extends RoomDatabase {

    // The associated DAO for the database
    public abstract OfflineArticleDao articleDao();
}
