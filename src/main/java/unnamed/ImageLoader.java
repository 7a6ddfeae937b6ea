package unnamed;

public final class ImageLoader extends BaseScreen {
	private BaseScreen screen;

	public ImageLoader(BaseScreen screen, byte listMode) {
		this.screen = screen;
	}

	public final void setKeyword(String keyword) {
	}

	public final void load(ListItem[] items, int index, String subCode) {
	}
}
