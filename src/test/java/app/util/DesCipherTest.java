/*
 * Covers DesCipher's round trip under the app's key, its empty-string answer on bad input, and
 * StringUtils' padding.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DesCipherTest {

    @Test
    public void settingsRoundTripUnderTheAppsKey() {
        String hex = DesCipher.encrypt("127.0.0.1:8080,127.0.0.1:8081", "CHANGEME");
        // Uppercase hex of whole 8-byte DES blocks, so the length is always a multiple of 16
        // characters.
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals(0, hex.length() % 16);
        assertEquals("127.0.0.1:8080,127.0.0.1:8081", DesCipher.decrypt(hex, "CHANGEME"));
    }

    @Test
    public void wrongKeyOrBadHexGivesEmpty() {
        String hex = DesCipher.encrypt("127.0.0.1:8080", "CHANGEME");
        // A wrong key, non-hex characters and an odd-length hex string all give "" rather than an
        // exception.
        assertEquals("", DesCipher.decrypt(hex, "OTHERKEY"));
        assertEquals("", DesCipher.decrypt("ZZ" + hex, "CHANGEME"));
        assertEquals("", DesCipher.decrypt(hex.substring(1), "CHANGEME"));
    }

    @Test
    public void padsLeftAndRightWithOneOrManyCharacters() {
        assertEquals("007", StringUtils.leftPadString("7", 3, "0"));
        assertEquals("key00000", StringUtils.rightPadString("key", 8, "0"));
        // The pad string repeats and is cut to fit: "ab" on "x" to length 6 gives "ababa" plus
        // "x". An empty pad falls back to spaces, and a string already at or past the length comes
        // back unchanged.
        assertEquals("ababax", StringUtils.leftPadString("x", 6, "ab"));
        assertEquals("xabc", StringUtils.rightPadString("x", 4, "abc"));
        assertEquals("xab", StringUtils.rightPadString("x", 3, "abc"));
        assertEquals("  x", StringUtils.leftPadString("x", 3, ""));
        assertEquals("abcd", StringUtils.leftPadString("abcd", 3, "0"));
        assertEquals("abcd", StringUtils.rightPadString("abcd", 2, "xy"));
    }
}
