/*
 * Base for every screen. It keeps its components in paint order, the commands offered on the left
 * soft key, and a MenuBar painted last over them. It receives AppRoot's replies as the Callback,
 * with empty defaults for subclasses to override. SMS sets the static screen size and font at
 * start, and all screens share them. The paging helpers write MenuBar fields directly and then ask
 * Host for a repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Host;

public abstract class BaseScreen implements Callback {
	public static int screenWidth;
	public static int screenHeight;
	public static Font font;
	/** True while a request runs. */
	public static boolean busy = false;
	public static boolean pendingBack = false;
	/**
	 * A single instance shared by all screens, offered by the error overlay.
	 */
	public static ScreenCommand backCommand = new ScreenCommand("Back");
	public byte screenType;
	private Vector components = new Vector();
	private Vector commands = new Vector();
	private MenuBar menuBar = new MenuBar(this);
	/**
	 * Holds the component that last lost focus, other than the menu bar.
	 */
	private BaseComponent lastFocused = null;

	public final void append(BaseComponent component) {
		component.setOwner(this);
		this.components.addElement(component);
	}

	public final void addCommand(ScreenCommand command) {
		// Adding the same command twice keeps a single entry.
		if (!this.commands.contains(command)) {
			this.commands.addElement(command);
		}
	}

	public final void clearCommands() {
		this.commands.removeAllElements();
	}

	public final MenuBar menu() {
		return this.menuBar;
	}

	public void show() {
		if (AppRoot.instance != null) {
			// Showing a screen makes it the listener, so replies to requests still in the queue
			// reach the screen shown now.
			AppRoot.instance.setListener(this);
		}

		Host.setScreen(this);
	}

	public final void showWaiting() {
		// showWaiting and setItemCount both write menuBar.position; this sets it to -1.
		this.menuBar.position = -1;
		this.refreshView();
	}

	public final void showList() {
		this.menuBar.pages = false;
		this.refreshView();
	}

	public final void updatePageDisplay() {
		this.menuBar.pages = true;
		this.refreshView();
	}

	/**
	 * The number is only stored here; it shows once setPageCount or a later repaint draws the bar.
	 */
	public final void setPageNumber(int number) {
		this.menuBar.number = number;
	}

	public final void setPageCount(int count) {
		this.menuBar.count = count;
		this.updatePageDisplay();
	}

	public final void setItemCount(int count) {
		this.menuBar.position = count;
	}

	public final void refreshView() {
		Host.getCanvas().repaint();
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(font);
		// Components paint in the order they were appended, so a later one draws over an earlier
		// one; hidden ones are skipped but keep their place.
		for (int i = 0; i < this.components.size(); ++i) {
			BaseComponent component = (BaseComponent) this.components.elementAt(i);
			if (component.isVisible()) {
				component.paint(g);
			}
		}

		this.menuBar.paint(g);
	}

	/** The left soft key opens the options menu of the added commands; it stays open if it already is. */
	public void onKeyPressed(int key) {
		// A screen with no commands ignores the left soft key here.
		if (key == Host.KEY_MENU && !this.menuBar.isShown() && this.commands.size() > 0) {
			this.menuBar.open(this.commands);
		}
	}

	public void onKeyRepeated(int key) {
	}

	public void onKeyReleased(int key) {
	}

	public void onCommand(CommandEvent event) {
	}

	public void onIndexChanged(int index) {
	}

	public void onFocusGained(BaseComponent component) {
	}

	/** When the bottom bar gives up the focus, it goes back to the component that had it before. */
	public void onFocusLost(BaseComponent component) {
		// Remembering every component that loses focus except the menu bar means that, when the
		// list yields to the menu bar, the list is the one that regains focus afterwards.
		if (component != this.menuBar) {
			this.lastFocused = component;
		} else if (this.lastFocused != null) {
			this.lastFocused.setFocused(true);
		}
	}

	public void onShown(Callback callback) {
	}

	public void onBackgroundHidden(Callback callback) {
	}

	public void onFeedReceived(Feed feed) {
	}

	public void onListEnd(String name, int count) {
	}

	public void onResponse(String name, byte type, Response response) {
	}

	public void onDetailReceived(String name, byte type, NewsDetail detail) {
	}

	public void onImageReceived(String name, byte type, Image image) {
	}

	public void onItemsReceived(String name, int code, byte[] data) {
	}

	/** Shows the error with backCommand, which reaches onCommand when picked. */
	public void onError(String name, int code) {
		Vector commands = new Vector();
		commands.addElement(backCommand);
		pendingBack = true;
		// The message ends with the code in brackets, for example (404) for that HTTP status, or
		// (-1) when no response arrived.
		Overlay.show(new Overlay(this, new StringBuffer().append("Lỗi kết nối (").append(code).append(")").toString(), commands));
	}

	/** The screen that sends a request receives its reply. */
	public static void send(BaseScreen screen, String name, byte type, byte[] data) {
		// The listener is set before the request is queued, so its reply reaches screen unless
		// another screen is shown before the worker takes the request.
		AppRoot.instance.setListener(screen);
		AppRoot.instance.send(name, type, data);
	}
}
