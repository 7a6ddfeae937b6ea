/*
 * Fetches and shows one picture at a time from a page of items, using MediaScreen's paging and
 * save command. load takes the items, the starting index and a sub code, and setKeyword sets an
 * optional keyword. show then sends a PIC request for the current item. The reply is decoded into
 * an Image, which paint centres between the title bar and the message line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shows the picture of an image item, fetched from the server; Left and Right go through the page. */
public final class ImageLoader extends MediaScreen {
	private byte listMode;
	private String keyword = "";
	private String subCode = "";
	private Image image = null;

	public ImageLoader(BaseScreen screen, byte listMode) {
		super(screen, "HÌNH ẢNH", "Lưu ảnh", (byte) 2, ".png");
		this.listMode = listMode;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final void load(ListItem[] items, int index, String subCode) {
		this.init(items, index);
		this.subCode = subCode;
	}

	public final void show() {
		super.show();
		this.fetch();
	}

	/** Asks for the picture of the item at index: id|listMode|keyword|subCode. */
	protected final void fetch() {
		// Clears the old picture and bytes first, so nothing stale is drawn or saved while the
		// request is out.
		this.image = null;
		this.data = null;
		this.titleBar.setTitle(TextUtil.decode(this.items[this.index].getSubtitle()));
		this.request("PIC", (byte) 3, new StringBuffer().append(this.items[this.index].getId()).append("|").append(this.listMode).append("|").append(this.keyword).append("|")
				.append(this.subCode).toString());
	}

	public final void onItemsReceived(String name, int code, byte[] data) {
		super.onItemsReceived(name, code, data);
		try {
			// A reply that is not a valid image throws IllegalArgumentException; image and data
			// then stay null, so only the message shows and the save command finds nothing to
			// save.
			this.image = Image.createImage(data, 0, data.length);
			this.data = data;
		} catch (IllegalArgumentException e) {
			this.message = "Ảnh hỏng";
		}

		this.refreshView();
	}

	public final void paint(Graphics g) {
		super.paint(g);
		if (this.image != null) {
			// Centres the picture in the band between the title bar and the message line: with a
			// 20 px title, a 320 px screen, a 20 px bottom bar and a 16 px font, the centre is at
			// (20+320-20-16)/2 = 152.
			g.drawImage(this.image, screenWidth / 2, (this.titleBar.getHeight() + screenHeight - Spacing.bottom - font.getHeight()) / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
