/*
 * Paints the bottom strip with the left and right soft key texts and, in the middle, either a
 * loading text while BaseScreen.busy is set or a page picker. The fields number, count, position
 * and pages are package-visible, so code elsewhere in the package writes them. When the bar has
 * focus, Left and Right move number within 1..count and Clear drops the focus. open builds the
 * options Overlay from a command list and shows it, and isShown checks that this overlay is still
 * the current one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.Host;

/** The bottom bar: the two soft key labels, the waiting indicator and the page numbers. */
public final class MenuBar extends BaseComponent {
	private String left = "Menu";
	private String right = "Back";
	private Overlay options = null;
	/**
	 * handleKey only moves this within 1..count, one step at a time.
	 */
	int number = 1;
	int count = 0;
	int position = 0;
	boolean pages = false;

	MenuBar(BaseScreen owner) {
		this.owner = owner;
		this.setSize(BaseScreen.screenWidth, Spacing.bottom);
		this.setLocation(0, BaseScreen.screenHeight - Spacing.bottom);
	}

	public final void select(String text) {
		this.left = text;
	}

	public final void setLabel(String text) {
		this.right = text;
	}

	public final int getItemCount() {
		return this.count;
	}

	/** The page picked in the bar, counted from 1. */
	public final int getSelectedNumber() {
		return this.number;
	}

	public final boolean isEmpty() {
		// The picker appears only when paging is on and there are at least two pages.
		return !this.pages || this.count <= 1;
	}

	/** True while the options menu is open. */
	public final boolean isShown() {
		return this.options != null && Overlay.current() == this.options;
	}

	final void open(Vector commands) {
		this.options = new Overlay(this.owner, null, commands);
		Overlay.show(this.options);
	}

	public final void handleKey(int key) {
		if (key == Host.KEY_LEFT && this.number > 1) {
			--this.number;
		} else if (key == Host.KEY_RIGHT && this.number < this.count) {
			++this.number;
		} else if (key == Host.KEY_CLEAR) {
			this.setFocused(false);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x333333);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0xffffff);
		int top = this.y + (this.height - BaseScreen.font.getHeight()) / 2;
		// Labels are placed from x 2 and width-2 rather than from this.x, which matches the left
		// edge at 0 that the constructor sets.
		g.drawString(this.left, 2, top, Graphics.TOP | Graphics.LEFT);
		g.drawString(this.right, this.width - 2, top, Graphics.TOP | Graphics.RIGHT);
		String middle = null;
		// While busy, a negative position shows the loading text with 0 to 3 dots, cycling with
		// Host.frame; from position 0 on, it shows position plus one.
		if (BaseScreen.busy) {
			// The records received so far, once the first has come.
			middle = this.position < 0 ? "Đang tải" + "...".substring(0, Host.frame % 4) : "Đang tải " + (this.position + 1);
		} else if (!this.isEmpty()) {
			// Example: number 2 and count 5 give "< 2/5 >", drawn in yellow while the bar has
			// focus.
			middle = new StringBuffer().append("< ").append(this.number).append("/").append(this.count).append(" >").toString();
			if (this.isFocused()) {
				g.setColor(0xffcc00);
			}
		}

		if (middle != null) {
			g.drawString(middle, this.width / 2, top, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
