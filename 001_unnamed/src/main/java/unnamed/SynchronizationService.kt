package unnamed

/**
 * Brings the database's sites, domains and keywords in line with the remote configuration.
 */
interface SynchronizationService {
    suspend fun sync()
}
