/*
 * Runs one worker thread, started by the constructor, that takes requests from a shared queue and
 * sends each one as an HTTP POST to AppSettings.serverUrl. send and retry add to the queue under
 * its lock and wake the waiting worker. The whole reply is parsed before any callback runs, so a
 * parse failure reports onError rather than part of a list.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import sms.AppSettings;

/**
 * Sends the screens' requests to the content server on a worker thread, one at a time in the order sent,
 * and hands each reply to the listener. A request is the name, the type and the data; a list reply is
 * the total count, the number of records and the records; a detail reply is one NewsDetail; any other
 * type gets the reply's bytes.
 */
public final class AppRoot implements Runnable {
	/**
	 * The constructor sets this field, and screens reach the worker through it; a later AppRoot
	 * would replace it.
	 */
	public static AppRoot instance = null;
	private Vector queue = new Vector();
	/**
	 * Holds the most recent request so that retry can queue the same name, type and data again; it
	 * is null until the first send, and retry then does nothing.
	 */
	private Object[] last = null;
	/**
	 * The worker reads this field when it takes a request, not when the request was queued, so a
	 * reply goes to whichever screen is the listener at that moment.
	 */
	private Callback listener = null;

	public AppRoot() {
		instance = this;
		new Thread(this).start();
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	public final void send(String name, byte type, byte[] data) {
		this.last = new Object[]{name, new Byte(type), data};
		this.retry();
	}

	/** Sends the last request again. */
	public final void retry() {
		synchronized (this.queue) {
			if (this.last != null) {
				this.queue.addElement(this.last);
				this.queue.notify();
			}
		}
	}

	public final void run() {
		while (true) {
			Object[] request;
			synchronized (this.queue) {
				// The loop guards against waking while the queue is still empty, and an interrupt
				// ends the worker.
				while (this.queue.isEmpty()) {
					try {
						this.queue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}

				// Taking the head keeps requests in queue order. The exchange then runs outside
				// the lock, so send is not held up by network work.
				request = (Object[]) this.queue.elementAt(0);
				this.queue.removeElementAt(0);
			}

			this.exchange(this.listener, (String) request[0], ((Byte) request[1]).byteValue(), (byte[]) request[2]);
		}
	}

	private void exchange(Callback callback, String name, byte type, byte[] data) {
		int code = -1;
		int count = 0;
		Object[] records = null;
		byte[] reply;
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(AppSettings.serverUrl);
			connection.setRequestMethod(HttpConnection.POST);
			DataOutputStream out = connection.openDataOutputStream();
			out.writeUTF(name);
			out.writeByte(type);
			// The data is prefixed with its length and follows the UTF name and the type byte.
			out.writeInt(data.length);
			out.write(data);
			out.close();
			// code stays -1 when the connection fails before any response, and onError then
			// receives -1; a status other than OK passes its own code.
			code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException();
			}

			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}

			in.close();
			reply = bytes.toByteArray();
			// An empty reply triggers no callback, neither a result nor an error.
			if (reply.length == 0) {
				return;
			}

			DataInputStream fields = new DataInputStream(new ByteArrayInputStream(reply));
			if (type == 1 || type == 2) {
				NewsDetail detail = new NewsDetail(fields);
				// A detail with an empty picture gets no image, and so no onImageReceived call.
				Image image = detail.picture.length == 0 ? null : Image.createImage(detail.picture, 0, detail.picture.length);
				records = new Object[]{detail, image};
			} else if (type <= 0) {
				// For example, a reply with a count of 25 and 10 records gives ten records, each
				// told the total and its own index; type -1 builds Feeds and other types up to 0
				// build Responses.
				count = fields.readInt();
				records = new Object[fields.readInt()];
				for (int i = 0; i < records.length; ++i) {
					records[i] = type == -1 ? new Feed(fields, count, i) : new Response(fields, count, i);
				}
			}
		} catch (Exception e) {
			// callback is the listener captured when the request was taken from the queue.
			callback.onError(name, code);
			return;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}

		// The callbacks run on the worker thread, after the connection has been closed.
		if (type == 1 || type == 2) {
			callback.onDetailReceived(name, type, (NewsDetail) records[0]);
			if (records[1] != null) {
				callback.onImageReceived(name, type, (Image) records[1]);
			}
		} else if (type <= 0) {
			for (int i = 0; i < records.length; ++i) {
				if (type == -1) {
					callback.onFeedReceived((Feed) records[i]);
				} else {
					callback.onResponse(name, type, (Response) records[i]);
				}
			}

			// onListEnd follows the last record and is also called when the list has no records.
			callback.onListEnd(name, count);
		} else {
			// Types above 2 receive the raw reply bytes, with the type passed as the code
			// argument.
			callback.onItemsReceived(name, type, reply);
		}
	}
}
