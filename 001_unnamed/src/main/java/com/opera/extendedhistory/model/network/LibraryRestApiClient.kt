package com.opera.extendedhistory.model.network

import android.net.Uri
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the configuration as JSON from the server at url, naming the client by its id.
 */
class LibraryRestApiClient(
    private val url: String,
    private val clientId: String,
    private val gson: Gson
) : LibraryRestApiService {
    override suspend fun getConfiguration(): ConfigurationModel? = withContext(Dispatchers.IO) {
        val address = Uri.parse(url).buildUpon().appendQueryParameter("clientId", clientId).build()
        val connection = URL(address.toString()).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Configuration request failed: ${connection.responseCode}")
            }
            InputStreamReader(connection.inputStream, Charsets.UTF_8).use {
                gson.fromJson(it, ConfigurationModel::class.java)
            }
        } finally {
            connection.disconnect()
        }
    }
}
