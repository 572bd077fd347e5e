package unnamed

import com.opera.extendedhistory.model.stats.EntriesCount
import com.opera.extendedhistory.model.stats.IdCount

/**
 * The extended history's database as the library's services use it: sites, domains and keywords
 * from the remote configuration, the visit entries and their counts.
 */
interface DatabaseHandler {
    suspend fun getSiteKeywords(siteId: Long): List<KeywordId>
    suspend fun getDomainsForSite(siteId: Long): List<Domain>
    suspend fun addDomainForSite(domain: Domain): Long
    suspend fun removeDomainById(domainID: Long)
    suspend fun getSites(): List<SiteEntry>
    suspend fun removeSiteById(siteID: Long)
    suspend fun addSite(site: SiteEntry): Long
    suspend fun getKeywordCountSince(millis: Long): List<IdCount>
    suspend fun getSiteCountSince(millis: Long): List<IdCount>
    suspend fun getAllDomains(): List<Domain>
    suspend fun getDomainKeywords(domainId: Long): List<KeywordId>
    suspend fun validateDb()
    suspend fun getEntriesCount(since: Long): EntriesCount
    suspend fun removeDomainToKeywordRelationships(domainId: Long, keywordId: List<Long>)
    suspend fun removeUnusedKeywords(): Int
    suspend fun addEntry(domain: UrlEntry): Long
    suspend fun addDomainKeywordsRelations(domainId: Long, keywordId: List<Long>)
    suspend fun addSiteKeywordsRelations(siteId: Long, keywordIds: List<Long>)
    suspend fun addNewKeywords(keywords: List<KeywordId>): List<Long>
    suspend fun removeSiteToKeywordRelationships(siteId: Long, keywordId: List<Long>)
    suspend fun getAllKeywords(): List<KeywordId>
}
