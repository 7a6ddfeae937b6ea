package sms;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.Overlay;

/** The one Canvas: paints the current screen and its overlay and passes keys to them, the overlay and the focused page bar first. */
public final class Host extends Canvas {
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_MENU = -6;
	public static final int KEY_BACK = -7;
	public static final int KEY_CLEAR = -8;
	/** The waiting indicator's frame, advanced by the repaint timer. */
	public static int frame = 0;
	private static Host canvas = null;
	private static Timer timer = null;
	private static BaseScreen screen = null;

	public Host() {
		canvas = this;
		this.setFullScreenMode(true);
	}

	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setScreen(BaseScreen shown) {
		screen = shown;
		canvas.repaint();
	}

	/** Stops the repaint timer of the waiting indicator. */
	public static void pause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void resume() {
		pause();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				++frame;
				if (BaseScreen.busy) {
					canvas.repaint();
				}
			}
		}, 300, 300);
	}

	protected void paint(Graphics g) {
		if (screen != null) {
			screen.paint(g);
		}

		if (Overlay.current() != null) {
			Overlay.current().paint(g);
		}
	}

	protected void keyPressed(int key) {
		if (Overlay.current() != null) {
			Overlay.current().handleKey(key);
		} else if (screen != null && screen.menu().isFocused() && (key == KEY_LEFT || key == KEY_RIGHT)) {
			// The focused page bar picks the page with Left and Right.
			screen.menu().handleKey(key);
		} else if (screen != null) {
			screen.onKeyPressed(key);
		}

		this.repaint();
	}

	protected void keyRepeated(int key) {
		if (Overlay.current() == null && screen != null) {
			screen.onKeyRepeated(key);
			this.repaint();
		}
	}

	protected void keyReleased(int key) {
		if (Overlay.current() == null && screen != null) {
			screen.onKeyReleased(key);
		}
	}
}
