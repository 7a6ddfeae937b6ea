/*
 * Runs a paged, drill-down list screen whose labels, layout and request format all depend on the
 * type byte given to the constructor. Key presses and commands build "|"-separated request strings
 * and pass them to BaseScreen.send. Results come back through callbacks: onFeedReceived adds link
 * rows, onResponse adds article rows, onListEnd ends a batch, onDetailReceived opens a detail and
 * onItemsReceived fills the list with rows. Before each drill-down, pushHistory saves the list and
 * the paging state (keyword, subCode, pageIndex, pageCount, requestCode, requestLevel), and Back
 * restores them. Every request helper first claims the shared busy flag through tryBusy, and
 * resetBusy, onError or onListEnd clear it again.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import sms.SMS;

public final class NewsScreen extends BaseScreen {
	/**
	 * Shown again when Back empties the history, and by the home command. Back clears it after
	 * showing it, so it is shown only once.
	 */
	private BaseScreen parentScreen = null;
	/**
	 * Created on the first article selection on a type 6 screen and reused after that.
	 */
	private ImageLoader imageLoader = null;
	/**
	 * Created on the first article selection on a type 5 or type 12 screen and reused after that.
	 */
	private ThumbnailScreen thumbnailScreen;
	/**
	 * Stays null for types 2, 4, 7, 8 and 12 to 15, so every use of it checks for null first.
	 */
	private sms.SearchForm searchForm = null;
	private Bar titleBar = null;
	/**
	 * Created only in the constructor's default branch. While a detail is shown it takes the title
	 * bar's place.
	 */
	private Bar detailBar = null;
	private ContentPanel contentPanel = null;
	private ItemList itemList = null;
	/**
	 * Created only for type 2 screens. It holds the date choice that is sent once useSavedDay is
	 * false.
	 */
	private OptionPanel optionPanel = null;
	private ActionMenu actionMenu = null;
	/**
	 * Stack of HistoryEntry snapshots with the newest entry last. Back and the home command set it
	 * to null when the screen is left.
	 */
	private Vector history = new Vector();
	private String keyword = "";
	private String subCode = "";
	/**
	 * The page that was current before the last page change. onError restores it when a page
	 * switch chosen from the menu fails.
	 */
	private int previousIndex = 0;
	/**
	 * Zero-based page number. Requests send pageIndex times the page size as the offset, so page 2
	 * of a category (page size 10) asks for offset 20.
	 */
	private int pageIndex = 0;
	/**
	 * Index of the last page, not the number of pages: (count - 1) / pageSize. For example, 25
	 * items with a page size of 10 give 2, which is shown as 3 pages.
	 */
	private int pageCount;
	/**
	 * Date sent by type 2 list and detail requests. It is taken either from the saved setting or
	 * from the option panel.
	 */
	private String day = "";
	private ScreenCommand searchCommand = new ScreenCommand("Tìm kiếm");
	private ScreenCommand homeCommand = new ScreenCommand("Về menu chính");
	private ScreenCommand setRingCommand = new ScreenCommand("Đặt làm nhạc chờ");
	private ScreenCommand networkCommand = new ScreenCommand("Chọn lại mạng");
	private ScreenCommand pathCommand = new ScreenCommand("Chọn đường dẫn lưu nhạc");
	private ScreenCommand locationCommand = new ScreenCommand("Chọn địa điểm");
	/**
	 * Always equal to the constructor's type. It is the first field of most requests, and incoming
	 * feeds and responses are kept only when their type matches it.
	 */
	private byte typeCode;
	/**
	 * Service name used by requestSearch and requestFootball. It stays null for any type the
	 * constructor chain does not list.
	 */
	private String apiName;
	private String titleText = "";
	/**
	 * True only while the latest response came from "NWS". It then decides the paging requests and
	 * the detail request format.
	 */
	private boolean newsMode = false;
	/**
	 * Selects where type 2 requests get their date. It is cleared by link item type 18 and set
	 * again when Back reaches the first history level.
	 */
	private boolean useSavedDay = true;
	/**
	 * Code and level of the last category request. Page moves on a link list repeat them, and they
	 * are saved in and restored from history.
	 */
	private String requestCode = null;
	private int requestLevel;
	/**
	 * Level of the last search or news request. Page moves on an article list send it again.
	 */
	private int searchLevel;
	private String noCategory = "-1";
	/**
	 * Last detail received on a type 13 screen. The set-ring command reads its flag, name, value
	 * and log text.
	 */
	private DetailBase detailItem = null;
	/**
	 * Sent as the second field of detail requests. Item type 2 sets it to 2, and any response not
	 * from "NWS" resets it to 0.
	 */
	private byte listMode = 0;
	/**
	 * One-shot flag set by the location command. The next link chosen on a type 14 screen replaces
	 * the saved location, then the flag clears.
	 */
	private boolean replaceLocation = false;
	private boolean keepTallRows = false;
	private ScreenCommand retryCommand = new ScreenCommand("Thử lại");

	public final BaseScreen getParentScreen() {
		return parentScreen;
	}

	/**
	 * Picks the bars per type: types 2, 4, 7, 8 and 12 to 15 get a plain TitleBar, and other types
	 * get a search title bar, a hidden detail bar and a search form on top. It then lays out the
	 * list and an initially hidden content panel and starts the first load. That load is the root
	 * category ("0", level -1), a telco list request on a type 12 screen with no telco chosen, or
	 * the saved location at level 0 on a type 14 screen.
	 */
	public NewsScreen(BaseScreen parentScreen, byte type) {
		this.parentScreen = parentScreen;

		this.screenType = type;
		switch(this.screenType) {
		case 2:
		case 4:
		case 7:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
			this.titleBar = new TitleBar(this, "Tin tức", screenWidth, 20);
			break;
		default:
			this.titleBar = new SearchTitleBar(this, "Tin tức", screenWidth, 20);
			this.detailBar = new DetailTitleBar(this, "CHI TIẾT", screenWidth, 20);
			this.detailBar.setAlign(2);
			this.detailBar.setLocation(0, 0);
			this.detailBar.setVisible(false);
			this.titleBar.setForeground(0xcccccc);
			this.detailBar.setFont(font);
			this.append(this.detailBar);
			break;
		}

		this.titleBar.setBackground(0xefefef);
		this.titleBar.setForeground(0x666666);
		this.titleBar.setFont(font);
		this.titleBar.setAlign(1);
		this.itemList = new ItemListView(this, 8);
		// Each branch gives a type its title text and service name. A type with no branch keeps an
		// empty title and a null apiName.
		if (this.screenType == 1) {
			this.titleText = "TIN TỨC";
			this.apiName = "NWS";
		} else if (this.screenType == 4) {
			this.titleText = "TRUYỆN";
			this.apiName = "STR";
		} else if (this.screenType == 2) {
			this.titleText = "XỔ SỐ";
			this.apiName = "LTR";
		} else if (this.screenType == 3) {
			this.titleText = "BÓNG ĐÁ";
			this.apiName = "FBL";
		} else if (this.screenType == 9) {
			this.titleText = "ĐỊA ĐIỂM";
			this.apiName = "LOC";
		} else if (this.screenType == 7) {
			this.titleText = "CHỨNG KHOÁN";
			this.apiName = "SEC";
		} else if (this.screenType == 5) {
			this.titleText = "NHẠC MP3";
			this.apiName = "MSC";
		} else if (this.screenType == 8) {
			this.titleText = "CẨM NANG - TƯ VẤN";
			this.apiName = "AVS";
		} else if (this.screenType == 6) {
			this.titleText = "HÌNH ẢNH";
			this.apiName = "IMG";
		} else if (this.screenType == 13) {
			this.titleText = "GAME";
			this.apiName = "MBG";
		} else if (this.screenType == 12) {
			this.titleText = "NHẠC CHỜ";
			this.apiName = "RBT";
		} else if (this.screenType == 14) {
			this.titleText = "LỊCH PHIM";
			this.apiName = "FLM";
		} else if (this.screenType == 15) {
			this.titleText = "TRỢ GIÚP";
			this.apiName = "HLP";
		}

		this.titleBar.setTitle(this.titleText);
		this.typeCode = type;
		switch(this.screenType) {
		case 2:
			this.searchForm = null;
			this.titleBar.setLocation(0, 0);
			this.titleBar.setAlign(2);
			this.titleBar.setBackground(0x6e6e6e);
			this.titleBar.setForeground(0xcccccc);
			// On these types the list fills the space between the title bar and the bottom margin.
			// With screenHeight 320, a 20-pixel bar and a bottom margin of 20, it gets 280 pixels
			// starting at y = 20.
			this.itemList.setSize(screenWidth, screenHeight - this.titleBar.getHeight() - Spacing.bottom);
			this.itemList.setLocation(0, this.titleBar.getHeight());
			this.optionPanel = new OptionPanel();
			this.optionPanel.setVisible(false);
			// Centers the option panel horizontally, 10 pixels below the title bar.
			this.optionPanel.setLocation(screenWidth / 2 - this.optionPanel.getWidth() / 2, this.titleBar.getHeight() + 10);
			this.append(this.optionPanel);
			break;
		case 4:
		case 7:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
			this.searchForm = null;
			this.titleBar.setLocation(0, 0);
			this.titleBar.setAlign(2);
			this.titleBar.setForeground(0xcccccc);
			this.itemList.setSize(screenWidth, screenHeight - this.titleBar.getHeight() - Spacing.bottom);
			this.itemList.setLocation(0, this.titleBar.getHeight());
			break;
		default:
			this.searchForm = new sms.SearchForm();
			this.searchForm.setLocation(0, 0);
			this.append(this.searchForm);
			this.titleBar.setLocation(0, this.searchForm.getHeight());
			// The default layout stacks the search form, the title bar and the list, so the list
			// height loses both bar heights.
			this.itemList.setSize(screenWidth, screenHeight - this.searchForm.getHeight() - this.titleBar.getHeight() - Spacing.bottom);
			this.itemList.setLocation(0, this.searchForm.getHeight() + this.titleBar.getHeight());
			break;
		}

		// The content panel covers the same area as the list. Code elsewhere shows either the list
		// or the panel, not both.
		this.contentPanel = new ContentPanel(screenWidth, screenHeight - this.titleBar.getHeight() - Spacing.bottom);
		this.contentPanel.setLocation(0, this.titleBar.getHeight());
		this.titleBar.setTitle(this.titleText);
		this.append(this.titleBar);
		this.append(this.itemList);
		this.append(this.contentPanel);
		this.contentPanel.setVisible(false);
		this.addCommand(this.homeCommand);
		if (this.screenType == 12) {
			// A telco of -1 means none has been chosen yet, so the telco list is requested before
			// any category.
			if (sms.AppSettings.telco == -1) {
				this.requestTelcos();
				return;
			}

			this.requestCategory("0", -1);
			return;
		}

		// A saved locationId of " " means no location is stored. Otherwise the saved location's
		// children load directly at level 0.
		if (this.screenType == 14 && !sms.AppSettings.locationId.equals(" ")) {
			this.requestCategory(sms.AppSettings.locationId, 0);
			// Set after the request is sent. The title bar shows this text once onFeedReceived
			// runs.
			this.titleText = sms.AppSettings.locationName;
			return;
		}

		this.requestCategory("0", -1);
	}

	public final void onKeyReleased(int key) {
		super.onKeyReleased(key);
	}

	/**
	 * Gives the search form this screen as its owner, clears any overlay and pauses and resumes
	 * the host. It registers this screen as the listener on AppRoot.instance when one exists, so
	 * later callbacks reach this screen, then shows it.
	 */
	public final void show() {
		if (this.searchForm != null) {
			this.searchForm.setOwner(this);
		}

		Overlay.clear();
		sms.Host.pause();
		sms.Host.resume();
		if (AppRoot.instance != null) {
			AppRoot.instance.setListener(this);
		}

		super.show();
	}

	/**
	 * Saves code and level so that later page moves can repeat the same request. It sends
	 * typeCode|code|offset|10|defaultLevel|level to "CTG" with a fixed page size of 10. For
	 * example, type 1, code "5", level 0 on page 1 gives "1|5|10|10|<defaultLevel>|0". It does
	 * nothing while another request is pending.
	 */
	private void requestCategory(String code, int level) {
		if (this.tryBusy()) {
			return;
		}

		this.requestCode = code;
		this.requestLevel = level;
		String request = new StringBuffer()
				.append(this.typeCode)
				.append("|")
				.append(code)
				.append("|")
				.append(10 * this.pageIndex)
				.append("|")
				.append(10)
				.append("|")
				.append(sms.AppSettings.defaultLevel)
				.append("|")
				.append(level)
				.toString();
		// Encoded with the platform default encoding. The search and detail requests use UTF-8
		// instead.
		byte[] data = request.getBytes();
		BaseScreen.send(this, "CTG", (byte) -1, data);
		this.itemList.setLoading(true);
	}

	private void requestTelcos() {
		if (this.tryBusy()) {
			return;
		}

		// Sends an empty payload to "RBT" with request type 8 to ask for the list of telcos.
		BaseScreen.send(this, "RBT", (byte) 8, "".getBytes());
		this.itemList.setLoading(true);
	}

	/**
	 * Builds typeCode|keyword|subCode|offset|pageSize by default. Types 2 and 6 replace that
	 * format and type 12 appends the telco. The result is sent in UTF-8 to apiName. For example,
	 * type 1 with an empty keyword, subCode "7", page 2 and a page size of 10 sends "1||7|20|10".
	 */
	private void requestSearch(int level) {
		if (this.tryBusy()) {
			return;
		}

		String request = new StringBuffer()
				.append(this.typeCode)
				.append("|")
				.append(this.keyword)
				.append("|")
				.append(this.subCode)
				.append("|")
				.append(sms.AppSettings.pageSize * this.pageIndex)
				.append("|")
				.append(sms.AppSettings.pageSize)
				.toString();
		// Type 2 replaces the whole request with subCode|day|offset|10 and uses fixed pages of
		// 10.
		if (this.typeCode == 2) {
			if (this.useSavedDay) {
				this.day = sms.AppSettings.selectedDay;
			} else {
				this.day = this.optionPanel.getValue();
			}

			request = new StringBuffer()
					.append(this.subCode)
					.append("|")
					.append(this.day)
					.append("|")
					.append(10 * this.pageIndex)
					.append("|")
					.append(10)
					.toString();
		}

		// Type 6 replaces the request with keyword|subCode|offset|limit and uses twoLineRowHeight as
		// the page size.
		if (this.typeCode == 6) {
			request = new StringBuffer()
					.append(this.keyword)
					.append("|")
					.append(this.subCode)
					.append("|")
					.append(sms.AppSettings.twoLineRowHeight * this.pageIndex)
					.append("|")
					.append(sms.AppSettings.twoLineRowHeight)
					.toString();
		}

		// Type 12 adds the chosen telco as the last field of whichever request was built above.
		if (this.typeCode == 12) {
			request = new StringBuffer()
					.append(request)
					.append("|")
					.append(sms.AppSettings.telco)
					.toString();
		}

		// Saved so that later page moves on the resulting article list send the same level.
		this.searchLevel = level;

		try {
			BaseScreen.send(this, this.apiName, (byte) 0, request.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		this.itemList.setLoading(true);
	}

	/**
	 * Always sends to "NWS". It uses the default search fields with the level added as a sixth
	 * field, in the platform default encoding. Its responses switch the screen into newsMode.
	 */
	private void requestNews(int level) {
		if (this.tryBusy()) {
			return;
		}

		String request = new StringBuffer()
				.append(this.typeCode)
				.append("|")
				.append(this.keyword)
				.append("|")
				.append(this.subCode)
				.append("|")
				.append(sms.AppSettings.pageSize * this.pageIndex)
				.append("|")
				.append(sms.AppSettings.pageSize)
				.append("|")
				.append(level)
				.toString();
		this.searchLevel = level;
		BaseScreen.send(this, "NWS", (byte) 0, request.getBytes());
		this.itemList.setLoading(true);
	}

	/**
	 * Sends keyword|subCode|offset|pageSize to apiName, with no type code or level. Callers set
	 * subCode and reset pageIndex before calling when a new list starts.
	 */
	private void requestFootball() {
		if (this.tryBusy()) {
			return;
		}

		String request = new StringBuffer()
				.append(this.keyword)
				.append("|")
				.append(this.subCode)
				.append("|")
				.append(sms.AppSettings.pageSize * this.pageIndex)
				.append("|")
				.append(sms.AppSettings.pageSize)
				.toString();
		BaseScreen.send(this, this.apiName, (byte) 0, request.getBytes());
		this.itemList.setLoading(true);
	}

	/**
	 * Callers push history just before calling this. If the item has a name and flag 1, its name
	 * and value are saved in sms.Store and its body is sent to "LOG" first. If that fails, the
	 * pushed entry is dropped and the list view restored. It then builds a detail request whose
	 * fields depend on the screen type, or on newsMode, and sends it to "DTL" with request type 1.
	 */
	private void requestDetail(ListItem item) {
		if (this.tryBusy()) {
			return;
		}

		if (!item.getName().equals("") && item.getFlag() == 1) {
			try {
				sms.Store.save(item.getName(), item.getValue());

				try {
					BaseScreen.send(this, "LOG", (byte) 0, item.getBody().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					BaseScreen.send(this, "LOG", (byte) 0, item.getBody().getBytes());
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				// Removes the entry the caller pushed just before this call, so Back does not
				// return to a level that never opened.
				this.history.removeElementAt(this.history.size() - 1);
				this.onResume();
				return;
			} catch (Exception e) {
				this.onResume();
				this.history.removeElementAt(this.history.size() - 1);
				return;
			} finally {
				// The store is closed on every path, including the early returns in both catch
				// blocks.
				sms.Store.close();
			}
		}

		String body = item.getBody();
		String request = null;
		String id = item.getId();
		// Every format starts with typeCode|listMode|body|id. The types differ only in the
		// trailing fields: flagByte, the item code or the day.
		switch(this.screenType) {
		case 1:
		case 5:
		case 7:
			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.append("|")
					.append(String.valueOf(sms.AppSettings.flagByte))
					.append("|")
					.append(item.getCode())
					.toString();
			break;
		case 2:
			// Uses the same date rule as requestSearch, so a type 2 detail request matches the
			// list it came from.
			if (this.useSavedDay) {
				this.day = sms.AppSettings.selectedDay;
			} else {
				this.day = this.optionPanel.getValue();
			}

			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.append("|")
					.append(this.day)
					.toString();
			break;
		case 3:
			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.toString();
			break;
		case 4:
		case 8:
		case 13:
		case 14:
		case 15:
			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.append("|")
					.append(String.valueOf(sms.AppSettings.flagByte))
					.toString();
			break;
		case 9:
			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.append("|")
					.append(item.getCode())
					.toString();
			break;
		default:
			break;
		}

		// In newsMode the full format with flagByte and the item code is used whatever the screen
		// type.
		if (this.newsMode) {
			request = new StringBuffer()
					.append(this.typeCode)
					.append("|")
					.append(this.listMode)
					.append("|")
					.append(body)
					.append("|")
					.append(id)
					.append("|")
					.append(String.valueOf(sms.AppSettings.flagByte))
					.append("|")
					.append(item.getCode())
					.toString();
		}

		try {
			BaseScreen.send(this, "DTL", (byte) 1, request.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks keys in this order: menu key, Back, keys captured by a visible option panel, the four
	 * arrows, FIRE, typing into a focused search form, and finally the focused menu.
	 */
	public final void onKeyPressed(int key) {
		if (key == sms.Host.KEY_MENU) {
			// On a type 2 screen with the date panel open, the menu key confirms the date. It
			// sends the same category "73" request at level 18 as FIRE does in the panel branch
			// below. On page 0 that is "2|73|0|10|<defaultLevel>|18".
			if (this.screenType == 2) {
				if (this.optionPanel.isVisible()) {
					if (this.tryBusy()) {
						return;
					}

					this.requestCode = "73";
					this.requestLevel = 18;
					String request = new StringBuffer()
							.append(this.typeCode)
							.append("|")
							.append(73)
							.append("|")
							.append(10 * this.pageIndex)
							.append("|")
							.append(10)
							.append("|")
							.append(sms.AppSettings.defaultLevel)
							.append("|")
							.append(18)
							.toString();
					byte[] data = request.getBytes();
					BaseScreen.send(this, "CTG", (byte) -1, data);
					this.itemList.setLoading(true);
					this.menu().select("Menu");
					return;
				}

				// The commands are cleared and rebuilt on each menu key so that their labels match
				// the current focus and selection.
				this.clearCommands();
				this.updateCommands();
				super.onKeyPressed(key);
				return;
			}

			this.clearCommands();
			this.updateCommands();
			super.onKeyPressed(key);
			return;
		}

		// Back undoes one layer at a time. It is ignored while busy, then closes the menu, deletes
		// a character, hides the option panel, closes an open detail, and otherwise pops one
		// history level or leaves the screen.
		if (key == sms.Host.KEY_BACK) {
			if (busy) {
				return;
			}

			NewsScreen screen = this;
			if (this.menu().isFocused()) {
				screen.menu().handleKey(sms.Host.KEY_CLEAR);
				return;
			}

			if (screen.searchForm != null) {
				// While the focused search field holds text, Back deletes a character instead of
				// going back. When the field becomes empty, the soft key label returns to "Back".
				if (screen.searchForm.isFocused() && !screen.searchForm.getText().trim().equals("")) {
					screen.searchForm.handleKey(sms.Host.KEY_CLEAR);
					if (screen.searchForm.getText().length() == 0) {
						screen.menu().setLabel("Back");
					}

					return;
				}

				screen.searchForm.setText("");
			}

			if (screen.searchForm != null && screen.searchForm.isFocused()) {
				screen.searchForm.setFocused(false);
			}

			if (screen.optionPanel != null && screen.optionPanel.isVisible()) {
				screen.optionPanel.setVisible(false);
				screen.menu().select("Menu");
			}

			// Closing a detail shows the hidden list again with its items unchanged, and only the
			// paging state is restored from the entry pushed before the detail request. No new
			// request is sent.
			if (screen.contentPanel != null && screen.contentPanel.isVisible()) {
				screen.contentPanel.setVisible(false);
				screen.titleBar.setVisible(true);
				if (screen.detailBar != null && screen.detailBar.isVisible()) {
					screen.detailBar.setVisible(false);
				}

				screen.menu().select("Menu");
				if (screen.searchForm != null && !screen.searchForm.isVisible()) {
					screen.searchForm.setVisible(true);
					screen.titleBar.setLocation(0, screen.searchForm.getHeight());
				}

				screen.day = "";
				screen.contentPanel.clear();
				HistoryEntry entry = (HistoryEntry) screen.history.elementAt(screen.history.size() - 1);
				screen.history.removeElementAt(screen.history.size() - 1);
				screen.keyword = entry.getKeyword();
				screen.subCode = entry.getSubCode();
				screen.previousIndex = screen.pageIndex;
				screen.pageIndex = entry.getPageIndex();
				screen.pageCount = entry.getPageCount();
				screen.titleText = entry.getTitle();
				screen.titleBar.setTitle(entry.getTitle());
				screen.requestCode = entry.getRequestCode();
				screen.requestLevel = entry.getRequestLevel();
				screen.resetBusy();
				if (screen.searchForm != null) {
					screen.searchForm.setText(screen.keyword);
				}

				screen.itemList.setVisible(true);
				// A pageCount of 0 means a single page, so the page indicator is updated only when
				// there are more pages.
				if (screen.pageCount != 0) {
					screen.updatePageDisplay();
					screen.setPageNumber(screen.pageIndex + 1);
					screen.setPageCount(screen.pageCount + 1);
				}

				return;
			}

			if (screen.itemList != null && busy) {
				screen.itemList.setLoading(false);
			}

			// Going back from the first level of screen type 2 returns to the saved day,
			// undoing the option-panel choice made by item type 18.
			if (screen.screenType == 2 && screen.history.size() == 1) {
				// A history size of 1 means this Back returns to the first level.
				screen.useSavedDay = true;
			}

			// The saved items decide what is restored. A link list gets its rows, scroll position
			// and either showList or the page indicator, and an article list gets the page
			// indicator too. When no history is left, the screen hands over to the parent screen
			// or to the main menu.
			if (screen.history != null && screen.history.size() > 0) {
				HistoryEntry entry = (HistoryEntry) screen.history.elementAt(screen.history.size() - 1);
				screen.history.removeElementAt(screen.history.size() - 1);
				screen.keyword = entry.getKeyword();
				screen.subCode = entry.getSubCode();
				screen.previousIndex = screen.pageIndex;
				screen.pageIndex = entry.getPageIndex();
				screen.pageCount = entry.getPageCount();
				screen.titleText = entry.getTitle();
				screen.titleBar.setTitle(entry.getTitle());
				screen.requestCode = entry.getRequestCode();
				screen.requestLevel = entry.getRequestLevel();
				busy = false;
				// pushHistory only saves when a selected item exists, so the saved item array is
				// read at index 0.
				if (!(entry.getItems()[0] instanceof LinkItem)) {
					if (entry.getItems()[0] instanceof ArticleItem) {
						screen.itemList.setItemHeight(entry.getItemHeight());
						screen.itemList.setItems(entry.getItems());
						screen.itemList.setVisible(true);
						screen.itemList.scrollTo(entry.getScrollX(), entry.getScrollY());
						screen.updatePageDisplay();
						screen.setPageNumber(screen.pageIndex + 1);
						screen.setPageCount(screen.pageCount + 1);
						screen.refreshView();
					}

					return;
				}

				screen.itemList.setItemHeight(entry.getItemHeight());
				screen.itemList.setItems(entry.getItems());
				screen.itemList.setVisible(true);
				screen.itemList.scrollTo(entry.getScrollX(), entry.getScrollY());
				// A single-page link list uses the plain list display rather than page numbers.
				if (screen.pageCount == 0) {
					screen.showList();
				} else {
					screen.updatePageDisplay();
					screen.setPageNumber(screen.pageIndex + 1);
					screen.setPageCount(screen.pageCount + 1);
				}

				screen.refreshView();
			} else {
				// Cleared after showing so the same parent is not shown again.
				if (screen.parentScreen != null) {
					screen.parentScreen.show();
					screen.parentScreen = null;
				} else {
					new sms.MainMenuScreen().show();
				}

				screen.itemList = null;
				screen.history = null;
			}

			return;
		}

		// While the date panel is open it receives every other key. FIRE then confirms the chosen
		// date with the same request as the menu key path above.
		if (this.optionPanel != null && this.optionPanel.isVisible()) {
			this.optionPanel.handleKey(key);
			if (key == sms.Host.KEY_FIRE) {
				if (this.tryBusy()) {
					return;
				}

				this.requestCode = "73";
				this.requestLevel = 18;
				String request = new StringBuffer()
						.append(this.typeCode)
						.append("|")
						.append(73)
						.append("|")
						.append(10 * this.pageIndex)
						.append("|")
						.append(10)
						.append("|")
						.append(sms.AppSettings.defaultLevel)
						.append("|")
						.append(18)
						.toString();
				byte[] data = request.getBytes();
				BaseScreen.send(this, "CTG", (byte) -1, data);
				this.itemList.setLoading(true);
				this.menu().select("Menu");
			}

			return;
		}

		// At the top of the list, Up moves the focus into the search form when there is one and
		// nothing is loading. When the menu has focus, Up leaves it and keeps the list's scroll
		// position.
		if (key == sms.Host.KEY_UP) {
			NewsScreen screen = this;
			if (this.itemList != null && screen.itemList.isFocused()) {
				if (screen.itemList.isAtTop()) {
					if (screen.searchForm != null && !busy) {
						screen.itemList.setFocused(false);
						screen.searchForm.setFocused(true);
					}

					return;
				}

				screen.itemList.handleKey(sms.Host.KEY_UP);
				return;
			}

			if (screen.contentPanel != null && screen.contentPanel.isFocused()) {
				screen.contentPanel.handleKey(sms.Host.KEY_UP);
				return;
			}

			if (screen.menu().isFocused()) {
				screen.itemList.scrollTo(screen.itemList.getScrollX(), screen.itemList.getScrollY());
				screen.menu().setFocused(false);
			}

			return;
		}

		// Down from the search form ends editing and gives the focus to whichever of the list or
		// the content panel is visible.
		if (key == sms.Host.KEY_DOWN) {
			NewsScreen screen = this;
			if (this.searchForm != null && screen.searchForm.isFocused()) {
				screen.searchForm.setFocused(false);
				screen.searchForm.finishEditing();
				if (screen.itemList != null && screen.itemList.isVisible()) {
					screen.itemList.setFocused(true);
				}

				if (screen.contentPanel != null && screen.contentPanel.isVisible()) {
					screen.contentPanel.setFocused(true);
				}

				return;
			}

			if (screen.itemList != null && screen.itemList.isFocused()) {
				// Leaving the bottom of the list moves the focus to the page menu
				if (screen.itemList.isAtBottom() && !screen.menu().isEmpty() && !busy) {
					screen.itemList.setFocused(false);
					screen.menu().setFocused(true);
					return;
				}

				screen.itemList.handleKey(sms.Host.KEY_DOWN);
				return;
			}

			if (screen.contentPanel != null && screen.contentPanel.isFocused()) {
				screen.contentPanel.handleKey(sms.Host.KEY_DOWN);
			}

			return;
		}

		// Left and Right change pages. When the search form has focus they move inside its text
		// instead.
		if (key == sms.Host.KEY_LEFT) {
			this.prevPage();
			return;
		}

		if (key == sms.Host.KEY_RIGHT) {
			this.nextPage();
			return;
		}

		if (key == sms.Host.KEY_FIRE) {
			this.handleSelect();
			return;
		}

		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.handleKey(key);
			// Printable keys are space, digits and ASCII letters. Once text exists, the soft key
			// becomes delete.
			if ((key == ' ' || key >= '0' && key <= '9' || key >= 'a' && key <= 'z' || key >= 'A' && key <= 'Z')
					&& this.searchForm.getText().length() > 0) {
				this.menu().setLabel("Xóa");
			}

			if (this.searchForm.getText().length() == 0) {
				this.menu().setLabel("Back");
			}

			return;
		}

		// Any key not handled above goes to the menu when the menu has focus.
		if (this.menu() != null && this.menu().isFocused()) {
			this.menu().handleKey(key);
		}
	}

	/**
	 * Handles FIRE and the select command. On a type 7 list it hands off to handleStock. In a
	 * non-blank search form it starts a search on page 0. In the menu it jumps to the chosen page.
	 * In the list it drills into links, opens articles or picks a telco.
	 */
	private void handleSelect() {
		if (busy) {
			return;
		}

		// On a stock screen (type 7) with the list focused, handleStock takes over FIRE entirely.
		if (this.screenType == 7 && this.itemList != null && this.itemList.isFocused()) {
			this.handleStock();
			return;
		}

		if (this.searchForm != null && this.searchForm.isFocused()) {
			if (this.searchForm.getText().trim().equals("")) {
				return;
			}

			// An open detail is closed before the search so that the results appear in the list.
			if (this.contentPanel != null && this.contentPanel.isVisible()) {
				this.contentPanel.setVisible(false);
				this.day = "";
				this.contentPanel.clear();
			}

			// Types 1, 5 and 9 push history and search with subCode "-1". Type 3 searches through
			// requestFootball with subCode noCategory. Type 6 searches without pushing history.
			// Every other type ignores the search.
			if (this.screenType != 9 && this.screenType != 5 && this.screenType != 1) {
				if (this.screenType == 3) {
					this.pushHistory();
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.keyword = this.searchForm.getText().trim();
					this.subCode = this.noCategory;
					this.requestFootball();
					return;
				}

				if (this.screenType == 6) {
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.keyword = this.searchForm.getText().trim();
					this.subCode = "-1";
					this.requestSearch(-1);
				}

				return;
			}

			this.pushHistory();
			this.previousIndex = this.pageIndex;
			this.pageIndex = 0;
			this.keyword = this.searchForm.getText().trim();
			this.subCode = "-1";
			this.requestSearch(-1);
			return;
		}

		// The menu holds page numbers starting at 1, so selected number n means pageIndex n - 1.
		// Picking the page already shown just gives the focus back to the list. Picking 3 while on
		// page 0 moves to pageIndex 2 and requests it.
		if (this.menu().isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				if (busy) {
					return;
				}

				if (this.pageIndex == this.menu().getSelectedNumber() - 1) {
					this.itemList.scrollTo(this.itemList.getScrollX(), this.itemList.getScrollY());
					this.menu().setFocused(false);
					return;
				}

				this.previousIndex = this.pageIndex;
				this.pageIndex = this.menu().getSelectedNumber() - 1;
				this.requestCategory(this.requestCode, this.requestLevel);
				return;
			}

			// Article pages are reloaded with the same request kind that built them: news,
			// football or search.
			if (item instanceof ArticleItem) {
				if (this.pageIndex == this.menu().getSelectedNumber() - 1) {
					this.itemList.scrollTo(this.itemList.getScrollX(), this.itemList.getScrollY());
					this.menu().setFocused(false);
					return;
				}

				if (busy) {
					return;
				}

				this.previousIndex = this.pageIndex;
				this.pageIndex = this.menu().getSelectedNumber() - 1;
				if (this.newsMode) {
					this.requestNews(this.searchLevel);
					return;
				}

				if (this.screenType == 3) {
					// For football, the page request uses the selected item's id as subCode.
					this.subCode = item.getId();
					this.requestFootball();
					return;
				}

				this.requestSearch(this.searchLevel);
				return;
			}

			return;
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				// A location is stored when none has been saved yet (" ") or when the location
				// command asked for a new one. It is written to the settings store and the
				// one-shot replaceLocation flag is cleared.
				if (this.screenType == 14 && (sms.AppSettings.locationId.equals(" ") || this.replaceLocation)) {
					sms.AppSettings.locationId = item.getId();
					sms.AppSettings.locationName = TextUtil.decode(item.getSubtitle());
					SMS.saveSetting("Setting", sms.AppSettings.locationIdKey, sms.AppSettings.locationId);
					SMS.saveSetting("Setting", sms.AppSettings.locationNameKey, sms.AppSettings.locationName, "UTF-8");
					this.replaceLocation = false;
				}

				// The snapshot is taken before any state changes, so the history entry holds the
				// list as it was before the drill-down.
				this.pushHistory();
				this.previousIndex = this.pageIndex;
				this.pageIndex = 0;
				this.titleText = TextUtil.decode(this.itemList.getSelected().getSubtitle());
				// A link with children opens its subcategory. Only a type 1 screen with item type
				// 0 lists that category's articles through requestSearch instead.
				if (((LinkItem) item).hasChildren()) {
					if (this.screenType == 1 && item.getItemType() == 0) {
						this.keyword = "";
						this.subCode = item.getId();
						this.requestSearch(item.getItemType());
						return;
					}

					this.requestCategory(item.getId(), item.getItemType());
					return;
				}

				// For a link without children, the item type decides which request loads the next
				// level.
				switch(item.getItemType()) {
				case 0:
				case 3:
					this.keyword = "";
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.subCode = item.getId();
					this.requestSearch(item.getItemType());
					return;
				// Item type 1 does nothing. pushHistory also skips these items, so no entry is
				// left behind.
				case 1:
					return;
				// Item type 2 uses the news request with listMode 2, and the later detail requests
				// carry that mode.
				case 2:
					this.listMode = 2;
					this.keyword = "";
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.subCode = item.getId();
					this.requestNews(item.getItemType());
					return;
				case 4:
					this.requestCategory(item.getId(), item.getItemType());
					return;
				// Item types 5 to 7 load a football list for the item id with an empty keyword.
				case 5:
				case 6:
				case 7:
					this.keyword = "";
					this.subCode = item.getId();
					this.requestFootball();
					return;
				case 14:
					this.subCode = item.getId();
					this.requestSearch(item.getItemType());
					return;
				case 15:
					this.subCode = item.getId();
					this.requestSearch(item.getItemType());
					return;
				case 16:
					this.subCode = item.getId();
					this.requestSearch(item.getItemType());
					return;
				case 17: {
					if (this.tryBusy()) {
						return;
					}

					// Item type 17 sends the saved day and the item body, separated by "|", in
					// UTF-8, or in the platform default encoding if UTF-8 is not available.
					String request = new StringBuffer().append(sms.AppSettings.selectedDay).append("|").append(item.getBody()).toString();

					try {
						BaseScreen.send(this, "LTR", (byte) 2, request.getBytes("UTF-8"));
						return;
					} catch (UnsupportedEncodingException e) {
						BaseScreen.send(this, "LTR", (byte) 2, request.getBytes());
						return;
					}
				}
				case 18:
					// From here, requests use the option panel value instead of the saved day
					// until Back returns to the first level.
					this.useSavedDay = false;
					this.titleBar.setTitle("CHỌN NGÀY:");
					this.titleText = "KẾT QUẢ";
					this.itemList.setVisible(false);
					this.optionPanel.setVisible(true);
					this.menu().select("Chọn");
					return;
				case 19:
				case 20:
				case 21:
				case 22:
					this.keyword = "";
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.subCode = item.getId();
					this.requestSearch(item.getItemType());
					return;
				// Item types 23 and 24 load no new list, so they drop the entry pushed above. They
				// then save the second or third "|" part of telcoInfo: a part "abc def ghi" is
				// split at its first space, and "def ghi" is saved as the name with "abc" as the
				// value. If telcoInfo is missing or has too few parts, nothing is saved.
				case 23:
					this.history.removeElementAt(this.history.size() - 1);

					try {
						// Second entry of the saved telco info: "<head> <tail>"
						String[] parts = StringUtil.split(sms.AppSettings.telcoInfo, "|", false);
						String entry = parts[1];
						String head = entry.substring(0, entry.indexOf(" "));
						String tail = entry.substring(entry.indexOf(" ") + 1);

						try {
							sms.Store.save(tail, head);
						} catch (SecurityException e) {
							e.printStackTrace();
						} finally {
							sms.Store.close();
						}

						break;
					} catch (NullPointerException e) {
						return;
					} catch (ArrayIndexOutOfBoundsException e) {
						return;
					}
				case 24:
					this.history.removeElementAt(this.history.size() - 1);

					try {
						// Third entry of the saved telco info: "<head> <tail>"
						String[] parts = StringUtil.split(sms.AppSettings.telcoInfo, "|", false);
						String entry = parts[2];
						String head = entry.substring(0, entry.indexOf(" "));
						String tail = entry.substring(entry.indexOf(" ") + 1);

						try {
							sms.Store.save(tail, head);
						} catch (SecurityException e) {
							e.printStackTrace();
						} finally {
							sms.Store.close();
						}

						break;
					} catch (NullPointerException e) {
						return;
					} catch (ArrayIndexOutOfBoundsException e) {
						break;
					}
				default:
					break;
				}

				return;
			}

			// Selecting an article first loads the row if it is not ready. It then opens a detail
			// in newsMode. Type 6 opens the image viewer over the whole list from the selected
			// index. Types 5 and 12 open the thumbnail screen. Type 3 rows with code "2" are
			// ignored, and any other article opens a detail.
			if (item instanceof ArticleItem) {
				if (!((ArticleItem) this.itemList.getSelected()).isReady()) {
					((ArticleItem) this.itemList.getSelected()).load();
					this.itemList.refresh();
				}

				if (this.newsMode) {
					this.pushHistory();
					this.requestDetail(item);
					return;
				}

				// The image loader receives the list items, the selected index and the current
				// keyword and subCode, so it can move through the same result set.
				if (this.screenType == 6) {
					if (this.imageLoader == null) {
						this.imageLoader = new ImageLoader(this, this.listMode);
					}

					this.imageLoader.setKeyword(this.keyword);
					this.imageLoader.load(this.itemList.getItems(), this.itemList.getSelectedIndex(), this.subCode);
					this.imageLoader.show();
					return;
				}

				if (this.screenType != 5 && this.screenType != 12) {
					if (this.screenType == 3 && item.getCode().equals("2")) {
						return;
					}

					if (this.screenType == 2) {
						this.titleText = TextUtil.decode(item.getSubtitle());
					}

					this.pushHistory();
					this.requestDetail(item);
					return;
				}

				if (this.thumbnailScreen == null) {
					this.thumbnailScreen = new ThumbnailScreen(this, this.screenType);
				}

				this.thumbnailScreen.init(this.itemList.getItems(), this.itemList.getSelectedIndex());
				this.thumbnailScreen.open();
				return;
			}

			// Choosing a telco saves its id as a byte and saves telcoInfo as subtitle|value, both
			// in the "Setting" store. It then loads the root category, so a type 12 screen
			// continues from where the constructor stopped.
			if (item instanceof ResultItem) {
				sms.AppSettings.telco = Byte.parseByte(item.getId());
				SMS.saveSetting("Setting", sms.AppSettings.telcoKey, String.valueOf(sms.AppSettings.telco));
				sms.AppSettings.telcoInfo = new StringBuffer().append(item.getSubtitle()).append("|").append(((ResultItem) item).getValue()).toString();
				SMS.saveSetting("Setting", sms.AppSettings.telcoInfoKey, sms.AppSettings.telcoInfo, "UTF-8");
				this.requestCategory("0", -1);
				return;
			}
		}
	}

	/**
	 * FIRE handling for stock screens (type 7). In the menu, choosing another page reloads through
	 * requestNews. In the list, item type 2 opens a news list, item type 4 a subcategory, and item
	 * types 9 to 14 open a StockLoader. An article opens its detail.
	 */
	private void handleStock() {
		if (this.menu() != null && this.menu().isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof ArticleItem) {
				// Choosing the page already shown does nothing here, and the focus stays in the
				// menu.
				if (this.pageIndex == this.menu().getSelectedNumber() - 1) {
					return;
				}

				if (busy) {
					return;
				}

				this.previousIndex = this.pageIndex;
				this.pageIndex = this.menu().getSelectedNumber() - 1;
				this.requestNews(item.getItemType());
				return;
			}

			return;
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				byte itemType = item.getItemType();
				this.titleText = TextUtil.decode(this.itemList.getSelected().getSubtitle());
				if (itemType == 2) {
					this.pushHistory();
					this.listMode = 2;
					this.keyword = "";
					this.previousIndex = this.pageIndex;
					this.pageIndex = 0;
					this.subCode = item.getId();
					this.requestNews(item.getItemType());
					return;
				}

				if (itemType == 4) {
					this.pushHistory();
					this.requestCategory(item.getId(), item.getItemType());
					return;
				}

				// Item types 9 to 14 each map to an exchange name, a board number from 0 to 2 and
				// a title. For example, type 12 gives "HOSE", board 2 and "Sàn HOSE - " followed
				// by the item subtitle.
				String exchange = null;
				int board = -1;
				String title = null;
				switch(itemType) {
				case 9:
					exchange = "HNX";
					board = 0;
					title = " Sàn HNX";
					break;
				case 10:
					exchange = "HOSE";
					board = 0;
					title = "Sàn HOSE";
					break;
				case 11:
					exchange = "HOSE";
					board = 1;
					title = new StringBuffer().append("Sàn HOSE - ").append(item.getSubtitle()).toString();
					break;
				case 12:
					exchange = "HOSE";
					board = 2;
					title = new StringBuffer().append("Sàn HOSE - ").append(item.getSubtitle()).toString();
					break;
				case 13:
					exchange = "HNX";
					board = 1;
					title = new StringBuffer().append("Sàn HNX - ").append(item.getSubtitle()).toString();
					break;
				case 14:
					exchange = "HNX";
					board = 2;
					title = new StringBuffer().append("Sàn HNX - ").append(item.getSubtitle()).toString();
					break;
				default:
					break;
				}

				// Link types outside 2, 4 and 9 to 14 fall through and nothing happens.
				if (exchange != null && board != -1) {
					new StockLoader(this, (LinkItem) item, title, exchange, (short) board).show();
					return;
				}
			}

			if (item instanceof ArticleItem) {
				this.pushHistory();
				this.requestDetail(item);
			}
		}
	}

	/**
	 * Right moves to the next page, as far as pageIndex == pageCount. With pageCount 2, pages 0 to
	 * 2 can be reached and Right on page 2 does nothing. On a single-page link list, Right instead
	 * opens a link with children, as FIRE would.
	 */
	private void nextPage() {
		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.handleKey(sms.Host.KEY_RIGHT);
			return;
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				if (this.pageCount == 0) {
					if (((LinkItem) item).hasChildren()) {
						this.pushHistory();
						this.requestCategory(item.getId(), item.getItemType());
						// Set after the request is sent. The title bar shows it when the category
						// feed arrives.
						this.titleText = TextUtil.decode(item.getSubtitle());
						return;
					}
				} else {
					if (this.pageIndex == this.pageCount) {
						return;
					}

					if (busy) {
						return;
					}

					this.previousIndex = this.pageIndex;
					++this.pageIndex;
					// A link page is fetched again with the saved category code and level, so
					// paging stays inside the current category.
					this.requestCategory(this.requestCode, this.requestLevel);
				}

				return;
			}

			// Article pages use the same request kinds as the menu page jump: news in newsMode or
			// on stock screens, football on type 3, and search otherwise.
			if (item instanceof ArticleItem) {
				if (this.pageIndex == this.pageCount) {
					return;
				}

				if (busy) {
					return;
				}

				this.previousIndex = this.pageIndex;
				++this.pageIndex;
				if (this.newsMode) {
					this.requestNews(this.searchLevel);
					return;
				}

				if (this.screenType == 3) {
					this.requestFootball();
					return;
				}

				if (this.screenType == 5 && this.newsMode || this.screenType == 7) {
					this.requestNews(this.searchLevel);
					return;
				}

				this.requestSearch(this.searchLevel);
				return;
			}
		}
	}

	/**
	 * Left moves to the previous page and stops at page 0. It chooses the request kind in the same
	 * way as nextPage.
	 */
	private void prevPage() {
		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.handleKey(sms.Host.KEY_LEFT);
			return;
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				if (this.pageIndex == 0) {
					return;
				}

				if (busy) {
					return;
				}

				this.previousIndex = this.pageIndex;
				--this.pageIndex;
				this.requestCategory(this.requestCode, this.requestLevel);
				return;
			}

			if (item instanceof ArticleItem) {
				if (this.pageIndex == 0) {
					return;
				}

				if (busy) {
					return;
				}

				this.previousIndex = this.pageIndex;
				--this.pageIndex;
				if (this.newsMode) {
					this.requestNews(this.searchLevel);
					return;
				}

				if (this.screenType == 3) {
					this.requestFootball();
					return;
				}

				if (this.screenType == 5 && this.newsMode || this.screenType == 7) {
					this.requestNews(this.searchLevel);
					return;
				}

				this.requestSearch(this.searchLevel);
				return;
			}
		}
	}

	/**
	 * Adds the commands for the current type and focus, then opens the menu through the base
	 * class. Every branch shares one searchCommand object, so the last setText call decides its
	 * label. homeCommand is always added last.
	 */
	private void updateCommands() {
		if (this.screenType == 2) {
			if (!this.contentPanel.isVisible()) {
				this.addCommand(this.searchCommand);
			}
		} else if (this.screenType == 5) {
			this.addCommand(this.searchCommand);
			if (!this.newsMode) {
				this.addCommand(this.pathCommand);
			}

			// Screens narrower than 160 pixels get the shorter label.
			if (screenWidth >= 160) {
				this.pathCommand.setText("Chọn đường dẫn lưu nhạc");
			} else {
				this.pathCommand.setText("Chọn đường dẫn");
			}
		} else if (this.screenType == 6) {
			this.addCommand(this.searchCommand);
			this.addCommand(this.pathCommand);
			if (screenWidth >= 160) {
				this.pathCommand.setText("Chọn đường dẫn lưu ảnh");
			} else {
				this.pathCommand.setText("Chọn đường dẫn");
			}
		} else if (this.screenType == 13) {
			if (!this.itemList.isVisible()) {
				if (this.contentPanel.isVisible()) {
					this.addCommand(this.setRingCommand);
					this.setRingCommand.setText("Tải game");
				}
			} else {
				this.addCommand(this.searchCommand);
				this.searchCommand.setText("Chọn");
			}
		} else if (this.screenType == 14) {
			if (this.itemList.isVisible()) {
				this.addCommand(this.searchCommand);
				this.searchCommand.setText("Chọn");
				this.addCommand(this.locationCommand);
			}
		} else {
			if (this.searchForm != null && this.searchForm.isFocused()) {
				this.addCommand(this.searchCommand);
			}

			// On football screens (type 3), rows with code "0" or "2" and ChannelItem rows get no
			// select command.
			if (this.itemList != null && this.itemList.isFocused()
					&& (this.screenType != 3 || !this.itemList.getSelected().getCode().equals("0")
							&& !this.itemList.getSelected().getCode().equals("2")
							&& !(this.itemList.getSelected() instanceof ChannelItem))) {
				this.addCommand(this.searchCommand);
				this.searchCommand.setText("Chọn");
			}
		}

		// These label updates run after the per-type ones, so focus and item kind override the
		// labels set earlier.
		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchCommand.setText("Tìm kiếm");
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			ListItem item;
			if ((item = this.itemList.getSelected()) instanceof LinkItem) {
				this.searchCommand.setText("Chọn");
			} else if (item instanceof ArticleItem) {
				this.searchCommand.setText("Xem chi tiết");
				if (this.screenType == 5) {
					this.searchCommand.setText("Nghe thử");
				}

				if (this.screenType == 12) {
					this.searchCommand.setText("Nghe thử");
					this.addCommand(this.setRingCommand);
					this.setRingCommand.setText("Cài đặt nhạc chờ");
				}

				if (this.screenType == 6) {
					this.searchCommand.setText("Xem ảnh");
				}

				if (this.newsMode) {
					this.searchCommand.setText("Xem chi tiết");
				}
			}
		}

		if (this.screenType == 12) {
			this.addCommand(this.networkCommand);
		}

		this.addCommand(this.homeCommand);
		// Passing the menu key to the base class opens the menu with the commands just added.
		super.onKeyPressed(sms.Host.KEY_MENU);
	}

	/**
	 * A held key goes to the focused part, in the order search form, list, content panel, and
	 * otherwise to the base class.
	 */
	public final void onKeyRepeated(int key) {
		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.handleKeyRepeat(key);
			return;
		}

		if (this.itemList != null && this.itemList.isFocused()) {
			this.itemList.handleKeyRepeat(key);
			return;
		}

		if (this.contentPanel != null && this.contentPanel.isFocused()) {
			this.contentPanel.handleKeyRepeat(key);
			return;
		}

		super.onKeyRepeated(key);
	}

	/**
	 * The soft key shows the "Xóa" label when the menu gains focus, or when the search form gains
	 * focus with text in it. onFocusLost sets it back to "Back".
	 */
	public final void onFocusGained(BaseComponent component) {
		super.onFocusGained(component);
		if (component == this.searchForm) {
			if (this.searchForm.getText().length() > 0) {
				this.menu().setLabel("Xóa");
			}

			return;
		}

		if (component == this.menu()) {
			this.menu().setLabel("Xóa");
		}
	}

	public final void onFocusLost(BaseComponent component) {
		super.onFocusLost(component);
		if (component == this.searchForm) {
			this.menu().setLabel("Back");
			return;
		}

		if (component == this.menu()) {
			this.menu().setLabel("Back");
		}
	}

	/**
	 * Commands are ignored before the title bar exists. The select command is treated as FIRE. The
	 * location command reopens the root list so that a new location can be chosen. The set-ring
	 * command logs a download. The back command pops one history entry and takes on the request
	 * code and level of the new top entry.
	 */
	public final void onCommand(CommandEvent event) {
		super.onCommand(event);
		if (this.isNotReady()) {
			return;
		}

		if (event.getCommand() == this.searchCommand) {
			this.onKeyPressed(sms.Host.KEY_FIRE);
			return;
		}

		if (event.getCommand() == this.locationCommand) {
			if (this.screenType == 14) {
				this.requestCategory("0", -1);
				// Set after the request, so the next link chosen on a type 14 screen overwrites
				// the saved location.
				this.replaceLocation = true;
			}

			return;
		}

		if (event.getCommand() == this.setRingCommand) {
			ListItem item = this.itemList.getSelected();
			if (this.itemList != null && this.itemList.isFocused() && this.itemList.isVisible() && item.getFlag() == 1) {
				try {
					sms.Store.save(item.getName(), item.getValue());

					try {
						BaseScreen.send(this, "LOG", (byte) 0, item.getBody().getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						BaseScreen.send(this, "LOG", (byte) 0, item.getBody().getBytes());
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} finally {
					sms.Store.close();
				}
			}

			// On a game screen (type 13) with a detail open, the same save-and-log step uses the
			// detail received last instead of the list row.
			if (this.screenType == 13 && this.contentPanel != null && this.contentPanel.isVisible() && this.detailItem.getFlag() == 1) {
				try {
					sms.Store.save(this.detailItem.getName(), this.detailItem.getValue());

					try {
						BaseScreen.send(this, "LOG", (byte) 0, this.detailItem.getLogText().getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						BaseScreen.send(this, "LOG", (byte) 0, this.detailItem.getLogText().getBytes());
					}
				} catch (SecurityException e) {
					e.printStackTrace();
					return;
				} finally {
					sms.Store.close();
				}

				return;
			}

			return;
		}

		if (event.getCommand() == this.networkCommand) {
			this.requestTelcos();
			return;
		}

		if (event.getCommand() == backCommand) {
			this.show();
			// Removing the top entry and taking the request code and level of the new top entry
			// makes later page moves repeat that level's category. When the stack becomes empty,
			// they reset to the root ("0", -1).
			if (this.history.size() != 0) {
				this.history.removeElementAt(this.history.size() - 1);
				if (this.history.size() == 0) {
					this.requestCode = "0";
					this.requestLevel = -1;
					return;
				}

				HistoryEntry entry = (HistoryEntry) this.history.elementAt(this.history.size() - 1);
				this.requestCode = entry.getRequestCode();
				this.requestLevel = entry.getRequestLevel();
			}

			return;
		}

		if (event.getCommand() == this.pathCommand) {
			if (this.actionMenu == null) {
				// Created once and reused. setType chooses mode 1 for music screens (types 5 and
				// 12) and mode 2 for the image screen (type 6).
				this.actionMenu = new ActionMenu(this, (byte) 1);
			}

			if (this.screenType != 5 && this.screenType != 12) {
				if (this.screenType == 6) {
					this.actionMenu.setType((byte) 2);
					this.actionMenu.show();
				}

				return;
			}

			this.actionMenu.setType((byte) 1);
			this.actionMenu.show();
			return;
		}

		if (event.getCommand() == this.retryCommand) {
			AppRoot.instance.retry();
			this.show();
			return;
		}

		if (event.getCommand() == this.homeCommand) {
			// The history is dropped because this screen is being left for the parent screen or
			// the main menu.
			this.history = null;
			if (this.parentScreen != null) {
				this.parentScreen.show();
				return;
			}

			new sms.MainMenuScreen().show();
		}
	}

	public final void onItemsReceived(String name, int code, byte[] data) {
		super.onItemsReceived(name, code, data);
		String text = "";

		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String[] rows = StringUtil.split(text, "|", true);
		ResultItem[] results = new ResultItem[rows.length];

		for (int i = 0; i < rows.length; ++i) {
			try {
				String[] fields = StringUtil.split(rows[i], "\u00a1", false);
				results[i] = new ResultItem(fields[0], fields[1], fields[2], fields[3]);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		}

		this.itemList.setItemHeight(sms.AppSettings.articleRowHeight);
		this.itemList.setItems(results);
		this.itemList.setFocused(true);
		this.resetBusy();
	}

	/**
	 * Each call adds at most one article row. newsMode follows the name of the service that
	 * answered. Nothing happens before the title bar exists or while the list is not ready. Only
	 * responses whose type equals typeCode become rows, and the type decides the row height and
	 * the page size for pageCount.
	 */
	public final void onResponse(String name, byte type, Response response) {
		super.onResponse(name, type, response);
		if (name.equals("NWS")) {
			this.newsMode = true;
		} else {
			this.newsMode = false;
			this.listMode = 0;
		}

		if (this.isNotReady()) {
			return;
		}

		if (!this.itemList.isReady()) {
			return;
		}

		if (this.itemList != null && !this.itemList.isVisible()) {
			this.itemList.setVisible(true);
		}

		// A non-empty keyword means these are search results, so the keyword becomes part of the
		// title.
		if (!this.keyword.equals("")) {
			this.titleText = new StringBuffer().append("KẾT QUẢ CHO: ").append(this.keyword).toString();
		}

		this.titleBar.setTitle(this.titleText);
		if (response.getType() == this.typeCode) {
			ArticleItem article = new ArticleItem(response);
			if (this.typeCode == 6) {
				this.itemList.setItemHeight(sms.AppSettings.twoLineRowHeight);
				// Same last-page rule as for feeds, but with twoLineRowHeight as the page size, which
				// matches the offset and limit requestSearch sends for type 6.
				this.pageCount = (response.getCount() - 1) / sms.AppSettings.twoLineRowHeight;
			} else if (this.typeCode == 2 && !this.newsMode) {
				if (!this.useSavedDay && this.history.size() >= 1) {
					this.titleBar.setTitle(new StringBuffer().append(this.titleText).append(" NGÀY ").append(this.optionPanel.getValue()).toString());
				}

				article.setKind((byte) 1);
				this.itemList.setItemHeight(sms.AppSettings.rowHeight);
				// (count - 1) / pageSize gives the last page index. With 35 items and a page size
				// of 10 that is 3, shown as 4 pages. A count of 0 gives -1 / 10, which Java
				// truncates to 0, so one page.
				this.pageCount = (response.getCount() - 1) / sms.AppSettings.pageSize;
			} else if (this.typeCode == 4 || this.typeCode == 8 || this.typeCode == 7 || this.typeCode == 12 || this.typeCode == 13) {
				this.itemList.setItemHeight(sms.AppSettings.articleRowHeight);
				this.pageCount = (response.getCount() - 1) / sms.AppSettings.pageSize;
			} else {
				this.itemList.setItemHeight(sms.AppSettings.twoLineRowHeight);
				this.pageCount = (response.getCount() - 1) / sms.AppSettings.pageSize;
			}

			this.itemList.addItem(article);
		}

		this.setItemCount(response.getData());
		if (this.contentPanel != null && this.contentPanel.isVisible()) {
			this.contentPanel.setVisible(false);
		}

		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.setFocused(false);
		}

		if (this.menu() != null && this.menu().isShown()) {
			this.menu().setFocused(false);
		}

		// Pauses 50 ms and then forces a repaint, so each row appears as it arrives.
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		sms.Host.getCanvas().serviceRepaints();
	}

	/**
	 * Each call adds at most one link row when the feed type matches typeCode. Types 4, 7 and 8
	 * use a fixed row height. Other types use the taller height for rows with a body or header. A
	 * link with a header also gets kind 2. The display is then reset to the list with the list
	 * focused.
	 */
	public final void onFeedReceived(Feed feed) {
		super.onFeedReceived(feed);
		if (this.isNotReady()) {
			return;
		}

		if (!this.itemList.isReady()) {
			return;
		}

		if (!this.itemList.isVisible()) {
			this.itemList.setVisible(true);
		}

		if (feed.getType() == this.typeCode) {
			LinkItem link = new LinkItem(feed);
			if (this.typeCode == 4 || this.typeCode == 8 || this.typeCode == 7) {
				this.itemList.setItemHeight(sms.AppSettings.linkRowHeight);
			} else {
				if (!link.getHeader().equals("")) {
					link.setKind((byte) 2);
				}

				if (feed.getBody() != null) {
					this.itemList.setItemHeight(sms.AppSettings.twoLineRowHeight);
					// keepTallRows is sticky. Once a link with a body or a header has arrived,
					// later plain links keep the taller twoLineRowHeight instead of rowHeight. Only
					// onListEnd clears it.
					this.keepTallRows = true;
				} else if (!link.getHeader().equals("")) {
					this.keepTallRows = true;
					this.itemList.setItemHeight(sms.AppSettings.twoLineRowHeight);
				} else if (!this.keepTallRows) {
					this.itemList.setItemHeight(sms.AppSettings.rowHeight);
				}
			}

			this.itemList.addItem(link);
		}

		if (this.screenType == 2 && !this.useSavedDay && this.history.size() >= 1) {
			this.titleBar.setTitle(new StringBuffer().append(this.titleText).append(" NGÀY ").append(this.optionPanel.getValue()).toString());
		} else {
			this.titleBar.setTitle(this.titleText);
		}

		this.setItemCount(feed.getData());
		// Uses 10 to match the fixed page size of requestCategory. A count of 10 gives 0 (one
		// page) and a count of 11 gives 1 (two pages).
		this.pageCount = (feed.getCount() - 1) / 10;
		if (this.optionPanel != null && this.optionPanel.isVisible()) {
			this.optionPanel.setVisible(false);
		}

		if (this.contentPanel.isVisible()) {
			this.contentPanel.setVisible(false);
		}

		if (this.searchForm != null && this.searchForm.isFocused()) {
			this.searchForm.setFocused(false);
		}

		if (!this.itemList.isFocused()) {
			this.itemList.setFocused(true);
		}

		// Puts the soft key back to "Menu" in case a date choice or a detail had changed it.
		this.menu().select("Menu");
		if (this.menu() != null && this.menu().isShown()) {
			this.menu().setFocused(false);
		}

		sms.Host.getCanvas().serviceRepaints();
	}

	/**
	 * Shows the new index through setItemCount and repaints at once.
	 */
	public final void onIndexChanged(int index) {
		super.onIndexChanged(index);
		this.setItemCount(index);
		sms.Host.getCanvas().serviceRepaints();
	}

	/**
	 * Ends a batch of rows. It clears the sticky tall-row flag and busy, lays out and reloads the
	 * collected rows, and focuses the list. The page indicator is one-based, so pageIndex 0 with
	 * pageCount 2 shows page 1 of 3.
	 */
	public final void onListEnd(String name, int count) {
		super.onListEnd(name, count);
		if (this.isNotReady()) {
			return;
		}

		// Reset here so that the next list starts with rowHeight until a tall row arrives.
		this.keepTallRows = false;
		this.resetBusy();
		this.itemList.layout();
		this.itemList.setItems(this.itemList.getItems());
		this.itemList.setFocused(true);
		if (this.menu() != null && this.menu().isShown()) {
			this.menu().setFocused(false);
		}

		this.setPageNumber(this.pageIndex + 1);
		this.setPageCount(this.pageCount + 1);
	}

	/**
	 * An image is used only while a detail is shown. Otherwise it is dropped.
	 */
	public final void onImageReceived(String name, byte type, Image image) {
		super.onImageReceived(name, type, image);
		if (this.contentPanel != null && this.contentPanel.isVisible()) {
			this.contentPanel.setImage(type, image);
		}
	}

	/**
	 * Ignored before the title bar exists and on image screens (type 6). Type 2 shows the content
	 * as a single block. Type 3 parses the content into channel rows in the list. Every other case
	 * opens a detail view with a title and date header and the content split into lines. Each path
	 * that does not return early clears busy and sets the title.
	 */
	public final void onDetailReceived(String name, byte type, NewsDetail detail) {
		super.onDetailReceived(name, type, detail);
		if (this.isNotReady()) {
			return;
		}

		if (this.typeCode == 6) {
			return;
		}

		// Kept so that the set-ring command can later log the download of this detail.
		if (this.screenType == 13) {
			this.detailItem = detail;
		}

		if (this.typeCode == 2 && !this.newsMode) {
			this.contentPanel.setText(null);
			// The empty first row leaves a blank line above the type 2 content.
			this.contentPanel.setRows(new String[]{"", detail.getContent()});
			this.contentPanel.setFocused(true);
			this.contentPanel.setVisible(true);
			this.itemList.setVisible(false);
			this.refreshView();
		} else if (this.typeCode == 3 && !this.newsMode) {
			this.titleText = detail.getTitle();
			// Empty football content leaves an empty screen: the list is hidden and busy is
			// cleared.
			if (detail.getContent().equals("")) {
				this.resetBusy();
				this.itemList.setVisible(false);
				return;
			}

			Vector matches;
			parse: {
				try {
					String data;
					if ((data = detail.getContent()) != null && data.length() != 0) {
						Vector parsed = new Vector();
						// Records end with '\u00b5'; fields inside a record are separated by '\u00a1'
						while (true) {
							if (data.indexOf("\u00b5") != -1) {
								// A record like "3¡A¡B¡C¡D" gives code "3", title "A" and prefix
								// "B". Field "C" is skipped and the suffix "D" takes everything
								// after the fourth separator. The row reads "(B) A D" with code 3.
								String record = data.substring(0, data.indexOf("\u00b5"));
								String code = record.substring(0, record.indexOf("\u00a1"));
								String afterCode = record.substring(record.indexOf("\u00a1") + 1);
								String title = afterCode.substring(0, afterCode.indexOf("\u00a1"));
								String afterTitle = afterCode.substring(afterCode.indexOf("\u00a1") + 1);
								String prefix = afterTitle.substring(0, afterTitle.indexOf("\u00a1"));
								String afterPrefix = afterTitle.substring(afterTitle.indexOf("\u00a1") + 1);
								String suffix = afterPrefix.substring(afterPrefix.indexOf("\u00a1") + 1);
								parsed.addElement(new ChannelItem(new StringBuffer().append("(").append(prefix).append(") ")
										.append(title).append(" ").append(suffix).toString(), Byte.parseByte(code)));
								// Parsing continues while text remains after a terminator. Text
								// after the last terminator is ignored.
								if (!(data = data.substring(data.indexOf("\u00b5") + 1)).equals("")) {
									continue;
								}

								matches = parsed;
								break parse;
							}

							matches = parsed;
							break parse;
						}
					}

					matches = null;
				} catch (IndexOutOfBoundsException e) {
					// A record with a separator missing makes substring throw. Parsing stops, busy
					// is cleared and the list keeps the rows it had.
					e.printStackTrace();
					this.resetBusy();
					return;
				}
			}

			this.itemList.setItemHeight(sms.AppSettings.channelRowHeight);

			for (int i = 0; i < matches.size(); ++i) {
				this.itemList.addItem((ChannelItem) matches.elementAt(i));
			}

			this.itemList.layout();
			this.itemList.setFocused(true);
		} else {
			if (this.searchForm != null) {
				this.searchForm.setVisible(false);
			}

			// Screens that have a detail bar swap it in for the title bar while the detail is
			// shown. Back swaps them again.
			if (this.detailBar != null) {
				this.titleBar.setVisible(false);
				this.detailBar.setVisible(true);
			}

			this.titleText = "CHI TIẾT";
			// The header is the title, a newline, the panel's line break and then the date. The
			// content lines follow as separate rows.
			this.contentPanel.setText(new StringBuffer().append(detail.getTitle()).append('\n').append(ContentPanel.lineBreak).append(detail.getDate()).toString());

			Vector lines;
			try {
				lines = StringUtil.splitLines(detail.getContent());
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}

			String[] rows = new String[lines.size()];

			for (int i = 0; i < lines.size(); ++i) {
				rows[i] = (String) lines.elementAt(i);
			}

			this.itemList.setVisible(false);
			this.contentPanel.setRows(rows);
			this.contentPanel.setVisible(true);
			this.contentPanel.setFocused(true);
		}

		this.resetBusy();
		this.titleBar.setTitle(this.titleText);
		if (this.menu().isFocused()) {
			this.menu().setFocused(false);
		}
	}

	/**
	 * After an error the list view comes back and busy is cleared. If the failed request was a
	 * page jump from the menu, pageIndex goes back to the page that was current before it.
	 */
	public final void onError(String name, int code) {
		super.onError(name, code);
		this.showList();
		this.onShown(this);
		busy = false;
		if (this.menu().isFocused()) {
			this.pageIndex = this.previousIndex;
			this.onResume();
			return;
		}

		this.onResume();
	}

	/**
	 * Clears busy and rebuilds the page display for a visible list that has rows. A link list
	 * whose menu holds one page or fewer uses showList. An article list shows the one-based page
	 * number and page count.
	 */
	public final void onResume() {
		this.resetBusy();
		if (this.itemList != null && this.itemList.hasItems() && this.itemList.isVisible()) {
			if (this.itemList.getSelected() instanceof LinkItem) {
				if (this.menu().getItemCount() <= 1) {
					this.showList();
					return;
				}

				this.updatePageDisplay();
				return;
			}

			if (this.itemList.getSelected() instanceof ArticleItem) {
				this.showWaiting();
				this.setPageNumber(this.pageIndex + 1);
				this.setPageCount(this.pageCount + 1);
			}
		}
	}

	/**
	 * Every completed or failed request ends here, which allows the next request through tryBusy.
	 */
	private void resetBusy() {
		busy = false;
		this.showList();
	}

	public final void onShown(Callback callback) {
		super.onShown(callback);
		// A pending Back is cleared each time the screen is shown.
		BaseScreen.pendingBack = false;
	}

	/**
	 * Saves a snapshot only when nothing is loading, the list is visible and the selected row is
	 * neither item type 1 nor a football row with code "2". Those rows open nothing, so saving
	 * would leave an entry with no matching level. The item height is stored as a byte, so it
	 * round-trips only for values up to 127.
	 */
	private void pushHistory() {
		NewsScreen screen = this;
		boolean shouldPush;
		if (busy) {
			shouldPush = false;
		} else if (screen.screenType == 3 && screen.itemList.getSelected().getCode().equals("2")) {
			shouldPush = false;
		} else if (screen.itemList != null && screen.itemList.isVisible()) {
			shouldPush = screen.itemList.getSelected().getItemType() != 1;
		} else {
			shouldPush = false;
		}

		if (!shouldPush) {
			return;
		}

		HistoryEntry entry = new HistoryEntry(this.itemList.getItems(), (byte) this.itemList.getItemHeight(), this.itemList.getScrollX(), this.itemList.getScrollY(), this.titleBar.getTitle(), this.subCode, this.keyword, this.pageIndex, this.pageCount, this.requestCode,
				this.requestLevel);
		this.history.addElement(entry);
	}

	public final void onBackgroundHidden(Callback callback) {
		super.onBackgroundHidden(callback);
		this.onResume();
	}

	/**
	 * Test-and-set on the shared busy flag. It returns true when a request is already pending, and
	 * the caller then stops. Otherwise it marks the screen busy, shows the waiting indicator and
	 * returns false.
	 */
	private boolean tryBusy() {
		if (busy) {
			return true;
		}

		busy = true;
		this.showWaiting();
		return false;
	}

	/**
	 * True while the constructor has not yet assigned titleBar, so callbacks before that point do
	 * nothing.
	 */
	private boolean isNotReady() {
		return this.titleBar == null;
	}
}
