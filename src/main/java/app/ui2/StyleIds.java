package app.ui2;

/**
 * Resource IDs.
 */
public final class StyleIds {
	/**
	 * These are compile-time constants inlined into callers, so changing them requires recompiling
	 * them.
	 */
	public static final int styleTitle = 2131951854;
	public static final int styleBody = 2131952098;
	public static final int styleCaption = 2131952099;
}
