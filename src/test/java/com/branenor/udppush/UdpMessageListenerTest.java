/*
 * Runs UdpMessageListener on its own thread on a free local port, sends three datagrams, and reads
 * back the app's broadcasts. A message must be forwarded with its trailing newline removed, and
 * one arriving within three seconds of the last forwarded one must be dropped.
 */
package com.branenor.udppush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorravik.newvideotwo.NewDTVApp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpMessageListenerTest {

    /**
     * The udp_message extras of every broadcast the app context sent with the middleware action,
     * in order.
     */
    private static List<String> forwarded() {
        List<String> messages = new ArrayList<>();
        for (Intent intent : shadowOf(NewDTVApp.getInstance()).getBroadcastIntents()) {
            if ("com.branenor.ukingmodule.udpmessage".equals(intent.getAction())) {
                messages.add(intent.getStringExtra("udp_message"));
            }
        }
        return messages;
    }

    private static void send(DatagramSocket socket, int port, String text) throws Exception {
        byte[] data = text.getBytes();
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
        // Gives the listener thread time to receive and broadcast before the next step.
        Thread.sleep(300);
    }

    @Test
    public void forwardsAtMostOneMessageEveryThreeSeconds() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the probe closes before the listener binds it.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        UdpMessageListener listener = new UdpMessageListener(NewDTVApp.getInstance(), null, port);
        new Thread(listener).start();
        // Lets the listener bind first, since a datagram sent to an unbound port is lost.
        Thread.sleep(300);
        try (DatagramSocket socket = new DatagramSocket()) {
            send(socket, port, "CODE=1&INFO=first\n");
            send(socket, port, "CODE=2&INFO=dropped");
            // Sends fall at about 0, 300 and 3300 ms, so the second is inside the three-second
            // window and the third after it.
            Thread.sleep(2700);
            send(socket, port, "CODE=3&INFO=after three seconds");
        } finally {
            listener.stop();
        }

        assertEquals(List.of("CODE=1&INFO=first", "CODE=3&INFO=after three seconds"), forwarded());
    }
}
