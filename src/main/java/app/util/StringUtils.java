/*
 * Pads strings on the left or right to a target length with a single character or a repeating
 * pattern. The char versions build short padding through repeatChar, which caches padding in a
 * static array shared by every call. For gaps above 8192 the char versions defer to the String
 * versions, which fill a char array instead. The String versions send single-character padding of
 * 8192 or fewer back to the char versions. A null input returns null, and sizes at or below the
 * current length return the input unchanged.
 */
package app.util;

public class StringUtils {
   // cache of repeated single-character padding strings, indexed by the character
   private static final String[] paddingCache;

   static {
      paddingCache = new String[65535];
      // Spaces are prefilled; every other character starts empty and is filled on first use.
      paddingCache[32] = "                                             ";
   }

   public static boolean isEmpty(String str) {
      return str == null || str.length() == 0;
   }

   public static String leftPad(String str, int size, char padChar) {
      String result;
      if(str == null) {
         result = null;
      } else {
         // Number of characters needed; zero or negative means no padding.
         int pads = size - str.length();
         if(pads <= 0) {
            result = str;
         } else if(pads > 8192) {
            result = leftPadString(str, size, String.valueOf(padChar));
         } else {
            result = repeatChar(pads, padChar).concat(str);
         }
      }

      return result;
   }

   public static String leftPadString(String str, int size, String padStr) {
      String result;
      if(str == null) {
         result = null;
      } else {
         // An empty or null pattern falls back to a single space.
         if(isEmpty(padStr)) {
            padStr = " ";
         }

         int padLen = padStr.length();
         int pads = size - str.length();
         if(pads <= 0) {
            result = str;
         } else if(padLen == 1 && pads <= 8192) {
            result = leftPad(str, size, padStr.charAt(0));
         } else if(pads == padLen) {
            result = padStr.concat(str);
         } else if(pads < padLen) {
            result = padStr.substring(0, pads).concat(str);
         } else {
            // Repeats the pattern cyclically; padding "7" to size 6 with "ab" gives "ababa7".
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();

            for(int i = 0; i < padding.length; ++i) {
               padding[i] = padChars[i % padLen];
            }

            result = (new String(padding)).concat(str);
         }
      }

      return result;
   }

   private static String repeatChar(int count, char ch) {
      // Starts from the cached string for this character, or from the character alone.
      String repeated = paddingCache[ch];
      if(repeated == null) {
         repeated = String.valueOf(ch);
      }

      // Doubles until long enough; for a count of 5 from "0" this goes "00", "0000", "00000000".
      while(repeated.length() < count) {
         repeated = repeated.concat(repeated);
      }

      // Caches the longest string built so later calls for this character need no doubling; the
      // call with a count of 5 still returns "00000".
      paddingCache[ch] = repeated;
      return repeated.substring(0, count);
   }

   public static String rightPad(String str, int size, char padChar) {
      String result;
      if(str == null) {
         result = null;
      } else {
         int pads = size - str.length();
         if(pads <= 0) {
            result = str;
         } else if(pads > 8192) {
            result = rightPadString(str, size, String.valueOf(padChar));
         } else {
            // The padding goes after the text; rightPad("ab", 5, '0') gives "ab000".
            result = str.concat(repeatChar(pads, padChar));
         }
      }

      return result;
   }

   public static String rightPadString(String str, int size, String padStr) {
      String result;
      if(str == null) {
         result = null;
      } else {
         if(isEmpty(padStr)) {
            padStr = " ";
         }

         int padLen = padStr.length();
         int pads = size - str.length();
         if(pads <= 0) {
            result = str;
         } else if(padLen == 1 && pads <= 8192) {
            result = rightPad(str, size, padStr.charAt(0));
         } else if(pads == padLen) {
            result = str.concat(padStr);
         } else if(pads < padLen) {
            // The pattern is cut to the gap; rightPadString("7", 3, "abc") gives "7ab".
            result = str.concat(padStr.substring(0, pads));
         } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();

            // Cyclic fill as on the left side; padding "7" to size 6 with "ab" gives "7ababa".
            for(int i = 0; i < padding.length; ++i) {
               padding[i] = padChars[i % padLen];
            }

            result = str.concat(new String(padding));
         }
      }

      return result;
   }
}
