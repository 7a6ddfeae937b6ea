package unnamed;

/** A row that opens a category or a list. */
public final class LinkItem extends ListItem {
	private boolean children;

	public LinkItem(Feed feed) {
		super(feed);
		this.header = feed.getHeader();
		this.children = feed.hasChildren();
	}

	public final String getHeader() {
		return this.header;
	}

	public final boolean hasChildren() {
		return this.children;
	}
}
