/*
 * Starts the MIDlet by reading the saved settings back from the "Setting" record store into
 * AppSettings. It then sets up the full-screen Host canvas, the shared screen size and font, the
 * repaint timer and the request worker, and shows the main menu. Settings are kept as one record
 * per key, written by put and read by read, which Store also uses. Both pauseApp and destroyApp do
 * nothing but stop the repaint timer.
 */
package sms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AppRoot;
import unnamed.BaseScreen;

public class SMS extends MIDlet {
	protected void startApp() {
		Hashtable settings = load("Setting");
		// A saved telco is stored as decimal text; when none is saved, the default -1 goes through
		// String.valueOf and parseByte unchanged.
		AppSettings.telco = Byte.parseByte(setting(settings, AppSettings.telcoKey, String.valueOf(AppSettings.telco)));
		AppSettings.telcoInfo = setting(settings, AppSettings.telcoInfoKey, AppSettings.telcoInfo);
		AppSettings.locationId = setting(settings, AppSettings.locationIdKey, AppSettings.locationId);
		AppSettings.locationName = setting(settings, AppSettings.locationNameKey, AppSettings.locationName);
		AppSettings.musicPath = setting(settings, AppSettings.musicPathKey, AppSettings.musicPath);
		AppSettings.picturePath = setting(settings, AppSettings.picturePathKey, AppSettings.picturePath);
		Host host = new Host();
		Display.getDisplay(this).setCurrent(host);
		// The sizes are read after setCurrent has made the full-screen canvas current, and before
		// any screen is built, because MainMenuScreen lays itself out from them in its
		// constructor.
		BaseScreen.screenWidth = host.getWidth();
		BaseScreen.screenHeight = host.getHeight();
		BaseScreen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Host.resume();
		// AppRoot is created before the first show so that BaseScreen.show finds AppRoot.instance
		// and registers the main menu as its listener.
		new AppRoot();
		new MainMenuScreen().show();
	}

	protected void pauseApp() {
		Host.pause();
	}

	protected void destroyApp(boolean unconditional) {
		Host.pause();
	}

	/**
	 * The default is used only when the key was never saved; a saved empty string is kept as it
	 * is.
	 */
	private static String setting(Hashtable settings, String key, String value) {
		return settings.containsKey(key) ? (String) settings.get(key) : value;
	}

	public static void saveSetting(String store, String key, String value) {
		saveSetting(store, key, value, null);
	}

	/** Keeps value under key in the record store; the next start reads it back. */
	public static void saveSetting(String store, String key, String value, String encoding) {
		RecordStore records = null;
		try {
			records = RecordStore.openRecordStore(store, true);
			// Without an encoding, the value is encoded with the platform's default encoding.
			put(records, key, encoding == null ? value.getBytes() : value.getBytes(encoding));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			// The store is closed on every path, including when the open or the write throws.
			close(records);
		}
	}

	/** A record is the key in UTF, then the value's bytes; a key's record is replaced. */
	static void put(RecordStore records, String key, byte[] value) throws IOException, RecordStoreException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.write(value);
		byte[] record = bytes.toByteArray();
		Hashtable ids = new Hashtable();
		// Reading every record first finds the id that already holds key, so a key keeps a single
		// record; saving telco a second time overwrites the record that the first save added.
		read(records, new Hashtable(), ids);
		if (ids.containsKey(key)) {
			records.setRecord(((Integer) ids.get(key)).intValue(), record, 0, record.length);
		} else {
			records.addRecord(record, 0, record.length);
		}
	}

	static Hashtable load(String store) {
		Hashtable values = new Hashtable();
		RecordStore records = null;
		try {
			// Passing true creates the store when it is missing, so on a first start the table is
			// empty and every setting keeps its default.
			records = RecordStore.openRecordStore(store, true);
			read(records, values, new Hashtable());
		} catch (Exception e) {
			// Any failure is printed, and the values read up to that point are still returned.
			e.printStackTrace();
		} finally {
			close(records);
		}

		return values;
	}

	private static void read(RecordStore records, Hashtable values, Hashtable ids) throws IOException, RecordStoreException {
		// Record ids start at 1, and getNextRecordID is one past the highest id ever given, so the
		// ids of deleted records fall in the range and are skipped by the empty catch.
		for (int id = 1; id < records.getNextRecordID(); ++id) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.getRecord(id)));
				String key = in.readUTF();
				// The value is every byte after the key's UTF, because available on a byte-array
				// stream counts exactly the bytes left.
				byte[] value = new byte[in.available()];
				in.readFully(value);
				values.put(key, new String(value, "UTF-8"));
				// If two records share a key, the higher id wins in both tables.
				ids.put(key, new Integer(id));
			} catch (InvalidRecordIDException e) {
			}
		}
	}

	/**
	 * A null store, left by a failed open, is skipped, and any close error is ignored.
	 */
	static void close(RecordStore records) {
		try {
			if (records != null) {
				records.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}
}
