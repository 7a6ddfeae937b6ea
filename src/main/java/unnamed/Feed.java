package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A link record: a Response with a header and whether it has children; an empty body is null. */
public final class Feed extends Response {
	private String header;
	private boolean children;

	public Feed(DataInputStream in, int count, int data) throws IOException {
		super(in, count, data);
		this.header = in.readUTF();
		this.children = in.readBoolean();
		if (this.body.length() == 0) {
			this.body = null;
		}
	}

	public final String getHeader() {
		return this.header;
	}

	public final boolean hasChildren() {
		return this.children;
	}
}
