package unnamed

/**
 * Resolves a visited URL by its host to the configured domain and its site; a URL of an allowed
 * scheme on no configured host is kept without site and domain.
 */
class DefaultDataSource(
    private val urlParser: AllowedSchemes,
    private val databaseHandler: DatabaseHandler,
    private val log: ConfigCallback
) : UrlResolver {
    @Volatile
    private var domains: Map<String, Domain> = emptyMap()

    override suspend fun resolve() {
        domains = databaseHandler.getAllDomains().associateBy { it.host }
        log.log { "Resolving ${domains.size} domains." }
    }

    override suspend fun resolveUrl(url: String, time: Long): UrlEntry? {
        val parsed = (urlParser as UrlParser).parseUrl(url) ?: return null
        if (parsed.protocol !in AllowedSchemes.SchemeHolder.INSTANCE.schemes) return null
        val domain = domains[parsed.host]
        return UrlEntry(null, domain?.siteId, domain?.domainId, time)
    }
}
