/*
 * Brings the local database of sites, domains and keyword links in line with a remote
 * configuration. sync fetches the configuration and the stored hash, and stops early if there is
 * no configuration or the hashes match. Otherwise handleDbSites walks the sites: it removes those
 * missing remotely, passes those with a changed hash to updateSite, and adds new ones through
 * addNewSite. Sites and domains share the keyword logic in updateKeywords, which receives the
 * database calls as lambdas. After that, unused keywords are purged, and the new hash is saved
 * only as the last step.
 */
package unnamed

import com.opera.extendedhistory.model.network.ConfigurationModel
import com.opera.extendedhistory.model.network.DomainModel
import com.opera.extendedhistory.model.network.KeywordModel
import com.opera.extendedhistory.model.network.SiteModel
import kotlinx.coroutines.coroutineScope
import kotlin.Unit

/**
 * Synchronizes the local database of sites, domains and keywords with the remote configuration.
 */
class SynchronizationServiceImpl(
    private val hashStorage: ConfigData, // stores the hash of the last applied configuration.
    private val configurationSource: ConfigurationProvider,
    private val dataSource: DatabaseHandler, // local database access.
    private val scope: ConfigCallback // logger.
): SynchronizationService {

    suspend fun addNewDomain(siteId: Long, domain: DomainModel) {
        dataSource.addDomainForSite(Domain(domain.id, siteId, domain.host, domain.hash))
        updateDomainKeywords(domain)
    }

    /**
     * Sites are matched by id, and the hash decides whether a matched site is updated. For
     * example, with database ids 1 and 2 and remote ids 2 and 3, site 1 is removed, site 2 is
     * updated only if its hash differs, and site 3 is added.
     */
    suspend fun handleDbSites(remoteConfig: ConfigurationModel) {
        val dbSites: List<SiteEntry> = dataSource.getSites() // get sites from the database.
        val remoteSites: List<SiteModel> = remoteConfig.sites.orEmpty() // get sites from the remoteConfig.
        dbSites.forEach { siteEntry ->
            val remoteSite = remoteSites.find { it.id == siteEntry.siteId } // find siteEntry from dbSites in the remote sites.
            if (remoteSite == null) { // the site is no longer in the remote configuration, so it is removed from the database.
                scope.log { "Removing site: $siteEntry" }
                dataSource.removeSiteById(siteEntry.siteId) // remove
                return@forEach
            }
            if (siteEntry.hash != remoteSite.hash) { // in case we have a match and their hash is different, you should update the site.
                scope.log { "Updating site: $siteEntry" }
                updateSite(remoteSite)
            }
        }

        // This list holds remote sites with no database row; it is built from the list read before
        // the loop above.
        val noneExistingSites = remoteSites.filter { remoteSite ->
            dbSites.find { it.siteId == remoteSite.id } == null
        } // filter new sites that should be handled.

        noneExistingSites.forEach { // add the new site.
            scope.log { "Add new site: $it" }
            addNewSite(it)
        }
    }

    /**
     * A null keyword list counts as empty, so every link for this domain is removed.
     */
    suspend fun updateDomainKeywords(domain: DomainModel) {
        updateKeywords(
            keywords = domain.keywords.orEmpty(),
            getKeywords = { dataSource.getDomainKeywords(domain.id) },
            removeKeywords = { dataSource.removeDomainToKeywordRelationships(domain.id, it) },
            addKeywords = { dataSource.addDomainKeywordsRelations(domain.id, it) }
        )
    }

    /**
     * The site row is inserted first, then its keyword links, then each domain with that domain's
     * own links.
     */
    suspend fun addNewSite(site: SiteModel) {
        dataSource.addSite(SiteEntry(site.id, site.hash))
        updateSiteKeywords(site)
        site.domains.orEmpty().forEach { domain ->
            addNewDomain(siteId = site.id, domain = domain)
        }
    }

    /**
     * This runs after all links have changed, so keywords dropped by every site and domain can be
     * purged; the count is only logged.
     */
    suspend fun fixKeywords() {
        val removeCount = dataSource.removeUnusedKeywords()
        scope.log { "Removed keywords count: $removeCount" }
    }

    /**
     * This computes three differences by keyword id. For remote [1,2,3], linked [2,4] and global
     * table [2,4,5], it adds [1,3] to the table, unlinks [4] and links [1,3].
     */
    suspend fun updateKeywords(
        keywords: List<KeywordModel>,
        getKeywords: suspend () -> List<KeywordId>,
        removeKeywords: suspend (List<Long>) -> Unit,
        addKeywords: suspend (List<Long>) -> Unit
    ) { // check keywords, add, remove or update
        val keywordsIdAssociatedWithSite = getKeywords.invoke()
        val dbAllKeywords = dataSource.getAllKeywords()
        val newKeywords = keywords.filter { keyword ->
            dbAllKeywords.find { it.keywordId == keyword.id } == null
        }
        // The global table is filled before any links are added, so each new link refers to a
        // stored keyword.
        addNewKeywordsToDb(newKeywords)
        val removedKeywordsForSite = keywordsIdAssociatedWithSite.filter { local ->
            keywords.find { it.id == local.keywordId } == null
        }

        val newKeywordsForSite = keywords.filter { remote ->
            keywordsIdAssociatedWithSite.find { remote.id == it.keywordId } == null
        }
        scope.log { "New keywords: $newKeywordsForSite, removedKeywords: $removedKeywordsForSite," +
                "keyword added to db: $newKeywords" }
        // The lambdas receive only ids, so the same flow serves both the site and the domain
        // relation tables.
        removeKeywords.invoke(removedKeywordsForSite.map { it.keywordId })
        addKeywords.invoke(newKeywordsForSite.map { it.id })
    }

    suspend fun addNewKeywordsToDb(keywords: List<KeywordModel>) {
        scope.log { "Adding new keywords: $keywords" }
        // Only the id is kept; other fields of the keyword model are not stored.
        val dbModels = keywords.map { domainModel ->
            KeywordId(domainModel.id)
        }
        dataSource.addNewKeywords(dbModels)
    }

    /**
     * This repeats handleDbSites one level down, for the domains of a single site.
     */
    suspend fun updateSite(site: SiteModel) {
        val remoteDomains: List<DomainModel> = site.domains.orEmpty()
        val dbDomains: List<Domain> = dataSource.getDomainsForSite(site.id)
        dbDomains.forEach { domain ->
            val remoteDomain = remoteDomains.find { it.id == domain.domainId }
            if (remoteDomain == null) {
                scope.log { "Removing domain: $domain" }
                dataSource.removeDomainById(domain.domainId)
                return@forEach
            }
            // A changed domain hash refreshes only that domain's keyword links.
            if (remoteDomain.hash != domain.hash) {
                scope.log { "Updating domain: $domain" }
                updateDomainKeywords(remoteDomain)
            }
        }
        val newDomains = remoteDomains.filter { remoteDomain ->
            dbDomains.find { it.domainId == remoteDomain.id } == null
        }
        newDomains.forEach {
            addNewDomain(site.id, it)
        }
        scope.log { "Adding ${newDomains.size} new domains." }
        // The site's own keywords are reconciled on every update, whether or not its domains
        // changed.
        updateSiteKeywords(site)
    }

    override suspend fun sync() = coroutineScope {
        val config: ConfigurationModel? = configurationSource.getConfig() // present our configuration.
        val savedHash: String? = hashStorage.getSavedHash()

        if (config == null) {
            scope.log { "Sync failed. No configuration obtained." }
            return@coroutineScope
        }
        // The full reconciliation runs only when the stored hash differs from the configuration's
        // hash.
        if (savedHash == config.hash) {
            scope.log { "Sync is not needed. SavedHash and " +
                    "ConfigurationHash are the same." }
            return@coroutineScope
        }
        // now the remote version is different, and you should update the local db with it.
        handleDbSites(config) // update local db
        fixKeywords()
        // The hash is saved last, so if an earlier step throws, the next sync sees a mismatch and
        // runs again.
        hashStorage.updateHash(config.hash)
        scope.log { "Sync finished." }
    }

    suspend fun updateSiteKeywords(site: SiteModel) {
        updateKeywords(
            keywords = site.keywords.orEmpty(),
            getKeywords = { dataSource.getSiteKeywords(site.id) },
            removeKeywords = { dataSource.removeSiteToKeywordRelationships(site.id, it) },
            addKeywords = { dataSource.addSiteKeywordsRelations(site.id, it) }
        )
    }
}
