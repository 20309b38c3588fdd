/*
 * Shares a five-element int array, attrIds, and an int constant, enabledFlag, equal to one.
 */
package app.theme;

public final class ThemeAttrs {
   public static final int[] attrIds = new int[]{16842948, 2130903146, 2130903184, 2130903195, 2130903201};
   public static final int enabledFlag = 1;
}
