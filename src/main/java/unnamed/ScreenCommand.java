/*
 * A command holding only a label that can be changed; screens match commands by identity, not by
 * text.
 */
package unnamed;

public final class ScreenCommand {
	private String text;

	public ScreenCommand(String text) {
		this.text = text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getText() {
		return this.text;
	}
}
