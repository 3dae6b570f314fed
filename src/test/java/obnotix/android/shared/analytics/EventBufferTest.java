/*
 * Uses a UDP socket on localhost as the stats server, behind an EventBuffer that sends through
 * AudioSource and a StatsReporter pointed at that socket's port. The tests check which buffered
 * events a flush sends, the statsd line format and tag cleaning, the enabled gate, and that
 * AnalyticsReporter only buffers while active. The receive helper from StartEventTest reads the
 * datagrams.
 */
package obnotix.android.shared.analytics;

import static obnotix.android.shared.analytics.StartEventTest.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotix.android.shared.statsd.StatsdEvent;

@RunWith(RobolectricTestRunner.class)
public class EventBufferTest {
    private DatagramSocket server;
    private EventBuffer buffer;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Port 0 lets the system pick a free port, which the reporter is then given.
        server = new DatagramSocket(0, InetAddress.getByName("localhost"));
        buffer = new EventBuffer(new AudioSource(app, new StatsReporter("localhost", server.getLocalPort())));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The category tag holds ':' and ',' and the label is blank, so the expected lines show how
     * the tags are cleaned.
     */
    private static StatsdEvent event(long time, String bucket, AnalyticsReporter.MetricType type, Long value) {
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("category", "a:b,c");
        tags.put("label", " ");
        return new StatsdEvent(time, bucket, tags, type, value);
    }

    @Test
    public void flushSendsDayOldEventsAsStatsdLinesWithCleanedTags() throws Exception {
        long now = System.currentTimeMillis();
        // This event is two days old and is expected never to be sent.
        buffer.addEvent(event(now - 2 * 86_400_000L, "old", AnalyticsReporter.MetricType.IncrementCounter, null));
        buffer.addEvent(event(now, "events", AnalyticsReporter.MetricType.IncrementCounter, null));
        buffer.addEvent(event(now, "session", AnalyticsReporter.MetricType.Gauge, 1500L));
        // The buffer is enabled before the flush; the next test shows that a disabled buffer sends
        // nothing.
        buffer.setEnabled(true);
        buffer.resetAndFlush();

        // The timestamp tag is in whole seconds, now / 1000.
        String seconds = String.valueOf(now / 1000);
        // The counter goes out as "bucket:1|c|#tags": "a:b,c" becomes "a_bc", the blank label is
        // dropped and the timestamp is added as a tag.
        assertEquals("events:1|c|#category:a_bc,timestamp:" + seconds, receive(server, "", 3_000));
        // A gauge carries its own value, 1500, with type g.
        assertEquals("session:1500|g|#category:a_bc,timestamp:" + seconds, receive(server, "", 3_000));
        // No third line arrives within 500 ms, so the two-day-old event was not sent.
        assertNull(receive(server, "", 500));
    }

    @Test
    public void eventsWaitWhileDisabledAndLeaveOnceEnabled() throws Exception {
        buffer.addEvent(event(System.currentTimeMillis(), "events", AnalyticsReporter.MetricType.IncrementCounter, null));
        // A new buffer starts disabled, so this flush sends nothing, but the event stays and is
        // sent after enabling.
        buffer.resetAndFlush();
        assertNull(receive(server, "", 1_000));

        buffer.setEnabled(true);
        buffer.resetAndFlush();
        // Only the first ten characters, "events:1|c", are compared, leaving out the tags and the
        // timestamp.
        assertEquals("events:1|c", receive(server, "", 3_000).substring(0, 10));
    }

    @Test
    public void reporterBuffersEventsOnlyWhileActive() throws Exception {
        AnalyticsReporter reporter = new AnalyticsReporter(RuntimeEnvironment.getApplication(), new DefaultAudioBackend(), buffer);
        reporter.setBufferEnabled(true);
        reporter.trackEvent("Piano", "Play", null);
        // The wait gives the tracked event time to reach the buffer before it is flushed.
        Thread.sleep(500);
        buffer.resetAndFlush();
        assertEquals("events:1|c", receive(server, "", 3_000).substring(0, 10));

        // Once the reporter is inactive, tracked events no longer reach the server after a flush.
        reporter.setActive(false);
        reporter.trackEvent("Piano", "Play", null);
        Thread.sleep(500);
        buffer.resetAndFlush();
        assertNull(receive(server, "", 1_000));
    }
}
