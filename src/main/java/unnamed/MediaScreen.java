package unnamed;

import sms.Host;

/** A sub-screen that shows one item of a page at a time: Left and Right go through the page, a command saves what was fetched. */
public abstract class MediaScreen extends SubScreen {
	private ScreenCommand saveCommand;
	private byte type;
	private String extension;
	protected ListItem[] items = null;
	protected int index = 0;
	protected byte[] data = null;

	/** Type 1 saves into the music folder, 2 into the picture folder, as the item's id and the extension. */
	protected MediaScreen(BaseScreen screen, String title, String saveText, byte type, String extension) {
		super(screen, title);
		this.saveCommand = new ScreenCommand(saveText);
		this.type = type;
		this.extension = extension;
		this.addCommand(this.saveCommand);
	}

	/** Takes the page's items and the one to show first. */
	public final void init(ListItem[] items, int index) {
		this.items = items;
		this.index = index;
	}

	/** Asks the server for the item at index. */
	protected abstract void fetch();

	public void onKeyPressed(int key) {
		int step = key == Host.KEY_LEFT ? -1 : key == Host.KEY_RIGHT ? 1 : 0;
		if (step == 0) {
			super.onKeyPressed(key);
		} else if (!busy && this.index + step >= 0 && this.index + step < this.items.length) {
			this.index += step;
			this.fetch();
		}
	}

	public final void onCommand(CommandEvent event) {
		super.onCommand(event);
		if (event.getCommand() == this.saveCommand && this.data != null) {
			this.message = ActionMenu.save(this.type, new StringBuffer().append(this.items[this.index].getId()).append(this.extension).toString(), this.data);
		}
	}
}
