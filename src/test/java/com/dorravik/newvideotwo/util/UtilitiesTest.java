/*
 * Covers small helpers: MAC validation, per-interface traffic counters, the list of recent dates,
 * and splitting channel titles at a square bracket. The traffic test checks TrafficReader against
 * its own parse of /proc/net/dev, so it needs a Linux host with a loopback interface named lo.
 */
package com.dorravik.newvideotwo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.net.mac.MacAddressUtil;

import com.dorravik.newvideotwo.util2.TrafficReader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void macIsValidUnlessEmptyOrAllZero() {
        assertFalse(MacAddressUtil.isValidMac(null));
        assertFalse(MacAddressUtil.isValidMac(""));
        assertFalse(MacAddressUtil.isValidMac("00:00:00:00:00:00"));
        assertTrue(MacAddressUtil.isValidMac("02:fc:00:00:00:01"));
        // Colon-separated and bare hex forms both count as valid.
        assertTrue(MacAddressUtil.isValidMac("02fc00000001"));
    }

    /** The first and ninth counters of an interface's line in /proc/net/dev, read here. */
    private static long[] counters(String name) throws Exception {
        // Names are matched after trimming because /proc/net/dev pads them with leading spaces.
        // The text after the colon is split on runs of whitespace, so field 0 is received bytes
        // and field 8, the first transmit column, is transmitted bytes.
        for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            if (line.trim().startsWith(name + ":")) {
                String[] fields = line.substring(line.indexOf(':') + 1).trim().split("\\s+");
                return new long[] {Long.parseLong(fields[0]), Long.parseLong(fields[8])};
            }
        }
        // An interface missing from the file fails the test, with its name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void trafficCountersOfLoopbackAndOfAMissingInterface() throws Exception {
        // Sends 100 bytes over loopback first, so lo's counters are above zero even on an idle
        // host.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(new byte[100], 100, InetAddress.getByName("127.0.0.1"), 9));
        }
        long[] before = counters("lo");
        long[] read = TrafficReader.readTrafficCounters("lo");
        long[] after = counters("lo");

        // Reading before and after brackets TrafficReader's values, since other loopback traffic
        // can move the counters between reads. Index 0 pairs with received bytes and index 1 with
        // transmitted bytes.
        assertTrue(read[0] >= before[0] && read[0] <= after[0] && read[0] > 0);
        assertTrue(read[1] >= before[1] && read[1] <= after[1] && read[1] > 0);
        // An unknown interface yields two zeros instead of an exception.
        assertArrayEquals(new long[2], TrafficReader.readTrafficCounters("no-such-interface"));
    }

    @Test
    public void recentDatesAreTodayAndTheSixDaysBefore() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        List<String> expected = new ArrayList<>();
        // Builds today and the six days before it, newest first, by subtracting whole days of
        // 86400000 ms. The range passed below runs from seven days back to one day ahead, yet
        // exactly these seven strings are expected.
        for (int i = 0; i < 7; i++) {
            expected.add(day.format(new Date(now - i * 86400000L)));
        }
        assertEquals(expected, DateUtils.getRecentDates(new Date(now - 7 * 86400000L), new Date(now + 86400000L)));
    }

    @Test
    public void titlesSplitAtTheBracket() {
        // Text before the '[' is the title and text after it is the bracket content. A missing ']'
        // still gives the rest ("台[Open" gives "Open"), and without '[' both calls return the
        // whole string.
        assertEquals("CCTV-1 综合", StringUtils.stripBracketSuffix("CCTV-1 综合[CCTV-1 General]"));
        assertEquals("CCTV-1 General", StringUtils.extractBracketContent("CCTV-1 综合[CCTV-1 General]"));
        assertEquals("Open", StringUtils.extractBracketContent("台[Open"));
        assertEquals("凤凰卫视", StringUtils.stripBracketSuffix("凤凰卫视"));
        assertEquals("凤凰卫视", StringUtils.extractBracketContent("凤凰卫视"));
    }
}
