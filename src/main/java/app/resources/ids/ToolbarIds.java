package app.resources.ids;

public final class ToolbarIds {

	/**
	 * Holds three consecutive values, each one more than the last.
	 */
	public static final int itemOne = 2131296258;
	public static final int itemTwo = 2131296259;
	public static final int itemThree = 2131296260;
}
