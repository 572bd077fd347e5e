package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Initialises the extended history library in its scope; answers whether it is ready, once the
 * background step of the set-up has put the configured sites into the database (the visits that
 * waited for the set-up are counted then, each with its site).
 */
class InitStoreTask(private val store: ExtendedHistoryInitializer) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val ready = scope.initializeExtendedHistory(store)
        store.job.children.toList().forEach { it.join() }
        return ready
    }
}
