package unnamed;

import javax.microedition.lcdui.Graphics;

/** The title over a detail, with a mark that Back returns to the list. */
public final class DetailTitleBar extends Bar {
	public DetailTitleBar(BaseScreen screen, String title, int width, int height) {
		super(screen, title, width, height);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.drawString("«", this.x + this.width - 4, this.y + (this.height - BaseScreen.font.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
	}
}
