/*
 * Holds one row's fields, either copied from a parsed Response record or set directly by
 * subclasses through the no-argument constructor, and draws itself into the rectangle a list gives
 * it. Every string field starts as an empty string, so a subclass that sets only some fields still
 * paints without meeting null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A row of an ItemList. */
public class ListItem {
	protected String id = "";
	protected String code = "";
	protected String subtitle = "";
	protected String body = "";
	protected String name = "";
	protected String value = "";
	protected String header = "";
	protected byte flag = 0;
	protected byte itemType = 0;
	protected byte kind = 0;
	protected boolean read = false;

	protected ListItem() {
	}

	protected ListItem(Response response) {
		this.id = response.getId();
		this.code = response.getCode();
		this.subtitle = response.getSubtitle();
		this.body = response.getBody();
		this.name = response.getName();
		this.value = response.getValue();
		this.flag = response.getFlag();
		this.itemType = response.getItemType();
	}

	public final String getId() {
		return this.id;
	}

	public final String getCode() {
		return this.code;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final String getBody() {
		return this.body;
	}

	public final String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public final byte getFlag() {
		return this.flag;
	}

	public final byte getItemType() {
		return this.itemType;
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	/** Kind 0 wraps the title over the row, 1 draws title and body, 2 header and title; read items are grey. */
	public final void paint(Graphics g, int x, int y, int width, int height, boolean selected) {
		// Only the subtitle is decoded; body and header are drawn exactly as stored.
		String title = TextUtil.decode(this.subtitle);
		Vector lines = new Vector();
		if (this.kind == 1) {
			lines.addElement(title);
			lines.addElement(this.body);
		} else if (this.kind == 2) {
			lines.addElement(this.header);
			lines.addElement(title);
		} else {
			// Every kind other than 1 and 2 lands here; wrap always returns at least one line,
			// even for an empty title.
			lines = StringUtil.wrap(title, BaseScreen.font, width);
		}

		int lineHeight = BaseScreen.font.getHeight();
		// Draws as many lines as fit, but never fewer than one: a 40 px row with a 16 px font
		// shows two lines of three, and a row shorter than one line still shows the first.
		int count = Math.max(1, Math.min(lines.size(), height / lineHeight));
		// Centres the drawn block vertically; when one line is taller than the row the offset goes
		// negative, for example (10-16)/2 = -3, and the text starts above y.
		int top = y + (height - count * lineHeight) / 2;
		for (int i = 0; i < count; ++i) {
			// Selected rows draw in white over the highlight; otherwise, besides read rows, the
			// header line of kind 2 is also grey.
			g.setColor(selected ? 0xffffff : this.read || this.kind == 2 && i == 0 ? 0x888888 : 0x000000);
			g.drawString((String) lines.elementAt(i), x, top + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
