package unnamed;

public final class Spacing {
	/** The height of the bottom bar. */
	public static int bottom = 20;
}
