/*
 * Implements PortalApi by passing every argument unchanged to the shared ukingjnic instance:
 * fetchToken goes to registerAuth and fetchTokenSigned goes to activateAuth. The results are
 * returned as given.
 */
package app.util;

import com.branenor.ukingmodule.ukingjnic;

public class NativePortal implements PortalApi {
   private String portalName = "VKPortalImple";

   @Override
   public String fetchToken(String first, String second, String third, String fourth, String fifth, int firstNumber, int secondNumber) {
      return ukingjnic.getInstance().registerAuth(first, second, third, fourth, fifth, firstNumber, secondNumber);
   }

   @Override
   public String fetchTokenSigned(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, int firstNumber, int secondNumber) {
      return ukingjnic.getInstance().activateAuth(first, second, third, fourth, fifth, sixth, seventh, firstNumber, secondNumber);
   }
}
