/*
 * Exposes one boxed Boolean constant, debugEnabled, whose value here is false.
 */
package app.res.styles;

public final class DebugFlags {
   public static final Boolean debugEnabled = Boolean.valueOf(false);
}
