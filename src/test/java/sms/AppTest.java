package sms;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;

import unnamed.BaseScreen;
import unnamed.ContentPanel;
import unnamed.ItemList;
import unnamed.ListItem;
import unnamed.Overlay;
import unnamed.ScreenCommand;
import unnamed.TextUtil;

/** Starts the stub server and the MIDlet headless once, then drives the app through Host's keys. */
public abstract class AppTest {
	static final List<String> received = new Vector<>();
	static String serverUrl;

	@BeforeClass
	public static void startApp() throws Exception {
		if (serverUrl != null) {
			return;
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "stubs/ContentServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		while (!out.readLine().startsWith("ContentServer listening")) {
		}
		Thread reader = new Thread(() -> out.lines().forEach(received::add));
		reader.setDaemon(true);
		reader.start();
		serverUrl = AppSettings.serverUrl = "http://localhost:" + port + "/";
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "sms.SMS"});
		await(() -> screen() instanceof MainMenuScreen);
	}

	@Before
	public void home() {
		AppSettings.serverUrl = serverUrl;
		Overlay.clear();
		BaseScreen.busy = false;
		new MainMenuScreen().show();
		received.clear();
	}

	/** Drops the saved settings and stored values, as on a new phone. */
	static void forget() throws Exception {
		for (String store : new String[] {"Setting", "Store"}) {
			try {
				javax.microedition.rms.RecordStore.deleteRecordStore(store);
			} catch (javax.microedition.rms.RecordStoreNotFoundException e) {
			}
		}
		restart();
	}

	/** Starts the MIDlet again with the settings' defaults, so that it reads back what was saved. */
	static void restart() throws Exception {
		AppSettings.telco = -1;
		AppSettings.telcoInfo = "";
		AppSettings.locationId = " ";
		AppSettings.locationName = "";
		((SMS) org.microemu.MIDletBridge.getCurrentMIDlet()).startApp();
		received.clear();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void await(Check check) throws Exception {
		for (int i = 0; i < 250 && !check.ok(); ++i) {
			Thread.sleep(20);
		}
		assertTrue("timed out", check.ok());
	}

	/** Presses each key on Host's canvas and waits until the request it started is answered. */
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			Host host = (Host) Host.getCanvas();
			host.keyPressed(key);
			await(() -> !BaseScreen.busy && idle());
			Thread.sleep(30);
		}
	}

	/** True when no request waits and every request thread is waiting for the next one. */
	static boolean idle() throws Exception {
		if (!((Vector<?>) get(unnamed.AppRoot.instance, "queue")).isEmpty()) {
			return false;
		}
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String frames = java.util.Arrays.toString(stack);
			if (frames.contains("AppRoot.run") && (frames.contains("AppRoot.exchange") || !frames.contains("Object.wait"))) {
				return false;
			}
		}
		return true;
	}

	static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			press(c);
		}
	}

	/** Opens the main menu's section at the given row. */
	static void open(int row) throws Exception {
		for (int i = 0; i < row; ++i) {
			press(Host.KEY_DOWN);
		}
		press(Host.KEY_FIRE);
	}

	static Object get(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) {
					throw e;
				}
			}
		}
	}

	static BaseScreen screen() throws Exception {
		Field field = Host.class.getDeclaredField("screen");
		field.setAccessible(true);
		return (BaseScreen) field.get(null);
	}

	static String title() throws Exception {
		return ((unnamed.Bar) get(screen(), "titleBar")).getTitle();
	}

	static ItemList list() throws Exception {
		return (ItemList) get(screen(), "itemList");
	}

	/** The decoded titles of the list's rows. */
	static List<String> rows() throws Exception {
		return rows(list());
	}

	static List<String> rows(Object list) throws Exception {
		List<String> rows = new ArrayList<>();
		for (ListItem item : ((ItemList) list).getItems()) {
			rows.add(TextUtil.decode(item.getSubtitle()));
		}
		return rows;
	}

	static String selected() throws Exception {
		return TextUtil.decode(list().getSelected().getSubtitle());
	}

	/** The lines the detail panel shows, or null when it is hidden. */
	static String content() throws Exception {
		ContentPanel panel = (ContentPanel) get(screen(), "contentPanel");
		return panel.isVisible() ? get(panel, "lines").toString() : null;
	}

	/** The texts of the open overlay's rows: its message, then its commands. */
	static List<String> overlay() throws Exception {
		List<String> texts = new ArrayList<>();
		Overlay overlay = Overlay.current();
		if (overlay != null) {
			if (get(overlay, "message") != null) {
				texts.add((String) get(overlay, "message"));
			}
			for (Object command : (Vector<?>) get(overlay, "commands")) {
				texts.add(((ScreenCommand) command).getText());
			}
		}
		return texts;
	}

	/** The requests the server received, as "NAME type data". */
	static List<String> requests() {
		List<String> requests = new ArrayList<>();
		for (String line : new ArrayList<>(received)) {
			if (line.startsWith("REQUEST ")) {
				requests.add(line.substring(8));
			}
		}
		return requests;
	}

	static String lastRequest() {
		List<String> requests = requests();
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}
}
