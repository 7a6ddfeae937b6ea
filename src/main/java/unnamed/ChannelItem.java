package unnamed;

/** A row of plain text with a code, such as a match's channel or a main menu section. */
public final class ChannelItem extends ListItem {
	public ChannelItem(String text, byte code) {
		this.subtitle = text;
		this.code = String.valueOf(code);
	}
}
