package unnamed;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import sms.AppSettings;
import sms.Host;
import sms.SMS;

/** Lists the phone's folders; the pick is where songs (type 1) or pictures (type 2) are saved. */
public final class ActionMenu extends SubScreen {
	private byte type;

	public ActionMenu(BaseScreen screen, byte type) {
		super(screen, "");
		this.type = type;
		this.addList();
		this.menu().select("Chọn");
	}

	public final void setType(byte type) {
		this.type = type;
	}

	/** Lists each root and the folders in it. */
	public final void show() {
		super.show();
		this.titleBar.setTitle(this.type == 1 ? "LƯU NHẠC VÀO" : "LƯU ẢNH VÀO");
		Vector folders = new Vector();
		try {
			for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) {
				String root = new StringBuffer().append("file:///").append(roots.nextElement()).toString();
				folders.addElement(new ChannelItem(root, (byte) 0));
				FileConnection connection = (FileConnection) Connector.open(root, Connector.READ);
				for (Enumeration names = connection.list(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					if (name.endsWith("/")) {
						folders.addElement(new ChannelItem(root + name, (byte) 0));
					}
				}

				connection.close();
			}
		} catch (Exception e) {
			this.message = e.toString();
		}

		ListItem[] items = new ListItem[folders.size()];
		folders.copyInto(items);
		this.list.setItems(items);
	}

	/** Fire or the left soft key saves the picked folder as a setting and returns. */
	public final void onKeyPressed(int key) {
		if ((key == Host.KEY_FIRE || key == Host.KEY_MENU) && this.list.hasItems()) {
			String folder = this.list.getSelected().getSubtitle();
			if (this.type == 1) {
				AppSettings.musicPath = folder;
				SMS.saveSetting("Setting", AppSettings.musicPathKey, folder);
			} else {
				AppSettings.picturePath = folder;
				SMS.saveSetting("Setting", AppSettings.picturePathKey, folder);
			}

			this.screen.show();
			return;
		}

		super.onKeyPressed(key);
	}

	/** Writes data as name into the music (type 1) or picture folder and tells how it went. */
	static String save(byte type, String name, byte[] data) {
		String folder = type == 1 ? AppSettings.musicPath : AppSettings.picturePath;
		if (folder.length() == 0) {
			return "Chưa chọn đường dẫn lưu";
		}

		try {
			FileConnection file = (FileConnection) Connector.open(folder + name, Connector.READ_WRITE);
			if (!file.exists()) {
				file.create();
			}

			OutputStream out = file.openOutputStream();
			out.write(data);
			out.close();
			file.close();
			return new StringBuffer().append("Đã lưu ").append(name).toString();
		} catch (Exception e) {
			return e.toString();
		}
	}
}
