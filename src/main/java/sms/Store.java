/*
 * Keeps named values in the "Store" record store. The store is opened on the first save and stays
 * open until close. Each value is written as UTF-8 under SMS.put's rule of one record per key.
 */
package sms;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Keeps values under names in the record store "Store", open until close(). */
public final class Store {
	private static RecordStore records = null;

	public static void save(String name, String value) {
		try {
			if (records == null) {
				records = RecordStore.openRecordStore("Store", true);
			}

			SMS.put(records, name, value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public static void close() {
		SMS.close(records);
		records = null;
	}
}
