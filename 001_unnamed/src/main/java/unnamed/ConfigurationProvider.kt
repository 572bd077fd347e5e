package unnamed

import com.opera.extendedhistory.model.network.ConfigurationModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The extended history's remote configuration: fetched from the configuration server and kept in
 * the stored config, which serves when the server cannot be reached.
 */
interface ConfigurationProvider {
    val data: StateFlow<ConfigData>
    val config: ConfigurationModel?
    suspend fun fetch(): Boolean
    suspend fun getConfig(): ConfigurationModel?
}
