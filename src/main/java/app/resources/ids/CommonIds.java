/*
 * Holds four distinct int constants in ascending order; callers copy them in when they compile, so
 * changing one means recompiling its users.
 */
package app.resources.ids;

@SuppressWarnings("unused")
public final class CommonIds {

	public static final int firstId = 2130968576;
	public static final int secondId = 2130968577;
	public static final int thirdId = 2130968580;
	public static final int fourthId = 2130968582;
}
