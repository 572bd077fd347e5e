package unnamed;

import androidx.room.RoomDatabase;

/**
 * Test fixture: an in-memory database holding the extended history's domain_to_keyword table, for
 * the DAO tests (Room.inMemoryDatabaseBuilder finds KeywordTestDatabase_Impl).
 */
public abstract class KeywordTestDatabase extends RoomDatabase {
}
