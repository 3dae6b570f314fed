package obnotix.android.shared.analytics

import java.util.Locale

/**
 * Where this install comes from: the store it was distributed through (a tag of every event) and
 * the user's country.
 */
interface AppSettings {
    val distributionPoint: String?

    fun countryCode(): String? = Locale.getDefault().country.ifEmpty { null }
}

/**
 * Settings of an install whose store is not known.
 */
class DefaultAudioBackend : AppSettings {
    override val distributionPoint: String? = null
}

/**
 * Settings of an install from the named store.
 */
class StoreInstallSource(override val distributionPoint: String?) : AppSettings
