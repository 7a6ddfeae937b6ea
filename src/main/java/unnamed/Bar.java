/*
 * Paints a filled bar with its title centred vertically by font height. An optional shadow is
 * drawn first, one pixel down and right. Colours, font and alignment can be changed after
 * construction and show on the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A one-line bar with a title; align 1 centres the title, 2 puts it on the left. */
public class Bar extends BaseComponent {
	private String title;
	private int background = 0x3366cc;
	private int foreground = 0xffffff;
	/**
	 * The font is read once, when the bar is built, so BaseScreen.font must be set before any bar
	 * is created.
	 */
	private Font font = BaseScreen.font;
	private int align = 1;
	/** The colour of the title's shadow, none when negative. */
	protected int shadow = -1;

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
		g.setFont(this.font);
		// For example, a bar of height 20 at y 0 with a font 12 high draws its title at top 4.
		int top = this.y + (this.height - this.font.getHeight()) / 2;
		int left = this.align == 1 ? this.x + this.width / 2 : this.x + 4;
		// Any align other than 1 is treated as left alignment, 4 pixels in from the edge.
		int anchor = Graphics.TOP | (this.align == 1 ? Graphics.HCENTER : Graphics.LEFT);
		if (this.shadow >= 0) {
			g.setColor(this.shadow);
			g.drawString(this.title, left + 1, top + 1, anchor);
		}

		g.setColor(this.foreground);
		g.drawString(this.title, left, top, anchor);
	}
}
