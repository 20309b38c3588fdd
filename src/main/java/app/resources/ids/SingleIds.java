/*
 * Holds one int constant, which any caller inlines when it compiles.
 */
package app.resources.ids;

public final class SingleIds {

	public static final int soloId = 2131034114;
}
