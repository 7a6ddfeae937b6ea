/*
 * Walks the sections whose flow differs from a plain list: the lottery day picker, football
 * channels, ringback telco choice, game download and the cinema place. Each test checks the
 * requests sent, what the screen shows, and what the app keeps in its Setting and Store records.
 * forget and restart check that a choice is asked again or kept across starts.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

import unnamed.OptionPanel;

public class SectionFlowsTest extends AppTest {
	static final int UP = Host.KEY_UP, DOWN = Host.KEY_DOWN, LEFT = Host.KEY_LEFT, FIRE = Host.KEY_FIRE, MENU = Host.KEY_MENU, BACK = Host.KEY_BACK;

	@Test
	public void lotteryDayPickerAndResult() throws Exception {
		open(1);
		press(FIRE);
		assertEquals("CHỌN NGÀY:", title());
		OptionPanel picker = (OptionPanel) get(screen(), "optionPanel");
		String today = picker.getValue();
		// LEFT moves to a field and UP raises it: the expected day keeps the first six characters
		// and adds one to the number after them.
		press(LEFT, UP);
		String day = picker.getValue();
		assertEquals(today.substring(0, 6) + (Integer.parseInt(today.substring(6)) + 1), day);
		// MENU confirms the day and loads the result links under code 73 of section 2.
		press(MENU);
		assertEquals("CTG -1 2|73|0|10|0|18", lastRequest());
		assertEquals("KẾT QUẢ NGÀY " + day, title());
		press(FIRE);
		// LTR fields are subCode|day|offset|limit, here link 731 with the chosen day.
		assertEquals("LTR 0 731|" + day + "|0|10", lastRequest());
		assertEquals("Miền Bắc NGÀY " + day, title());
		press(FIRE);
		// The day goes in the fifth field, which ContentServer uses as the date for section 2.
		assertEquals("DTL 1 2|0|MB|2001|" + day, lastRequest());
		assertTrue(content(), content().contains("Đặc biệt: 12345, Giải nhất: 67890"));
		press(BACK, BACK, BACK, DOWN, FIRE);
		// The request carries an empty day field and the body MB; ContentServer then falls back to
		// the item's own date column.
		assertEquals("back at the first level, the saved day is sent", "LTR 2 |MB", lastRequest());
		assertTrue(content(), content().contains("Đặc biệt: 12345"));
	}

	@Test
	public void footballMatchDetailIsTheChannelList() throws Exception {
		open(2);
		press(FIRE);
		// FBL fields are keyword|subCode|offset|limit: no keyword, the matches under 30.
		assertEquals("FBL 0 |30|0|10", lastRequest());
		assertEquals(Arrays.asList("Arsenal - Chelsea", "Liverpool - Everton"), rows());
		press(FIRE);
		assertEquals("DTL 1 3|0|ars|3001", lastRequest());
		assertEquals(Arrays.asList("(K+1) Arsenal - Chelsea 19:30", "(VTV3) Arsenal - Chelsea 19:30 trực tiếp"), rows());
		press(MENU);
		assertEquals("a channel gets no select command", Arrays.asList("Về menu chính"), overlay());
		press(BACK, BACK);
		assertEquals("Arsenal - Chelsea", selected());
		int sent = requests().size();
		// The second match opens nothing: no request is sent and the history keeps one level.
		press(DOWN, FIRE);
		assertEquals("code 2 opens nothing", sent, requests().size());
		assertEquals(1, ((java.util.Vector<?>) get(screen(), "history")).size());
	}

	@Test
	public void ringbackTelcoChoiceAndSetRing() throws Exception {
		// forget clears the kept choices, so opening the section asks for the telcos with an empty
		// RBT type 8 request.
		forget();
		open(9);
		assertEquals("RBT 8 ", lastRequest());
		assertEquals(Arrays.asList("Viettel", "Vinaphone"), rows());
		// Picking Viettel keeps its id and info, then loads the ringtone links of section 12.
		press(FIRE);
		assertEquals("CTG -1 12|0|0|10|0|-1", lastRequest());
		Hashtable<?, ?> settings = SMS.load("Setting");
		assertEquals("1", settings.get("telco"));
		assertEquals("Viettel|1221 DK|1221 HUY", settings.get("telcoInfo"));
		// Each entry of the telco info maps its keyword to its number: "1221 DK" and "1221 HUY"
		// store DK and HUY under 1221.
		press(DOWN, FIRE, DOWN, FIRE);
		Hashtable<?, ?> store = SMS.load("Store");
		assertEquals("1221", store.get("DK"));
		assertEquals("1221", store.get("HUY"));
		press(UP, UP, FIRE);
		assertEquals("RBT 0 12||120|0|10|1", lastRequest());
		press(MENU);
		assertEquals(Arrays.asList("Nghe thử", "Cài đặt nhạc chờ", "Chọn lại mạng", "Về menu chính"), overlay());
		// The second command sends the setting message, stored under the number 1221 and logged by
		// the server.
		press(DOWN, FIRE);
		await(() -> received.contains("LOG LOG NC 12001"));
		assertEquals("NC 12001", SMS.load("Store").get("1221"));
		// Chọn lại mạng asks for the telcos again; picking Vinaphone is kept across the restart as
		// telco 2.
		press(MENU, DOWN, DOWN, FIRE);
		assertEquals("RBT 8 ", lastRequest());
		press(DOWN, FIRE);
		restart();
		assertEquals(2, AppSettings.telco);
		open(9);
		assertEquals("CTG -1 12|0|0|10|0|-1", lastRequest());
		press(DOWN, FIRE);
		assertEquals("9194", SMS.load("Store").get("DK"));
		press(DOWN, FIRE);
		// Vinaphone's info holds one entry, so the second FIRE leaves HUY unchanged.
		assertEquals("Vinaphone has no second entry", "1221", SMS.load("Store").get("HUY"));
	}

	@Test
	public void gameDownloadStoresAndLogs() throws Exception {
		open(10);
		press(FIRE, FIRE);
		// The DTL body holds the log text that Tải game later sends and stores under 8x77.
		assertEquals("DTL 1 13|0|LOG GAME 13001|13001|0", lastRequest());
		press(MENU);
		assertEquals(Arrays.asList("Tải game", "Về menu chính"), overlay());
		press(FIRE);
		await(() -> "LOG 0 LOG GAME 13001".equals(lastRequest()));
		assertEquals("GAME 13001", SMS.load("Store").get("8x77"));
	}

	@Test
	public void filmPlaceIsKeptAcrossStarts() throws Exception {
		forget();
		open(11);
		assertEquals(Arrays.asList("Hà Nội", "TP. Hồ Chí Minh"), rows());
		press(FIRE);
		// Picking Hà Nội asks for the cinemas under place 140.
		assertEquals("CTG -1 14|140|0|10|0|0", lastRequest());
		assertEquals(Arrays.asList("CGV Vincom"), rows());
		// After a restart the kept place is opened at once, titled with its name.
		restart();
		open(11);
		assertEquals("CTG -1 14|140|0|10|0|0", lastRequest());
		assertEquals("Hà Nội", title());
		press(MENU);
		assertEquals(Arrays.asList("Chọn", "Chọn địa điểm", "Về menu chính"), overlay());
		// Chọn địa điểm goes back to the places; picking the second keeps its id and name.
		press(DOWN, FIRE);
		assertEquals("CTG -1 14|0|0|10|0|-1", lastRequest());
		press(DOWN, FIRE);
		assertEquals("141", SMS.load("Setting").get("locationId"));
		assertEquals("TP. Hồ Chí Minh", SMS.load("Setting").get("locationName"));
	}
}
