package com.opera.android.androidnearby.persistent_storage;

import unnamed.HistoryDao;
import androidx.room.RoomDatabase;

/**
 * This class represents File Sharing Android Nearby database
 */

public abstract class FileSharingDatabase extends RoomDatabase {

    /**
     * Single access point to the history table; Room supplies the implementation.
     */
    public abstract HistoryDao getHistoryDao();

}
