/*
 * Hands one resolved UrlEntry to the initializer's database handler.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveEntry(
    initializer: ExtendedHistoryInitializer,
    entry: UrlEntry
) = initializer.databaseHandler.addEntry(entry)
