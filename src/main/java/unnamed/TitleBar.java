package unnamed;

/** The title of a screen without a search form, drawn with a shadow. */
public final class TitleBar extends Bar {
	public TitleBar(BaseScreen screen, String title, int width, int height) {
		super(screen, title, width, height);
		this.shadow = 0x333333;
	}
}
