/*
 * Paints the visible window of rows starting at scrollX, in alternating stripes. The selected row
 * is highlighted only while the list has focus, and a two-pixel scroll bar appears when items
 * outnumber rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Draws an ItemList: its visible rows, the selection and a scroll bar. */
public final class ItemListView extends ItemList {
	private int margin;

	public ItemListView(BaseScreen owner, int margin) {
		super(owner);
		this.margin = margin;
	}

	public final void paint(Graphics g) {
		int rowHeight = this.getItemHeight();
		int rows = this.getRows();
		for (int i = 0; i < rows && this.scrollX + i < this.items.size(); ++i) {
			int top = this.y + i * rowHeight;
			boolean selected = i == this.scrollY && this.isFocused();
			g.setColor(selected ? 0x3366cc : i % 2 == 0 ? 0xffffff : 0xf2f2f2);
			g.fillRect(this.x, top, this.width, rowHeight);
			((ListItem) this.items.elementAt(this.scrollX + i)).paint(g, this.x + this.margin / 2, top, this.width - this.margin, rowHeight, selected);
		}

		if (this.items.size() > rows) {
			g.setColor(0x999999);
			// Example: height 200, 40 items, 10 rows, scrollX 20 gives a bar starting 100 px down
			// and 50 px tall.
			g.fillRect(this.x + this.width - 2, this.y + this.height * this.scrollX / this.items.size(), 2, this.height * rows / this.items.size());
		}
	}
}
