package unnamed;

import javax.microedition.lcdui.Image;

/** What AppRoot calls on the shown screen when a reply arrives. */
public interface Callback {
	void onFeedReceived(Feed feed);

	void onListEnd(String name, int count);

	void onResponse(String name, byte type, Response response);

	void onDetailReceived(String name, byte type, NewsDetail detail);

	void onImageReceived(String name, byte type, Image image);

	void onItemsReceived(String name, int code, byte[] data);

	void onError(String name, int code);
}
