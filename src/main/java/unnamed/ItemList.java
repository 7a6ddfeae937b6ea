package unnamed;

import java.util.Vector;

import sms.Host;

/**
 * The rows of a list and their selection. The scroll position is the first visible row (x) and the
 * offset of the selection in the visible rows (y); their sum is the selected index.
 */
public abstract class ItemList extends BaseComponent {
	protected Vector items = new Vector();
	protected int scrollX = 0;
	protected int scrollY = 0;
	private int itemHeight = 20;
	private boolean loading = false;

	protected ItemList(BaseScreen owner) {
		this.owner = owner;
	}

	/** While loading, the first item that arrives replaces the old ones. */
	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	public final void addItem(ListItem item) {
		if (this.loading) {
			this.items.removeAllElements();
			this.scrollTo(0, 0);
			this.loading = false;
		}

		this.items.addElement(item);
		this.refresh();
	}

	/** Replaces the rows, skipping null slots, and selects the first. */
	public final void setItems(ListItem[] items) {
		this.items.removeAllElements();
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) {
				this.items.addElement(items[i]);
			}
		}

		this.scrollTo(0, 0);
		this.refresh();
	}

	public final ListItem[] getItems() {
		ListItem[] result = new ListItem[this.items.size()];
		this.items.copyInto(result);
		return result;
	}

	public final ListItem getSelected() {
		int index = this.getSelectedIndex();
		return index < this.items.size() ? (ListItem) this.items.elementAt(index) : null;
	}

	public final int getSelectedIndex() {
		return this.scrollX + this.scrollY;
	}

	public final boolean hasItems() {
		return this.items.size() > 0;
	}

	public final void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public final int getItemHeight() {
		return this.itemHeight;
	}

	protected final int getRows() {
		return Math.max(1, this.height / this.itemHeight);
	}

	/** Ends the list: keeps the selection on a row that exists and is visible; the next item that arrives starts a new list. */
	public final void layout() {
		this.loading = true;
		if (this.getSelectedIndex() >= this.items.size()) {
			this.scrollTo(0, 0);
		}

		if (this.scrollY >= this.getRows()) {
			this.scrollTo(this.getSelectedIndex() - this.getRows() + 1, this.getRows() - 1);
		}

		this.refresh();
	}

	public final void refresh() {
		Host.getCanvas().repaint();
	}

	public final boolean isReady() {
		return this.height > 0;
	}

	public final boolean isAtTop() {
		return this.getSelectedIndex() == 0;
	}

	public final boolean isAtBottom() {
		return this.getSelectedIndex() >= this.items.size() - 1;
	}

	public final void handleKey(int key) {
		int step = key == Host.KEY_UP ? -1 : key == Host.KEY_DOWN ? 1 : 0;
		int index = this.getSelectedIndex() + step;
		if (step == 0 || index < 0 || index >= this.items.size()) {
			return;
		}

		this.scrollY += step;
		if (this.scrollY < 0 || this.scrollY >= this.getRows()) {
			this.scrollY -= step;
			this.scrollX += step;
		}

		this.owner.onIndexChanged(index);
		this.refresh();
	}

	public final void handleKeyRepeat(int key) {
		this.handleKey(key);
	}

	public final void scrollTo(int x, int y) {
		this.scrollX = x;
		this.scrollY = y;
	}

	public final int getScrollX() {
		return this.scrollX;
	}

	public final int getScrollY() {
		return this.scrollY;
	}
}
