/*
 * Builds the main menu as a title bar over a list of section rows. Each row is a ChannelItem
 * carrying its section's type code. Fire or the left soft key opens a NewsScreen for the selected
 * code, and every other key moves the list.
 */
package sms;

import unnamed.BaseScreen;
import unnamed.ChannelItem;
import unnamed.ItemList;
import unnamed.ItemListView;
import unnamed.ListItem;
import unnamed.NewsScreen;
import unnamed.Spacing;
import unnamed.TitleBar;

/** The sections; Fire opens the section's NewsScreen. */
public final class MainMenuScreen extends BaseScreen {
	private static final String[] NAMES = {"TIN TỨC", "XỔ SỐ", "BÓNG ĐÁ", "TRUYỆN", "NHẠC MP3", "HÌNH ẢNH", "CHỨNG KHOÁN", "CẨM NANG - TƯ VẤN", "ĐỊA ĐIỂM", "NHẠC CHỜ", "GAME",
			"LỊCH PHIM", "TRỢ GIÚP"};
	/**
	 * TYPES pairs with NAMES by index, so both arrays must keep the same length and order; the
	 * constructor reads TYPES[i] for each name.
	 */
	private static final byte[] TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14, 15};
	private ItemList itemList = new ItemListView(this, 8);

	public MainMenuScreen() {
		TitleBar title = new TitleBar(this, "MENU CHÍNH", screenWidth, 20);
		title.setFont(font);
		this.append(title);
		ListItem[] items = new ListItem[NAMES.length];
		for (int i = 0; i < NAMES.length; ++i) {
			items[i] = new ChannelItem(NAMES[i], TYPES[i]);
		}

		this.itemList.setLocation(0, title.getHeight());
		// The list fills the height left below the title, less Spacing.bottom.
		this.itemList.setSize(screenWidth, screenHeight - title.getHeight() - Spacing.bottom);
		this.itemList.setItemHeight(AppSettings.rowHeight);
		this.itemList.setItems(items);
		this.append(this.itemList);
		this.itemList.setFocused(true);
		this.menu().select("Chọn");
		this.menu().setLabel("");
	}

	public final void onKeyPressed(int key) {
		if (key == Host.KEY_FIRE || key == Host.KEY_MENU) {
			// ChannelItem keeps the code as its decimal text, so parseByte turns it back into the
			// TYPES value; for example, the tenth row, NHẠC CHỜ, gives 12.
			new NewsScreen(this, Byte.parseByte(this.itemList.getSelected().getCode())).show();
			return;
		}

		this.itemList.handleKey(key);
	}

	public final void onKeyRepeated(int key) {
		this.itemList.handleKeyRepeat(key);
	}
}
