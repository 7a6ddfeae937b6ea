/*
 * Text helpers built on one splitter. split walks indexOf matches from left to right. splitLines
 * splits at newlines and keeps empty lines. wrap packs space-separated words greedily into lines
 * measured with a Font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringUtil {
	/** Splits text at each separator; with dropEmpty, empty parts are left out. */
	public static String[] split(String text, String separator, boolean dropEmpty) {
		Vector parts = new Vector();
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			// After the last separator, the rest of the text becomes the final part, so "a|b|"
			// gives a, b and an empty part unless dropEmpty is set.
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			if (!dropEmpty || part.length() > 0) {
				parts.addElement(part);
			}

			if (end < 0) {
				break;
			}

			start = end + separator.length();
		}

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static Vector splitLines(String text) {
		Vector lines = new Vector();
		String[] parts = split(text, "\n", false);
		for (int i = 0; i < parts.length; ++i) {
			lines.addElement(parts[i]);
		}

		return lines;
	}

	/** Breaks text into lines no wider than width, at spaces where it can. */
	public static Vector wrap(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		String[] words = split(text, " ", true);
		for (int i = 0; i < words.length; ++i) {
			String next = line.length() == 0 ? words[i] : new StringBuffer().append(line).append(" ").append(words[i]).toString();
			// A word is never broken: a single word wider than width starts its own line and runs
			// past the edge.
			if (line.length() > 0 && font.stringWidth(next) > width) {
				lines.addElement(line);
				next = words[i];
			}

			line = next;
		}

		// The last line is always added, so empty text gives one empty line.
		lines.addElement(line);
		return lines;
	}
}
