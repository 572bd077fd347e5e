package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Initialises the extended history library in its scope; answers whether it is ready.
 */
class InitStoreTask(private val store: ExtendedHistoryInitializer) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = scope.initializeExtendedHistory(store)
}
