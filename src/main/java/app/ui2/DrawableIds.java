package app.ui2;

/**
 * Resource IDs.
 */
public final class DrawableIds {
	/**
	 * This is a compile-time constant inlined into callers, so changing it requires recompiling
	 * them.
	 */
	public static final int pagePadding = 2131165763;
}
