/*
 * Holds the position, size, visibility and focus that every widget shares. It tells the owning
 * screen of focus changes so the screen can track where focus should return. paint and handleKey
 * do nothing here, and subclasses override them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseComponent {
	/**
	 * BaseScreen.append sets the owner, so focus changes made before a component is appended reach
	 * no screen.
	 */
	protected BaseScreen owner = null;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	private boolean visible = true;
	private boolean focused = false;

	public final void setOwner(BaseScreen owner) {
		this.owner = owner;
	}

	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	/** Tells the owner screen when the focus changes. */
	public final void setFocused(boolean focused) {
		// Setting the same state again notifies no one, so the owner never sees a repeated gain or
		// loss.
		if (this.focused == focused) {
			return;
		}

		this.focused = focused;
		if (this.owner != null) {
			if (focused) {
				this.owner.onFocusGained(this);
			} else {
				this.owner.onFocusLost(this);
			}
		}
	}

	/** A hidden component keeps its focus for when it is shown again, but takes no keys. */
	public final boolean isFocused() {
		return this.focused && this.visible;
	}

	public void paint(Graphics g) {
	}

	public void handleKey(int key) {
	}
}
