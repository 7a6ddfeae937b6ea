package unnamed;

/** A row of the telco list: id, name and two entries. */
public final class ResultItem extends ListItem {
	private String second;

	public ResultItem(String id, String name, String first, String second) {
		this.id = id;
		this.subtitle = name;
		this.value = first;
		this.second = second;
	}

	/** The first entry, and "first|second" when the second is set. */
	public final String getValue() {
		if (this.second.length() == 0) {
			return this.value;
		}

		return new StringBuffer().append(this.value).append("|").append(this.second).toString();
	}
}
