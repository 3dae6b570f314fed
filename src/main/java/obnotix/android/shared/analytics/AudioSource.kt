package obnotix.android.shared.analytics

import android.content.Context
import android.net.ConnectivityManager

/**
 * Hands EventBuffer the stats client while the device has a network, null while it has none.
 */
class AudioSource(private val context: Context, private val reporter: StatsReporter) {
    fun statsClient(): StatsReporter? {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (connectivity?.activeNetwork != null) reporter else null
    }
}
