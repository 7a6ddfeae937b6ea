/*
 * Turns a heading and paragraphs into display lines, each a wrapped String or an Image. It paints
 * them from the scroll index down until the panel's height is filled. setText starts a new detail
 * and setRows appends the body. setImage places the picture right after the heading lines, so it
 * can arrive after the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Host;

/** A detail: a heading, a picture and wrapped paragraphs, scrolled a line at a time with Up and Down. */
public final class ContentPanel extends BaseComponent {
	public static String lineBreak = "\n";
	private Vector lines = new Vector();
	/**
	 * Lines with an index below this count are heading lines and paint in blue; setImage inserts
	 * the picture at this index.
	 */
	private int headingLines = 0;
	private int scroll = 0;

	public ContentPanel(int width, int height) {
		this.setSize(width, height);
	}

	/** Sets the heading; null clears it. */
	public final void setText(String heading) {
		this.clear();
		if (heading != null) {
			this.addParagraphs(new String[]{heading});
			this.headingLines = this.lines.size();
		}
	}

	public final void setRows(String[] rows) {
		this.addParagraphs(rows);
	}

	public final void setImage(byte type, Image image) {
		// Inserting at headingLines pushes the body lines down without changing the count, so the
		// heading colour still falls on the right lines.
		this.lines.insertElementAt(image, this.headingLines);
		Host.getCanvas().repaint();
	}

	public final void clear() {
		this.lines.removeAllElements();
		this.headingLines = 0;
		this.scroll = 0;
	}

	/** Wraps each paragraph, breaking it at each newline too. */
	private void addParagraphs(String[] paragraphs) {
		for (int i = 0; i < paragraphs.length; ++i) {
			Vector parts = StringUtil.splitLines(paragraphs[i]);
			for (int j = 0; j < parts.size(); ++j) {
				// Wrapping at width - 8 leaves room for the 4-pixel left inset used in paint and
				// an equal margin on the right.
				Vector wrapped = StringUtil.wrap(TextUtil.decode((String) parts.elementAt(j)), BaseScreen.font, this.width - 8);
				for (int k = 0; k < wrapped.size(); ++k) {
					this.lines.addElement(wrapped.elementAt(k));
				}
			}
		}
	}

	public final void handleKey(int key) {
		if (key == Host.KEY_UP && this.scroll > 0) {
			--this.scroll;
		} else if (key == Host.KEY_DOWN && this.scroll < this.lines.size() - 1) {
			++this.scroll;
		}
	}

	public final void handleKeyRepeat(int key) {
		this.handleKey(key);
	}

	public final void paint(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		int top = this.y + 2;
		// For example, with a font 12 high and a height of 100 at y 0, lines start at 2, 14, 26
		// and so on; the last one drawn starts at 98 and is clipped.
		for (int i = this.scroll; i < this.lines.size() && top < this.y + this.height; ++i) {
			Object line = this.lines.elementAt(i);
			if (line instanceof Image) {
				g.drawImage((Image) line, this.x + this.width / 2, top, Graphics.TOP | Graphics.HCENTER);
				top += ((Image) line).getHeight() + 2;
			} else {
				g.setColor(i < this.headingLines ? 0x003399 : 0x000000);
				g.drawString((String) line, this.x + 4, top, Graphics.TOP | Graphics.LEFT);
				top += BaseScreen.font.getHeight();
			}
		}

		// The clip is reset to the whole screen so that components painted afterwards are not cut
		// to this panel.
		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
	}
}
