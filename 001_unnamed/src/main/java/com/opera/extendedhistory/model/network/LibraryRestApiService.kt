package com.opera.extendedhistory.model.network

/**
 * The configuration server of the extended history.
 */
interface LibraryRestApiService {
    suspend fun getConfiguration(): ConfigurationModel?
}
