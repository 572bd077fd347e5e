/*
 * Brings the extended history library to a usable state once. It fetches configuration, resolves
 * URLs when a config exists, validates the database and marks the initializer done. It then starts
 * database set-up in the initializer's own scope and returns true without waiting.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.initializeExtendedHistory(initializer: ExtendedHistoryInitializer): Boolean {
    if (initializer.initialized) {
        return true // no need for re-initialization
    }

    val result = initializer.configurationProvider.fetch()
    // A failed fetch is tolerated when a saved config exists.
    if (!result && initializer.configurationProvider.data.value.savedConfig() == null) {
        initializer.log.v { "Configuration cannot be fetched and there is no config saved." }
        return false // can't initialize without a fetched or saved config
    }

    if (initializer.configurationProvider.config != null) {
        initializer.urlResolver.resolve()
    }
    initializer.databaseHandler.validateDb()
    initializer.initialized = true
    check(initializer.initialized) { "Library needs successful initialization first!" }

    // continue the set-up in the background
    initializer.scope.launch {
        initializeDatabase(initializer)
    }
    return true
}
