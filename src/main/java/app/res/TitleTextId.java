/*
 * Holds one compile-time int constant, titleTextId, for other code to reference.
 */
package app.res;

public final class TitleTextId {
   public static final int titleTextId = 2131230781;
}
