package unnamed

/**
 * Matches visited URLs to the configured sites and domains.
 */
interface UrlResolver {
    suspend fun resolve()
    suspend fun resolveUrl(url: String, time: Long): UrlEntry?
}
