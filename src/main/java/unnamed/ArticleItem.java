package unnamed;

/** A row of a section's list; once opened it is drawn as read. */
public final class ArticleItem extends ListItem {
	public ArticleItem(Response response) {
		super(response);
	}

	public final boolean isReady() {
		return this.read;
	}

	public final void load() {
		this.read = true;
	}
}
