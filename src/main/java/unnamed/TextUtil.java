package unnamed;

public final class TextUtil {
	/** Turns numeric character references such as &#7889; into their characters, the feed's text encoding. */
	public static String decode(String text) {
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			int end = text.startsWith("&#", i) ? text.indexOf(';', i) : -1;
			if (end > i + 2) {
				try {
					result.append((char) Integer.parseInt(text.substring(i + 2, end)));
					i = end + 1;
					continue;
				} catch (NumberFormatException e) {
				}
			}

			result.append(text.charAt(i++));
		}

		return result.toString();
	}
}
