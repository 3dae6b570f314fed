package obnotix.android.shared.region

import android.content.Context

/**
 * The remote configuration ("rmc_*" keys) read by ReviewPrompt. Stand-in for the remote config
 * service, which is not reachable here: the values are the ones stored in the "remote_config"
 * preferences, a key that was never stored reads as null (callers then use their defaults), and a
 * fetch is that local read, which succeeds.
 */
class AudioConfig(context: Context) {
    private val prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null

    fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, 0L) else null

    /**
     * Fetches the latest values, then tells the callback whether the fetch succeeded.
     */
    fun requestReview(callback: (Boolean) -> Unit) {
        callback(true)
    }
}
