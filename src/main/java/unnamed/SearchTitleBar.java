package unnamed;

import javax.microedition.lcdui.Graphics;

/** The title under a search form, ruled off from the list below it. */
public final class SearchTitleBar extends Bar {
	public SearchTitleBar(BaseScreen screen, String title, int width, int height) {
		super(screen, title, width, height);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setColor(0x999999);
		g.drawLine(this.x, this.y + this.height - 1, this.x + this.width, this.y + this.height - 1);
	}
}
