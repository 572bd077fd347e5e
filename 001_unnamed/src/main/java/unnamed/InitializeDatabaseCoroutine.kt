package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The background part of the set-up: the database follows the configuration, the resolver the
 * database, and the statistics of the entries kept so far go to the library's statistics callback.
 */
internal suspend fun CoroutineScope.initializeDatabase(initializer: ExtendedHistoryInitializer) {
    initializer.synchronizationService.sync()
    initializer.urlResolver.resolve()
    initializer.statisticsCallback.invoke(initializer.statisticsService.generateStats())
}
