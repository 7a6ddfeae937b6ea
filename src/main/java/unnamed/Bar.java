package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A one-line bar with a title; align 1 centres the title, 2 puts it on the left. */
public class Bar extends BaseComponent {
	private String title;
	private int background = 0x3366cc;
	private int foreground = 0xffffff;
	private Font font = BaseScreen.font;
	private int align = 1;

	public Bar(BaseScreen screen, String title, int width, int height) {
		this.owner = screen;
		this.title = title;
		this.setSize(width, height);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setBackground(int color) {
		this.background = color;
	}

	public final void setForeground(int color) {
		this.foreground = color;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final void setAlign(int align) {
		this.align = align;
	}

	public void paint(Graphics g) {
		g.setColor(this.background);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(this.foreground);
		g.setFont(this.font);
		int top = this.y + (this.height - this.font.getHeight()) / 2;
		if (this.align == 1) {
			g.drawString(this.title, this.x + this.width / 2, top, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString(this.title, this.x + 4, top, Graphics.TOP | Graphics.LEFT);
		}
	}
}
