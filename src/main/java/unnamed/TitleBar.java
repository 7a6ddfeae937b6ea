package unnamed;

/** The title of a screen without a search form. */
public final class TitleBar extends Bar {
	public TitleBar(BaseScreen screen, String title, int width, int height) {
		super(screen, title, width, height);
	}
}
