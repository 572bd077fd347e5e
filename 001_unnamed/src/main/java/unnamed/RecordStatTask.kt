package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.Unit

/**
 * Records one visited URL, with the time of the visit, in the extended history.
 */
class RecordStatTask(
    private val store: ExtendedHistoryInitializer,
    private val url: String,
    private val time: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.notifyUrlEntered(store, url, time)
}
