/*
 * Implements PortalApi by forwarding both calls to a NativePortal created along with the proxy,
 * and returns null if no delegate is present. The constructor only stores the given
 * SharedPreferences; neither call reads the preferences or the cached fields.
 */
package app.util;

import android.content.SharedPreferences;

public class PortalProxy implements PortalApi {
   private String cachedToken = null;
   private String cachedSecret = null;
   private boolean enabled = true;
   /**
    * Created with every proxy, so each proxy has its own NativePortal.
    */
   private PortalApi delegate = new NativePortal();
   private SharedPreferences prefs;

   public PortalProxy(SharedPreferences prefs) {
      this.prefs = prefs;
   }

   @Override
   public String fetchToken(String first, String second, String third, String fourth, String fifth, int firstNumber, int secondNumber) {
      String result;
      // Arguments and results pass through unchanged; the proxy adds no caching or checks of its
      // own.
      if(this.delegate != null) {
         result = this.delegate.fetchToken(first, second, third, fourth, fifth, firstNumber, secondNumber);
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public String fetchTokenSigned(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, int firstNumber, int secondNumber) {
      String result;
      if(this.delegate != null) {
         result = this.delegate.fetchTokenSigned(first, second, third, fourth, fifth, sixth, seventh, firstNumber, secondNumber);
      } else {
         result = null;
      }

      return result;
   }
}
