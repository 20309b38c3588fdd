package app.util;

/**
 * Declares two string-returning calls with five or seven strings plus two ints; NativePortal and
 * PortalProxy implement them.
 */
public interface PortalApi {
   String fetchToken(String first, String second, String third, String fourth, String fifth, int firstNumber, int secondNumber);

   String fetchTokenSigned(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, int firstNumber, int secondNumber);
}
