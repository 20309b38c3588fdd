/*
 * Holds one compile-time int constant, toastLayoutId, for other code to reference.
 */
package app.res;

public final class ToastLayoutId {
   public static final int toastLayoutId = 2131361824;
}
