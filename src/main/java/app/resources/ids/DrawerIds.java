/*
 * Holds two distinct int constants, which callers inline when they compile.
 */
package app.resources.ids;

public final class DrawerIds {

	public static final int slotOne = 2131558614;
	public static final int slotTwo = 2131558619;
}
