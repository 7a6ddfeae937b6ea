package unnamed;

public final class ThumbnailScreen extends BaseScreen {
	private BaseScreen screen;

	public ThumbnailScreen(BaseScreen screen, byte type) {
		this.screen = screen;
	}

	public final void init(ListItem[] items, int index) {
	}

	public final void open() {
	}
}
