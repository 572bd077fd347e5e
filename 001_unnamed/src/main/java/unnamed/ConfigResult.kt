package unnamed

import com.opera.extendedhistory.model.network.ConfigurationModel
import com.opera.extendedhistory.model.network.LibraryRestApiService
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.IOException

class ConfigResult(
    private val storage: ConfigData,
    private val service: LibraryRestApiService
) : ConfigurationProvider {
    override val data = MutableStateFlow(storage)

    override var config: ConfigurationModel? = null
        private set

    // A fetch that fails leaves the stored config in place and answers false.
    override suspend fun fetch(): Boolean {
        val fetched = try {
            service.getConfiguration()
        } catch (e: IOException) {
            null
        } ?: return false
        config = fetched
        storage.save(fetched)
        return true
    }

    override suspend fun getConfig(): ConfigurationModel? = config ?: storage.savedConfig()
}
