/*
 * Reads one list record from a DataInputStream in a fixed order: a type byte, six UTF strings,
 * then two bytes. The total count and the record's index come from the caller and are not read
 * from the stream. The read order must match what the sender wrote, since the stream carries no
 * field markers. A short or broken stream ends in an IOException from the constructor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** One record of a list reply: its section type, the list's total count, its index in the reply and the item fields. */
public class Response {
	private byte type;
	private int count;
	private int data;
	private String id;
	private String code;
	private String subtitle;
	/**
	 * Protected, unlike the other fields, so a subclass can replace the body after it is read.
	 */
	protected String body;
	private String name;
	private String value;
	private byte flag;
	private byte itemType;

	public Response(DataInputStream in, int count, int data) throws IOException {
		this.count = count;
		this.data = data;
		this.type = in.readByte();
		this.id = in.readUTF();
		this.code = in.readUTF();
		this.subtitle = in.readUTF();
		this.body = in.readUTF();
		this.name = in.readUTF();
		this.value = in.readUTF();
		this.flag = in.readByte();
		this.itemType = in.readByte();
	}

	public final byte getType() {
		return this.type;
	}

	public final int getCount() {
		return this.count;
	}

	public final int getData() {
		return this.data;
	}

	public final String getId() {
		return this.id;
	}

	public final String getCode() {
		return this.code;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final String getBody() {
		return this.body;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.value;
	}

	public final byte getFlag() {
		return this.flag;
	}

	public final byte getItemType() {
		return this.itemType;
	}
}
