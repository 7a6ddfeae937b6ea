/*
 * Base for screens opened from another screen. It holds the opener, shows a title bar across the
 * top and, when a subclass calls addList, a focused list filling the space down to the message
 * line above the bottom bar. request sets the shared busy flag, clears the message and sends the
 * data; onItemsReceived and onError clear busy again, and the shown subclasses call super first.
 * Back, by key or by command, shows the opener again, and Up and Down go to the list when there is
 * one.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.Host;

/** A screen opened over a NewsScreen: a title, a message at the bottom, a list if it needs one, and Back to the screen that opened it. */
public abstract class SubScreen extends BaseScreen {
	protected BaseScreen screen;
	protected Bar titleBar;
	protected ItemList list = null;
	protected String message = "";

	protected SubScreen(BaseScreen screen, String title) {
		this.screen = screen;
		this.titleBar = new TitleBar(this, title, screenWidth, 20);
		this.titleBar.setFont(font);
		this.append(this.titleBar);
	}

	protected final void addList() {
		this.list = new ItemListView(this, 8);
		this.list.setLocation(0, this.titleBar.getHeight());
		// Leaves one font line above the bottom bar for the message that paint draws there.
		this.list.setSize(screenWidth, screenHeight - this.titleBar.getHeight() - Spacing.bottom - font.getHeight());
		this.list.setItemHeight(sms.AppSettings.rowHeight);
		this.append(this.list);
		this.list.setFocused(true);
	}

	/** Asks the server; the reply comes back in onItemsReceived. */
	protected final void request(String name, byte type, String data) {
		busy = true;
		this.message = "";
		this.showWaiting();
		try {
			send(this, name, type, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void onItemsReceived(String name, int code, byte[] data) {
		busy = false;
	}

	public void onError(String name, int code) {
		busy = false;
		super.onError(name, code);
	}

	public void onKeyPressed(int key) {
		if (key == Host.KEY_BACK) {
			this.screen.show();
		} else if (this.list != null && (key == Host.KEY_UP || key == Host.KEY_DOWN)) {
			this.list.handleKey(key);
		} else {
			super.onKeyPressed(key);
		}
	}

	/**
	 * Repeats go to the list for every key; ItemList acts only on Up and Down.
	 */
	public void onKeyRepeated(int key) {
		if (this.list != null) {
			this.list.handleKeyRepeat(key);
		}
	}

	public void onCommand(CommandEvent event) {
		if (event.getCommand() == backCommand) {
			this.screen.show();
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(0xcc0000);
		Vector lines = StringUtil.wrap(this.message, font, screenWidth - 8);
		for (int i = 0; i < lines.size(); ++i) {
			// Lines stack upward from the bottom bar: with two lines and a 16 px font, the first
			// starts 32 px above the bar and the second 16 px above it.
			g.drawString((String) lines.elementAt(i), 4, screenHeight - Spacing.bottom - (lines.size() - i) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
