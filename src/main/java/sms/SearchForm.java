package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseComponent;
import unnamed.BaseScreen;

/** The keyword form: printable keys insert at the caret, CLEAR deletes before it, Left and Right move it. */
public final class SearchForm extends BaseComponent {
	private StringBuffer text = new StringBuffer();
	private int caret = 0;

	public SearchForm() {
		this.setSize(BaseScreen.screenWidth, BaseScreen.font.getHeight() + 10);
	}

	public final String getText() {
		return this.text.toString();
	}

	public final void setText(String text) {
		this.text = new StringBuffer(text);
		this.caret = text.length();
	}

	public final void handleKey(int key) {
		if (key == Host.KEY_CLEAR && this.caret > 0) {
			this.text.deleteCharAt(--this.caret);
		} else if (key == Host.KEY_LEFT && this.caret > 0) {
			--this.caret;
		} else if (key == Host.KEY_RIGHT && this.caret < this.text.length()) {
			++this.caret;
		} else if (key >= 32) {
			this.text.insert(this.caret++, (char) key);
		}
	}

	/** A held key repeats, except a character, which is typed once. */
	public final void handleKeyRepeat(int key) {
		if (key < 0) {
			this.handleKey(key);
		}
	}

	/** Editing goes on at the end of the text next time. */
	public final void finishEditing() {
		this.caret = this.text.length();
	}

	public final void paint(Graphics g) {
		g.setColor(0xdddddd);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0xffffff);
		g.fillRect(this.x + 3, this.y + 3, this.width - 6, this.height - 6);
		g.setColor(this.isFocused() ? 0x3366cc : 0x999999);
		g.drawRect(this.x + 3, this.y + 3, this.width - 7, this.height - 7);
		if (this.text.length() == 0 && !this.isFocused()) {
			g.drawString("Tìm kiếm...", this.x + 6, this.y + 5, Graphics.TOP | Graphics.LEFT);
			return;
		}

		g.setColor(0x000000);
		g.drawString(this.getText(), this.x + 6, this.y + 5, Graphics.TOP | Graphics.LEFT);
		if (this.isFocused()) {
			int left = this.x + 6 + BaseScreen.font.stringWidth(this.getText().substring(0, this.caret));
			g.drawLine(left, this.y + 5, left, this.y + this.height - 6);
		}
	}
}
