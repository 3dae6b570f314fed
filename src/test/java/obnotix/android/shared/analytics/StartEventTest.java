/*
 * Listens on the stats host and port while StartApp runs the app, checks that the start counter
 * carries the player's output sample rate and buffer size, then turns statistics off and checks
 * that a new dashboard sends no start event. receive is package-visible so EventBufferTest can
 * read its own socket the same way.
 */
package obnotix.android.shared.analytics;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelrofen.Player;
import pelrofen.SynthManager;

import obnotix.android.keychord.R;
import obnotix.android.keychord.StartApp;
import obnotix.android.shared.keychord.FeatureFlags;
import obnotix.android.shared.keychord.MainDashboard;
import obnotix.android.shared.region.RegionSetup;

@RunWith(RobolectricTestRunner.class)
public class StartEventTest {

    /** The first datagram starting with prefix within the time, or null. */
    static String receive(DatagramSocket socket, String prefix, int millis) throws Exception {
        // The timeout applies to each receive call, so datagrams that don't match restart the wait
        // and the total time can run past millis.
        socket.setSoTimeout(millis);
        // Datagrams longer than 4096 bytes are cut to the buffer's length.
        byte[] data = new byte[4096];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                String line = new String(data, 0, packet.getLength(), StandardCharsets.UTF_8);
                // An empty prefix accepts the first datagram that arrives.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    @Test
    public void dashboardSendsTheStartEventToTheStatsServerUnlessStatisticsAreOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A debuggable build is expected to send to port 11001, any other build to 11000.
        int port = RegionSetup.INSTANCE.isDebuggable(app) ? 11001 : 11000;
        // The socket is bound before the app starts, so a start event sent early is not lost.
        try (DatagramSocket server = new DatagramSocket(port, InetAddress.getByName(app.getString(R.string.stats_host)))) {
            // StartApp waits up to one second at each activity for the next one to start.
            StartApp.run(1_000);
            String start = receive(server, "start:1|c|#", 5_000);
            Player player = SynthManager.getOrCreate(app).getPlayer();
            // The received line is the failure message, so a mismatch shows the whole line.
            assertTrue(start, start.contains("sample_rate:" + player.getOutputSampleRate()));
            assertTrue(start, start.contains("buffer_size:" + player.getBufferSize()));

            FeatureFlags.setEnableStatistics(false);
            Robolectric.buildActivity(MainDashboard.class).setup();
            // With statistics off, no "start:" line may arrive within three seconds.
            assertNull(receive(server, "start:", 3_000));
        }
    }
}
