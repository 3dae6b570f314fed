/*
 * Builds tagged metric events for app starts, MIDI connections, generic events, sessions, screen
 * times and songs, and hands them to an EventBuffer for later sending. Package tags (commonParams)
 * and device tags (deviceParams) are computed once in the constructor and merged into each event's
 * tag map, where a later put overrides an earlier one with the same key. Every track method ends
 * in record, which timestamps the event and adds it to the buffer on an IO coroutine, but only
 * while the reporter is active and the INTERNET permission is granted. setBufferEnabled passes its
 * flag on to the buffer, which decides whether buffered events are actually sent.
 */
package obnotix.android.shared.analytics

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.core.content.ContextCompat
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.statsd.StatsdEvent
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AnalyticsReporter(
    private val context: Context,
    private val config: AppSettings,
    private val buffer: EventBuffer
) {
    private var bufferEnabled = false
    /**
     * Tags describing this app package, filled once in init and merged into every event.
     */
    private val commonParams = mutableMapOf<String, String>()
    /**
     * Tags describing the device, merged into start, event, session and screen events but not into
     * MIDI or song events.
     */
    private val deviceParams = mutableMapOf<String, String>()
    /**
     * Read by canSend when the event is about to be buffered; when false, events are built but
     * dropped.
     */
    private var active = true

    init {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)

        commonParams["package_name"] = packageName
        // A null versionName is stored as an empty string, and EventBuffer.flush drops blank tag
        // values, so the tag then disappears from the sent event.
        commonParams["version_name"] = packageInfo.versionName ?: ""
        commonParams["version_code"] = packageInfo.versionCode.toString()
        // Only present when the settings supply a distribution point.
        config.distributionPoint?.let { commonParams["distribution_point"] = it }

        // Lowercases the brand and then capitalizes its first character, e.g. "XYZ" becomes "xyz"
        // and then "Xyz".
        val brand = Build.BRAND.lowercase(Locale.US).let {
            it.replaceFirstChar { c ->
                if (c.isLowerCase()) c.titlecase(Locale.US) else c.toString()
            }
        }

        // Device names ending in _cheets or starting with cheets_, e.g. "abc_cheets", are reported
        // as chromebook; any other device is classed by screen size.
        val type = if (Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+".toRegex())) {
            "chromebook"
        } else {
            val configuration = context.resources.configuration
            // Keeps only the size bits of screenLayout; large and xlarge count as tablet, while
            // small, normal and undefined all give phone.
            val screenLayout = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            val large = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
            val xlarge = screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
            if (large || xlarge) "tablet" else "phone"
        }

        deviceParams["android_version_code"] = Build.VERSION.SDK_INT.toString()
        deviceParams["android_version_name"] = Build.VERSION.RELEASE
        deviceParams["brand"] = brand
        deviceParams["model"] = Build.MODEL
        deviceParams["model_code"] = Build.DEVICE
        deviceParams["arch"] = Build.CPU_ABI
        deviceParams["type"] = type
        // The locale is read once at construction, so a later change of the default locale is not
        // reflected in these tags.
        deviceParams["locale_language"] = Locale.getDefault().language
        deviceParams["locale_country"] = Locale.getDefault().country
    }

    fun setActive(e: Boolean) {
        active = e
    }

    fun setBufferEnabled(f: Boolean) {
        bufferEnabled = f
        // Also forwards the flag to the buffer, whose flush sends nothing while the flag is false.
        buffer.setEnabled(f)
    }

    fun trackStart(appPackage: String, firstUse: Boolean?, extra: ExtraParams) {
        // This is a substring test on this app's package name, e.g. package "a.b.c" accepts
        // appPackage "b"; on a mismatch nothing is recorded.
        if (!context.packageName.contains(appPackage)) {
            return
        }
        // The merge order matters: extra params can override common and device tags with the same
        // key, and first_use and installer_package are added last.
        val tags = mutableMapOf<String, String>().apply {
            putAll(commonParams)
            putAll(deviceParams)
            putAll(extra.toMap())
            firstUse?.let { put("first_use", it.toString()) }
            getInstallerPackage(context)?.let {
                put("installer_package", it)
            }
        }

        record(
            "start",
            tags,
            MetricType.IncrementCounter
        )
    }

    fun trackMidiConnection(
        brand: String,
        product: String,
        deviceName: String,
        connection: ConnectionType
    ) {
        // Only common params are merged here; "type" is fixed to "in", and the connection name is
        // lowercased, e.g. LegacyUsb becomes "legacyusb".
        val tags = mutableMapOf(
            "type" to "in",
            "brand" to brand,
            "product" to product,
            "name" to deviceName,
            "connection" to connection.name.lowercase()
        ).apply { putAll(commonParams) }

        record(
            "midi",
            tags,
            MetricType.IncrementCounter
        )
    }

    fun trackEvent(category: String, event: String, value: String?) {
        val tags = mutableMapOf<String, String>().apply {
            putAll(commonParams)
            putAll(deviceParams)
            put("category", category)
            put("event", event)
            // A null value leaves the tag out entirely.
            value?.let { put("value", it) }
        }
        record(
            "events",
            tags,
            MetricType.IncrementCounter
        )
    }

    fun trackSession(durationMillis: Long) {
        val tags = mutableMapOf<String, String>().apply {
            putAll(deviceParams)
            putAll(commonParams)
        }
        // Sent as a gauge carrying the session length in milliseconds.
        record(
            "session",
            tags,
            MetricType.Gauge,
            durationMillis
        )
    }

    fun trackScreen(screen: String, durationMillis: Long) {
        val tags = mutableMapOf<String, String>().apply {
            put("screen", screen)
            putAll(deviceParams)
            putAll(commonParams)
        }
        record(
            "screens",
            tags,
            MetricType.Gauge,
            durationMillis
        )
    }

    fun trackSong(song: String, id: String, category: String, difficulty: String, composer: String) {
        val tags = mutableMapOf(
            "song" to song,
            "id" to id,
            "difficulty" to difficulty,
            "category" to category,
            "composer" to composer
        ).apply { putAll(commonParams) }

        // Only common params are merged, so song events carry no device tags.
        record(
            "songs2",
            tags,
            MetricType.IncrementCounter
        )
    }

    enum class ConnectionType {
        Usb,
        Bluetooth,
        LegacyUsb
    }

    enum class MetricType {
        IncrementCounter,
        Gauge,
    }

    /**
     * Evaluated inside record's coroutine, so the active flag and the permission are read when the
     * event is about to be buffered, not when the track method was called.
     */
    private fun canSend(): Boolean {
        return active &&
                ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.INTERNET
                ) == PackageManager.PERMISSION_GRANTED
    }


    private fun record(
        bucket: String,
        tags: Map<String, String>,
        type: MetricType,
        value: Long? = null
    ): Job {
        // Each call starts a new coroutine on the IO dispatcher and returns its Job; the callers
        // in this class ignore that Job, and the timestamp is taken inside the coroutine.
        return CoroutineScope(Dispatchers.IO).launch {
            async {
                val event = StatsdEvent(
                    System.currentTimeMillis(),
                    bucket,
                    tags,
                    type,
                    value
                )
                try {
                    if (canSend()) {
                        buffer.addEvent(event)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ErrorLogger.log(e)
                }
            }

        }
    }

    companion object {
        fun getInstallerPackage(context: Context): String? {
            // getInstallSourceInfo exists from API 30 (R), and older versions use the deprecated
            // getInstallerPackageName. A null result makes trackStart omit the installer tag.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        }
    }
}
