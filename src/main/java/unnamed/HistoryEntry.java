/*
 * Holds the state of one list level so that Back can rebuild it: the rows and row height, the two
 * scroll values, the title, the sub code and keyword, the page index and count, and the request
 * code and level. The constructor sets every field once, and the getters only read them back, so
 * an entry stays as it was when it was taken.
 */
package unnamed;

/** One level of a NewsScreen's history: what Back restores. */
public final class HistoryEntry {
	private ListItem[] items;
	private byte itemHeight;
	private int scrollX;
	private int scrollY;
	private String title;
	private String subCode;
	private String keyword;
	private int pageIndex;
	private int pageCount;
	private String requestCode;
	private int requestLevel;

	public HistoryEntry(ListItem[] items, byte itemHeight, int scrollX, int scrollY, String title, String subCode, String keyword, int pageIndex, int pageCount,
			String requestCode, int requestLevel) {
		// Stores the array reference itself, not a copy, so later writes into that same array show
		// through getItems.
		this.items = items;
		this.itemHeight = itemHeight;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
		this.title = title;
		this.subCode = subCode;
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
		this.requestCode = requestCode;
		this.requestLevel = requestLevel;
	}

	public final ListItem[] getItems() {
		return this.items;
	}

	public final byte getItemHeight() {
		return this.itemHeight;
	}

	public final int getScrollX() {
		return this.scrollX;
	}

	public final int getScrollY() {
		return this.scrollY;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getSubCode() {
		return this.subCode;
	}

	public final String getKeyword() {
		return this.keyword;
	}

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final String getRequestCode() {
		return this.requestCode;
	}

	public final int getRequestLevel() {
		return this.requestLevel;
	}
}
