/*
 * Plays one audio clip at a time from a page of items. open shows the screen and sends a CLP
 * request with the current item's id. The reply bytes are kept for saving and handed to a player
 * as WAV. Moving to another item or pressing Back closes the running player first, so this screen
 * plays at most one clip. paint shows the item's title and its place in the page.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import sms.Host;

/** Shows a song, fetches its clip from the server and plays it; Left and Right go through the page. */
public final class ThumbnailScreen extends MediaScreen {
	private Player player = null;

	public ThumbnailScreen(BaseScreen screen, byte type) {
		// Type 12 gives the first title; any other type gives the second.
		super(screen, type == 12 ? "NHẠC CHỜ" : "NHẠC MP3", "Lưu nhạc", (byte) 1, ".wav");
	}

	public final void open() {
		this.show();
		this.fetch();
	}

	protected final void fetch() {
		this.stop();
		this.data = null;
		this.request("CLP", (byte) 4, this.items[this.index].getId());
	}

	private void stop() {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
	}

	/** Plays the clip; where the phone cannot, its error is shown. */
	public final void onItemsReceived(String name, int code, byte[] data) {
		super.onItemsReceived(name, code, data);
		// The bytes are kept even when playback fails, so they can still be saved.
		this.data = data;
		try {
			this.player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
			this.player.start();
			this.message = "Đang phát";
		} catch (Exception e) {
			this.message = e.toString();
		}

		this.refreshView();
	}

	public final void onKeyPressed(int key) {
		if (key == Host.KEY_BACK) {
			this.stop();
		}

		super.onKeyPressed(key);
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setColor(0x000000);
		int top = this.titleBar.getHeight() + 10;
		g.drawString(TextUtil.decode(this.items[this.index].getSubtitle()), screenWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
		// Shows a position counted from 1: index 0 of 8 items reads 1/8.
		g.drawString(new StringBuffer().append(this.index + 1).append("/").append(this.items.length).toString(), screenWidth / 2, top + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}
}
