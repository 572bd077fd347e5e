package unnamed;

import androidx.room.RoomDatabase;

/**
 * Test fixture: an in-memory database holding the free music supported_countries table, for the
 * DAO tests (Room.inMemoryDatabaseBuilder finds CountriesTestDatabase_Impl).
 */
public abstract class CountriesTestDatabase extends RoomDatabase {
}
