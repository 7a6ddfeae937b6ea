/*
 * Opens a quote board for one link. The constructor builds the request data exchange|board|link
 * id, and show sends it as an STK request. Each reply row is turned into one ChannelItem line of
 * four fields joined by two spaces. The left soft key text is cleared.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/** The quotes of one exchange's board: symbol, price, change and volume, a row each. */
public final class StockLoader extends SubScreen {
	private String board;

	public StockLoader(BaseScreen screen, LinkItem link, String title, String exchange, short board) {
		super(screen, title);
		this.board = new StringBuffer().append(exchange).append("|").append(board).append("|").append(link.getId()).toString();
		this.addList();
		this.menu().select("");
	}

	public final void show() {
		super.show();
		this.request("STK", (byte) 5, this.board);
	}

	/** The rows come as symbol¡price¡change¡volume, joined by |. */
	public final void onItemsReceived(String name, int code, byte[] data) {
		super.onItemsReceived(name, code, data);
		try {
			// Empty rows, such as one after a trailing |, are dropped; empty fields inside a row
			// are kept, and each row needs at least four fields.
			String[] rows = StringUtil.split(new String(data, "UTF-8"), "|", true);
			ListItem[] items = new ListItem[rows.length];
			for (int i = 0; i < rows.length; ++i) {
				String[] fields = StringUtil.split(rows[i], "\u00a1", false);
				items[i] = new ChannelItem(new StringBuffer().append(fields[0]).append("  ").append(fields[1]).append("  ").append(fields[2]).append("  ").append(fields[3])
						.toString(), (byte) 0);
			}

			this.list.setItems(items);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
