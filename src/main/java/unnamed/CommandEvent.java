/*
 * Carries the picked ScreenCommand to a screen's onCommand handler.
 */
package unnamed;

public final class CommandEvent {
	private final ScreenCommand command;

	public CommandEvent(ScreenCommand command) {
		this.command = command;
	}

	public final ScreenCommand getCommand() {
		return this.command;
	}
}
