/*
 * Supplies the LibraryDatabase it was built with to a Koin definition, ignoring the scope and
 * parameters.
 */
package unnamed

import com.opera.extendedhistory.model.database.LibraryDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LibraryDatabaseProvider(private val database: LibraryDatabase?) :
    (Scope, ParametersHolder) -> LibraryDatabase {
    override fun invoke(scope: Scope, params: ParametersHolder): LibraryDatabase {
        return database as LibraryDatabase
    }
}
