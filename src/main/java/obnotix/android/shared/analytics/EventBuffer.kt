/*
 * Holds StatsdEvents in memory and periodically sends them through the stats client that the
 * provider supplies. addEvent and flush share the instance monitor, so the list is never appended
 * to while a flush filters and clears it. start launches a loop that flushes once per
 * flushInterval; calling it again first cancels the old loop and triggers one immediate flush.
 * Nothing is sent, and events keep piling up, while enabled is false or the provider has no
 * client.
 */
package obnotix.android.shared.analytics

import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.statsd.StatsdEvent
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class EventBuffer(private val provider: AudioSource) {
    private var flushJob: Job? = null
    private val flushInterval = 1.seconds
    private val events = mutableListOf<StatsdEvent>()
    private var enabled = false

    fun setEnabled(f: Boolean) {
        enabled = f
    }

    @Synchronized
    fun addEvent(event: StatsdEvent) {
        events.add(event)
    }

    /**
     * Cancels the periodic loop, if there is one, and runs a single flush on a fresh IO coroutine;
     * the loop is not restarted here.
     */
    fun resetAndFlush() {
        try {
            flushJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        flushJob = null
        CoroutineScope(Dispatchers.IO).launch { flush() }
    }

    fun start() {
        if (flushJob != null) {
            resetAndFlush()
        }
        flushJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // Waits before each flush, so the first send happens one interval after start.
                delay(flushInterval)
                flush()
            }
        }
    }

    @Synchronized
    private fun flush() {
        if (!enabled) {
            return
        }
        // Without a client the method returns before clearing, which leaves the events for a later
        // flush.
        val client = provider.statsClient() ?: return
        val now = System.currentTimeMillis()
        val oneDayAgo = now - 86_400_000

        // Events older than one day are dropped
        val filteredEvents = events.filter { it.timeStampMillis >= oneDayAgo }
        // The list is cleared before sending, so an event whose send throws is not retried.
        events.clear()

        filteredEvents.forEach { event ->
            try {
                // Blank values, such as an empty version name, are filtered out after the
                // timestamp is added.
                val tagsMap = mutableMapOf<String, String>().apply {
                    putAll(event.tags)
                    // The timestamp is in whole seconds, e.g. 12345678 ms gives "12345".
                    put("timestamp", (event.timeStampMillis / 1000).toString())
                }
                    .filter { (_, v) -> v.isNotBlank() }

                // In values, colons become underscores and commas are removed, e.g. "a:b,c"
                // becomes "a_bc", so each tag stays in a single key:value form.
                val tags = tagsMap.map { (k, v) ->
                    "$k:${v.replace(":", "_").replace(",", "")}"
                }.toTypedArray()
                when (event.type) {
                    AnalyticsReporter.MetricType.IncrementCounter -> {
                        client.incrementCounter(event.bucket, *tags)
                    }
                    AnalyticsReporter.MetricType.Gauge -> {
                        // A gauge event without a value is logged as a message instead of being
                        // sent.
                        event.value?.let { client.gauge(event.bucket, it, *tags) }
                            ?: ErrorLogger.logMessage("Gauge value is null")
                    }
                }

            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
}
