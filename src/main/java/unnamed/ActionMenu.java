package unnamed;

public final class ActionMenu extends BaseScreen {
	private BaseScreen screen;

	public ActionMenu(BaseScreen screen, byte type) {
		this.screen = screen;
	}

	public final void setType(byte type) {
	}
}
