package unnamed;

/** What a detail stores and logs when it is used: its flag, name, value and log text. */
public class DetailBase {
	protected byte flag;
	protected String name;
	protected String value;
	protected String logText;

	public final byte getFlag() {
		return this.flag;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.value;
	}

	public final String getLogText() {
		return this.logText;
	}
}
