package unnamed

import com.opera.extendedhistory.model.database.LibraryDatabase

class LibraryDatabaseProvider(private val database: LibraryDatabase?) :
    (CoroutineContextData, ObjectArrayHolder) -> LibraryDatabase {
    override fun invoke(scope: CoroutineContextData, params: ObjectArrayHolder): LibraryDatabase {
        // Both arguments are ignored; the cast throws if the database is null.
        return database as LibraryDatabase
    }
}
