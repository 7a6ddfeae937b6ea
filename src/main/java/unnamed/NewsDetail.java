package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A detail reply: title, date, content, what DetailBase holds, and the picture's bytes (none when empty). */
public final class NewsDetail extends DetailBase {
	private String title;
	private String date;
	private String content;
	byte[] picture;

	public NewsDetail(DataInputStream in) throws IOException {
		this.title = in.readUTF();
		this.date = in.readUTF();
		this.content = in.readUTF();
		this.flag = in.readByte();
		this.name = in.readUTF();
		this.value = in.readUTF();
		this.logText = in.readUTF();
		this.picture = new byte[in.readInt()];
		in.readFully(this.picture);
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getDate() {
		return this.date;
	}

	public final String getContent() {
		return this.content;
	}
}
