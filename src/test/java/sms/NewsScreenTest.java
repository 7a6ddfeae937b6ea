/*
 * Drives the news-style screens through key presses and checks what each step sends to the content
 * server and what it then shows. A test reaches a list with open and press, then reads the last
 * requests, the rows, title, overlay and page bar. Several tests walk down a path and check that
 * BACK climbs it again with the same row selected. The expected requests follow the fields
 * ContentServer reads, so a change in field order or page size fails here.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import unnamed.BaseScreen;
import unnamed.MenuBar;
import unnamed.NewsScreen;

public class NewsScreenTest extends AppTest {
	/**
	 * Short names for the host's key codes, so press calls read as the keys pressed.
	 */
	static final int UP = Host.KEY_UP, DOWN = Host.KEY_DOWN, LEFT = Host.KEY_LEFT, RIGHT = Host.KEY_RIGHT, FIRE = Host.KEY_FIRE, MENU = Host.KEY_MENU,
			BACK = Host.KEY_BACK, CLEAR = Host.KEY_CLEAR;

	/** Opens TIN TỨC, Thời sự, Trong nước: the list of twelve articles. */
	static void openArticles() throws Exception {
		open(0);
		press(FIRE, FIRE);
	}

	@Test
	public void startShowsTheMenuAndEachSectionOpensOnItsRootCategories() throws Exception {
		assertEquals(13, rows().size());
		String[] titles = {"TIN TỨC", "XỔ SỐ", "BÓNG ĐÁ", "TRUYỆN", "NHẠC MP3", "HÌNH ẢNH", "CHỨNG KHOÁN", "CẨM NANG - TƯ VẤN", "ĐỊA ĐIỂM", "NHẠC CHỜ", "GAME", "LỊCH PHIM",
				"TRỢ GIÚP"};
		for (int row = 0; row < titles.length; ++row) {
			home();
			open(row);
			assertTrue(screen() instanceof NewsScreen);
			// NHẠC CHỜ and LỊCH PHIM first ask for a telco or a place, as SectionFlowsTest shows,
			// so their title and request differ from the other sections.
			if (row != 9 && row != 11) {
				assertEquals(titles[row], title());
				// CTG fields are type|code|offset|limit|defaultLevel|level; at the root only the
				// section number varies, with code 0 and level -1.
				assertTrue(lastRequest(), lastRequest().matches("CTG -1 \\d+\\|0\\|0\\|10\\|0\\|-1"));
				assertFalse(rows().isEmpty());
			}
		}
		home();
		open(0);
		assertEquals(Arrays.asList("Thời sự", "Thể thao", "Tin nóng"), rows());
	}

	@Test
	public void categoriesDrillAndPage() throws Exception {
		open(0);
		press(FIRE);
		// FIRE on Thời sự asks for the first ten links under code 10 of section 1.
		assertEquals("CTG -1 1|10|0|10|0|4", lastRequest());
		assertEquals(Arrays.asList("Trong nước", "Quốc tế"), rows());
		assertEquals("Thời sự", title());
		home();
		open(8);
		assertEquals(10, rows().size());
		// RIGHT asks for offset 10; ĐỊA ĐIỂM has eleven root links, so page two holds one row.
		press(RIGHT);
		assertEquals("CTG -1 9|0|10|10|0|-1", lastRequest());
		assertEquals(Arrays.asList("Rạp phim"), rows());
		press(RIGHT);
		// RIGHT on the last page sends nothing, so only the root and page-two requests are
		// counted.
		assertEquals(1, requests().size() - 1);
		// With one row, DOWN leaves the list for the page bar; LEFT picks page one and FIRE loads
		// it again at offset 0.
		press(DOWN, LEFT, FIRE);
		assertEquals("CTG -1 9|0|0|10|0|-1", lastRequest());
		assertEquals(10, rows().size());
	}

	@Test
	public void articleListsPage() throws Exception {
		openArticles();
		// NWS fields are type|keyword|subCode|offset|limit: type 1, no keyword, the articles under
		// 101, ten from 0.
		assertEquals("NWS 0 1||101|0|10", lastRequest());
		assertEquals(10, rows().size());
		// Twelve articles at ten a page give two pages, the first selected.
		assertEquals("< 1/2 >", pages());
		press(RIGHT);
		assertEquals(Arrays.asList("Đường sắt tăng chuyến dịp Tết", "Thời tiết Hà Nội rét đậm"), rows());
		press(RIGHT);
		press(LEFT);
		assertEquals("Giá xăng giảm lần thứ ba", rows().get(0));
		// Ten DOWNs pass the ten rows and move the focus onto the page bar.
		for (int i = 0; i < 10; ++i) {
			press(DOWN);
		}
		assertTrue(((BaseScreen) screen()).menu().isFocused());
		// With the bar focused, RIGHT selects page two and FIRE loads offset 10; only the prefix
		// of the request is checked.
		press(RIGHT, FIRE);
		assertTrue(lastRequest().startsWith("NWS 0 1||101|10|10"));
		assertEquals(2, rows().size());
		assertEquals("< 2/2 >", pages());
	}

	/**
	 * Renders the page bar as "< selected/count >", or an empty string when the bar has no items.
	 */
	static String pages() throws Exception {
		MenuBar bar = screen().menu();
		return bar.isEmpty() ? "" : "< " + bar.getSelectedNumber() + "/" + bar.getItemCount() + " >";
	}

	@Test
	public void detailShowsTheArticleAndBackReturnsToTheSameList() throws Exception {
		openArticles();
		press(RIGHT, DOWN, FIRE);
		// DTL carries section 1 and id 1012, the fields ContentServer uses to find the article.
		assertEquals("DTL 1 1|0|ret|1012|0|", lastRequest());
		assertTrue(content(), content().startsWith("[Thời tiết Hà Nội rét đậm, , 14/12/2026, Hà Nội rét đậm"));
		press(BACK);
		// BACK closes the detail and leaves the list on page two with the opened row still
		// selected.
		assertNull(content());
		assertEquals("Thời tiết Hà Nội rét đậm", selected());
		assertEquals("< 2/2 >", pages());
		press(LEFT, FIRE);
		// Flag 1: stored and logged before the detail is asked for; the detail has a picture.
		assertEquals(Arrays.asList("LOG 0 xang", "DTL 1 1|0|xang|1001|0|"), requests().subList(requests().size() - 2, requests().size()));
		assertTrue(received.contains("LOG xang"));
		assertEquals("XANG", SMS.load("Store").get("8x55"));
		// The picture line is awaited, not asserted at once: the fourth entry of the content panel
		// must become an Image.
		await(() -> ((java.util.Vector<?>) get(get(screen(), "contentPanel"), "lines")).get(3) instanceof javax.microedition.lcdui.Image);
		press(DOWN, DOWN, UP);
		// DOWN, DOWN, UP leaves the panel scrolled by one.
		assertEquals(1, get(get(screen(), "contentPanel"), "scroll"));
		press(BACK);
		assertEquals("Giá xăng giảm lần thứ ba", selected());
		assertEquals("Trong nước", title());
	}

	@Test
	public void searchTakesTypedKeywords() throws Exception {
		open(0);
		// UP from the first row focuses the search entry; FIRE on it sends nothing, so only the
		// root request is counted.
		press(UP);
		press(FIRE);
		assertEquals(1, requests().size());
		type("vangg");
		// CLEAR removes the last letter, "vangg" becoming "vang", and the right soft key reads
		// Xóa.
		press(CLEAR);
		assertEquals("Xóa", get(screen().menu(), "right"));
		press(FIRE);
		// The keyword fills the second field with subCode -1 for all; the server drops marks, so
		// "vang" matches "Giá vàng".
		assertEquals("NWS 0 1|vang|-1|0|10", lastRequest());
		assertEquals("KẾT QUẢ CHO: vang", title());
		assertEquals(Arrays.asList("Giá vàng tăng mạnh"), rows());
		home();
		open(2);
		press(UP);
		type("arsenal");
		press(FIRE);
		// FBL and IMG put the keyword first; IMG asks for thirty items a page.
		assertEquals("FBL 0 arsenal|-1|0|10", lastRequest());
		assertEquals(Arrays.asList("Arsenal - Chelsea"), rows());
		home();
		open(5);
		press(UP);
		type("long");
		press(FIRE);
		assertEquals("IMG 0 long|-1|0|30", lastRequest());
		assertEquals(Arrays.asList("Vịnh Hạ Long"), rows());
	}

	@Test
	public void backWalksTheHistoryAndHomeLeaves() throws Exception {
		openArticles();
		// BACK from page two goes up a level instead of back to page one.
		press(RIGHT, BACK);
		assertEquals(Arrays.asList("Trong nước", "Quốc tế"), rows());
		assertEquals("Trong nước", selected());
		press(BACK);
		assertEquals(Arrays.asList("Thời sự", "Thể thao", "Tin nóng"), rows());
		press(BACK);
		assertTrue(screen() instanceof MainMenuScreen);
		openArticles();
		press(MENU);
		// MENU over the articles offers opening and leaving; DOWN then FIRE takes the second.
		assertEquals(Arrays.asList("Xem chi tiết", "Về menu chính"), overlay());
		press(DOWN, FIRE);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void optionsMenuFollowsTheFocus() throws Exception {
		open(0);
		press(MENU);
		assertEquals(Arrays.asList("Chọn", "Về menu chính"), overlay());
		press(MENU);
		assertEquals("FIRE on Chọn opens the link", "CTG -1 1|10|0|10|0|4", lastRequest());
		press(UP, MENU);
		assertEquals(Arrays.asList("Tìm kiếm", "Về menu chính"), overlay());
		// BACK closes the overlay without running a command.
		press(BACK);
		assertTrue(overlay().isEmpty());
	}

	@Test
	public void errorsLeaveTheScreenUsable() throws Exception {
		open(0);
		// Nothing listens on port 1, so the next load fails with code -1 and the busy flag must be
		// cleared.
		AppSettings.serverUrl = "http://localhost:1/";
		press(FIRE);
		assertEquals(Arrays.asList("Lỗi kết nối (-1)", "Back"), overlay());
		assertFalse(BaseScreen.busy);
		press(FIRE);
		assertTrue(overlay().isEmpty());
		// Dismissing the error drops the failed step from the history.
		assertEquals("Back drops the failed step", 0, ((java.util.Vector<?>) get(screen(), "history")).size());
		AppSettings.serverUrl = serverUrl;
		press(FIRE, FIRE);
		assertEquals(10, rows().size());
		AppSettings.serverUrl = "http://localhost:1/";
		for (int i = 0; i < 10; ++i) {
			press(DOWN);
		}
		// A failed page load puts the page index back to page one.
		press(RIGHT, FIRE);
		assertEquals("the page index is put back", 0, get(screen(), "pageIndex"));
		press(BACK);
		AppSettings.serverUrl = serverUrl;
		// With the server restored, the same page loads its two rows.
		press(UP, RIGHT);
		assertEquals(2, rows().size());
		// Three BACKs climb articles, categories and the root to the main menu.
		press(BACK, BACK, BACK);
		assertTrue(screen() instanceof MainMenuScreen);
	}
}
