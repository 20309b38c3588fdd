/*
 * Encrypts and decrypts strings with Triple DES in ECB mode and PKCS5 padding, carrying the
 * ciphertext as uppercase hex. encrypt runs the cipher and passes the bytes through toHex, and
 * decrypt reverses this with hexToBytes; both build the key by zero-padding the given string. Any
 * failure is printed and turns into an empty result rather than an exception.
 */
package app.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesCipher {
   public static String toHex(byte[] bytes) {
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < bytes.length; ++i) {
         // Masking with 255 turns a signed byte into 0..255, and the padding keeps two digits; for
         // example 10 gives "a" padded to "0a", and -1 gives "ff", so the final result is "0AFF".
         buffer.append(StringUtils.leftPadString(Integer.toHexString(bytes[i] & 255), 2, "0"));
      }

      return buffer.toString().toUpperCase();
   }

   public static String decrypt(String hexData, String key) {
      String result;
      try {
         byte[] data = hexToBytes(hexData);
         Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
         // Uses the platform default charset; a wrong key or corrupt input makes doFinal throw,
         // which is caught below.
         result = new String(cipher.doFinal(data));
      } catch (Exception e) {
         e.printStackTrace();
         // An empty string means failure and cannot be told apart from an encrypted empty input.
         result = "";
      }

      return result;
   }

   public static String encrypt(String plainText, String key) {
      String result;
      try {
         Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
         // The output of toHex is what decrypt expects, so encrypt then decrypt with the same key
         // restores the text.
         result = toHex(cipher.doFinal(plainText.getBytes()));
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      return result;
   }

   // key is right-padded with '0' to the 24 bytes DESede expects
   private static SecretKey buildKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
      // Keys of 24 or more characters pass through unchanged, and DESedeKeySpec reads only the
      // first 24 bytes; "abc" becomes "abc" followed by 21 zeros.
      key = StringUtils.rightPadString(key, 24, "0");
      return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes()));
   }

   public static byte[] hexToBytes(String hex) {
      // An odd-length string drops its last character, since the length is halved with integer
      // division.
      byte[] bytes = new byte[hex.length() / 2];

      for(int i = 0; i < bytes.length; ++i) {
         int pos = i * 2;
         String high = "" + hex.charAt(pos);
         pos = i * 2 + 1;
         // Parses each pair of digits in base 16, so either case is accepted; "0AFF" yields {10,
         // -1}.
         bytes[i] = (byte)Integer.parseInt(high + hex.charAt(pos), 16);
      }

      return bytes;
   }
}
