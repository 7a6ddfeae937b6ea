package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import sms.AppSettings;
import sms.Host;

/** Shows a song, fetches its clip from the server and plays it; Left and Right go through the page. */
public final class ThumbnailScreen extends SubScreen {
	private ScreenCommand saveCommand = new ScreenCommand("Lưu nhạc");
	private ListItem[] items = null;
	private int index = 0;
	private byte[] data = null;
	private Player player = null;

	public ThumbnailScreen(BaseScreen screen, byte type) {
		super(screen, type == 12 ? "NHẠC CHỜ" : "NHẠC MP3");
		this.addCommand(this.saveCommand);
	}

	public final void init(ListItem[] items, int index) {
		this.items = items;
		this.index = index;
	}

	public final void open() {
		this.show();
		this.fetch();
	}

	private void fetch() {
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
		int step = key == Host.KEY_LEFT ? -1 : key == Host.KEY_RIGHT ? 1 : 0;
		if (key == Host.KEY_BACK) {
			this.stop();
		}

		if (step == 0) {
			super.onKeyPressed(key);
		} else if (!busy && this.index + step >= 0 && this.index + step < this.items.length) {
			this.index += step;
			this.fetch();
		}
	}

	public final void onCommand(CommandEvent event) {
		super.onCommand(event);
		if (event.getCommand() == this.saveCommand && this.data != null) {
			this.message = ActionMenu.save(AppSettings.musicPath, new StringBuffer().append(this.items[this.index].getId()).append(".wav").toString(), this.data);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setColor(0x000000);
		int top = this.titleBar.getHeight() + 10;
		g.drawString(TextUtil.decode(this.items[this.index].getSubtitle()), screenWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
		g.drawString(new StringBuffer().append(this.index + 1).append("/").append(this.items.length).toString(), screenWidth / 2, top + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}
}
