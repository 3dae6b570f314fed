package obnotix.android.shared.analytics

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * A statsd client: each metric goes to host:port as one UDP datagram, "bucket:1|c" for a counter
 * and "bucket:value|g" for a gauge, with the tags appended as "|#tag1,tag2".
 */
class StatsReporter(private val host: String, private val port: Int) {
    private val socket by lazy { DatagramSocket() }

    fun incrementCounter(bucket: String, vararg tags: String) = send("$bucket:1|c", tags)

    fun gauge(bucket: String, value: Long, vararg tags: String) = send("$bucket:$value|g", tags)

    private fun send(metric: String, tags: Array<out String>) {
        val line = if (tags.isEmpty()) metric else metric + "|#" + tags.joinToString(",")
        val data = line.toByteArray(Charsets.UTF_8)
        socket.send(DatagramPacket(data, data.size, InetAddress.getByName(host), port))
    }
}
