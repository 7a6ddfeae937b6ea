package unnamed;

public final class StockLoader extends BaseScreen {
	private BaseScreen screen;

	public StockLoader(BaseScreen screen, LinkItem link, String title, String exchange, short board) {
		this.screen = screen;
	}
}
