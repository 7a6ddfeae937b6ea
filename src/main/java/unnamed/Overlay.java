/*
 * Keeps at most one overlay at a time in a static slot. show first clears the old overlay, whose
 * owner gets onBackgroundHidden, then stores the new one and calls its owner's onShown. handleKey
 * moves a highlight through the commands; on a pick, the overlay clears itself before passing the
 * command on, so the owner handles it with no overlay on top. paint draws an optional red message
 * row and the command rows in a box three quarters of the screen wide, just above the bottom bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.Host;

/** The one layer drawn over the screen, such as the options menu or an error message; it takes the keys first. */
public final class Overlay extends BaseComponent {
	/**
	 * Read by current() and replaced only through show and clear.
	 */
	private static Overlay current = null;
	private String message;
	private Vector commands;
	private int index = 0;

	public Overlay(BaseScreen owner, String message, Vector commands) {
		this.owner = owner;
		this.message = message;
		this.commands = commands;
	}

	public static Overlay current() {
		return current;
	}

	public static void show(Overlay overlay) {
		clear();
		current = overlay;
		overlay.owner.onShown(overlay.owner);
		Host.getCanvas().repaint();
	}

	public static void clear() {
		Overlay overlay = current;
		current = null;
		if (overlay != null) {
			overlay.owner.onBackgroundHidden(overlay.owner);
			Host.getCanvas().repaint();
		}
	}

	/** Up and Down move, Fire or the left soft key picks, the right soft key closes. */
	public final void handleKey(int key) {
		if (key == Host.KEY_UP && this.index > 0) {
			--this.index;
		} else if (key == Host.KEY_DOWN && this.index < this.commands.size() - 1) {
			++this.index;
		} else if (key == Host.KEY_FIRE || key == Host.KEY_MENU) {
			clear();
			this.owner.onCommand(new CommandEvent((ScreenCommand) this.commands.elementAt(this.index)));
		} else if (key == Host.KEY_BACK) {
			clear();
			// Back passes the back command on only when BaseScreen.pendingBack is set, and it
			// resets the flag first, so one press acts once.
			if (BaseScreen.pendingBack) {
				BaseScreen.pendingBack = false;
				this.owner.onCommand(new CommandEvent(BaseScreen.backCommand));
			}
		}
	}

	public final void paint(Graphics g) {
		int rowHeight = BaseScreen.font.getHeight() + 4;
		int rows = this.commands.size() + (this.message == null ? 0 : 1);
		int w = BaseScreen.screenWidth * 3 / 4;
		// The box grows upward from the bottom bar: a 320 px screen, a 20 px bar and three 20 px
		// rows give top = 320-20-60-2 = 238.
		int top = BaseScreen.screenHeight - Spacing.bottom - rows * rowHeight - 2;
		g.setFont(BaseScreen.font);
		g.setColor(0xf4f4f4);
		g.fillRect(0, top, w, rows * rowHeight + 2);
		g.setColor(0x333333);
		g.drawRect(0, top, w, rows * rowHeight + 2);
		if (this.message != null) {
			g.setColor(0xcc0000);
			g.drawString(this.message, 4, top + 3, Graphics.TOP | Graphics.LEFT);
			// The message takes the first row, so the command rows start one row lower.
			top += rowHeight;
		}

		for (int i = 0; i < this.commands.size(); ++i) {
			int rowTop = top + 1 + i * rowHeight;
			if (i == this.index) {
				g.setColor(0x3366cc);
				g.fillRect(1, rowTop, w - 1, rowHeight);
			}

			g.setColor(i == this.index ? 0xffffff : 0x000000);
			g.drawString(((ScreenCommand) this.commands.elementAt(i)).getText(), 4, rowTop + 2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
