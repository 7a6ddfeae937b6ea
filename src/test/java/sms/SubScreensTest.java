/*
 * Covers the screens opened from a list that are not lists themselves: stock boards, the picture
 * viewer and the song player. Each test checks the request for the shown item, paging with LEFT
 * and RIGHT, and saving to a folder chosen from a menu. Saved files and folder settings are
 * checked on disk and across a restart.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import unnamed.ActionMenu;
import unnamed.ImageLoader;
import unnamed.NewsScreen;
import unnamed.ThumbnailScreen;

public class SubScreensTest extends AppTest {
	static final int DOWN = Host.KEY_DOWN, UP = Host.KEY_UP, LEFT = Host.KEY_LEFT, RIGHT = Host.KEY_RIGHT, FIRE = Host.KEY_FIRE, MENU = Host.KEY_MENU,
			BACK = Host.KEY_BACK;

	/**
	 * Reads the status text the screen shows after a save attempt.
	 */
	static String message() throws Exception {
		return (String) get(screen(), "message");
	}

	@Test
	public void stockBoardsAndStockNews() throws Exception {
		open(6);
		press(DOWN, FIRE);
		// STK fields are exchange|board|link; the server joins each quote's symbol, price, change
		// and volume, shown in the row's subtitle.
		assertEquals("STK 5 HOSE|0|71", lastRequest());
		assertEquals("Sàn HOSE", title());
		assertEquals("FPT  120.0  +2.0  910000", ((unnamed.ItemList) get(screen(), "list")).getItems()[1].getSubtitle());
		press(BACK);
		assertTrue(screen() instanceof NewsScreen);
		assertEquals("Sàn HOSE", selected());
		press(DOWN, FIRE);
		assertEquals("NWS 0 7||72|0|10|2", lastRequest());
		press(RIGHT);
		assertEquals("Right pages at the list's level", "NWS 0 7||72|10|10|2", lastRequest());
		assertEquals(Arrays.asList("Bản tin chứng khoán số 11"), rows());
		press(LEFT);
		for (int i = 0; i < 10; ++i) {
			press(DOWN);
		}
		// On page two the page bar's selection is still page one, so LEFT then FIRE loads offset
		// 0.
		press(RIGHT, FIRE);
		assertEquals(1, rows().size());
		press(LEFT, FIRE);
		assertEquals("the page bar picks the page shown before", "NWS 0 7||72|0|10|0", lastRequest());
		assertEquals(10, rows().size());
	}

	@Test
	public void picturesAreShownPagedAndSaved() throws Exception {
		// Deleting an earlier save makes the length check prove a new one, and an empty picture
		// path makes the first save report that no folder is set.
		new File(System.getProperty("user.home"), ".microemulator/filesystem/c/6002.png").delete();
		AppSettings.picturePath = "";
		open(5);
		press(FIRE, FIRE);
		assertTrue(screen() instanceof ImageLoader);
		// PIC type 3 asks for the picture of item 6001.
		assertEquals("PIC 3 6001|0||60", lastRequest());
		await(() -> get(screen(), "image") != null);
		press(LEFT, RIGHT);
		assertEquals("PIC 3 6002|0||60", lastRequest());
		assertEquals("Ruộng bậc thang", title());
		press(MENU, FIRE);
		assertEquals("Chưa chọn đường dẫn lưu", message());
		press(BACK, MENU, DOWN, FIRE);
		assertTrue(screen() instanceof ActionMenu);
		assertEquals("LƯU ẢNH VÀO", title());
		assertTrue(rows(get(screen(), "list")).contains("file:///c/"));
		press(FIRE);
		assertEquals("file:///c/", SMS.load("Setting").get("picturePath"));
		press(DOWN, FIRE, MENU, FIRE);
		assertEquals("Đã lưu 6002.png", message());
		// The saved picture lands in the emulator's filesystem under the user's home folder.
		assertTrue(new File(System.getProperty("user.home"), ".microemulator/filesystem/c/6002.png").length() > 0);
		restart();
		assertEquals("file:///c/", AppSettings.picturePath);
	}

	@Test
	public void songsArePlayedPagedAndSaved() throws Exception {
		open(4);
		// The menu path picks a music folder before any song is played.
		press(FIRE, MENU, DOWN, FIRE, DOWN, FIRE);
		assertEquals("file:///e/", AppSettings.musicPath);
		press(DOWN, FIRE);
		assertTrue(screen() instanceof ThumbnailScreen);
		// CLP type 4 asks for the clip of item 5002; the test waits for its data and status text.
		assertEquals("CLP 4 5002", lastRequest());
		await(() -> get(screen(), "data") != null && !message().isEmpty());
		press(LEFT);
		assertEquals("CLP 4 5001", lastRequest());
		press(LEFT);
		// LEFT on the first clip sends nothing, so only two requests follow 5002.
		assertEquals(2, requests().size() - requests().indexOf("CLP 4 5002"));
		press(MENU, FIRE);
		// Saving the shown clip writes it under its id with a .wav name.
		assertEquals("Đã lưu 5001.wav", message());
		press(BACK);
		assertTrue(screen() instanceof NewsScreen);
		press(UP, MENU);
		assertNotNull(overlay());
	}
}
