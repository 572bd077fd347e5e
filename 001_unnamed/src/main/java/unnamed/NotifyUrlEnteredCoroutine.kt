/*
 * Turns an entered URL and its time into an entry and stores it on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.notifyUrlEntered(
    initializer: ExtendedHistoryInitializer,
    url: String,
    time: Long
) {
    // Nothing is saved when the resolver yields no entry.
    val entry = initializer.urlResolver.resolveUrl(url, time) ?: return
    val insertedId = withContext(Dispatchers.IO) {
        saveEntry(initializer, entry)
    }
}
