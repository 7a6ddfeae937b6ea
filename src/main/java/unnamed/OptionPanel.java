/*
 * Lets the user pick a calendar day, starting from today's date read at construction. The day,
 * month and year sit in a three-slot array, and field marks which slot the keys edit. handleKey
 * wraps the edited slot within its range and then pulls the day down to the month's length.
 * getValue formats the date, and paint underlines the slot being edited.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

import sms.Host;

/** The day picker: Left and Right pick the day, month or year, Up and Down change it. */
public final class OptionPanel extends BaseComponent {
	private int[] date = new int[3];
	private int field = 0;

	public OptionPanel() {
		Calendar calendar = Calendar.getInstance();
		this.date[0] = calendar.get(Calendar.DAY_OF_MONTH);
		this.date[1] = calendar.get(Calendar.MONTH) + 1;
		this.date[2] = calendar.get(Calendar.YEAR);
		// The size fits a ten-character date with 6 px of padding on each side and 4 px above and
		// below.
		this.setSize(BaseScreen.font.stringWidth("00/00/0000") + 12, BaseScreen.font.getHeight() + 8);
	}

	/** The picked day as dd/mm/yyyy. */
	public final String getValue() {
		return new StringBuffer().append(this.date[0] < 10 ? "0" : "").append(this.date[0]).append(this.date[1] < 10 ? "/0" : "/").append(this.date[1]).append("/")
				.append(this.date[2]).toString();
	}

	public final void handleKey(int key) {
		if (key == Host.KEY_LEFT) {
			// Adding 2 modulo 3 steps back one place with wrap-around, so slot 0 goes to slot 2.
			this.field = (this.field + 2) % 3;
		} else if (key == Host.KEY_RIGHT) {
			this.field = (this.field + 1) % 3;
		} else if (key == Host.KEY_UP || key == Host.KEY_DOWN) {
			this.date[this.field] += key == Host.KEY_UP ? 1 : -1;
			// Each slot has an upper bound. Going past it gives 1, and going below 1 gives the
			// bound, so month 12 plus one becomes 1 without changing the year.
			int[] last = {this.daysInMonth(), 12, 9999};
			if (this.date[this.field] > last[this.field]) {
				this.date[this.field] = 1;
			} else if (this.date[this.field] < 1) {
				this.date[this.field] = last[this.field];
			}

			// Keeps the day valid after a month or year change: day 31 with the month moved from 3
			// to 2 becomes 28 or 29.
			this.date[0] = Math.min(this.date[0], this.daysInMonth());
		}
	}

	private int daysInMonth() {
		int month = this.date[1];
		if (month == 2) {
			// Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
			return this.date[2] % 4 == 0 && (this.date[2] % 100 != 0 || this.date[2] % 400 == 0) ? 29 : 28;
		}

		return month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31;
	}

	public final void paint(Graphics g) {
		String value = this.getValue();
		// field*3 is where the slot starts in the dd/mm/yyyy text (0, 3 or 6); the day and month
		// slots are two characters wide.
		int left = this.x + 6 + BaseScreen.font.stringWidth(value.substring(0, this.field * 3));
		g.setColor(0x000000);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		g.drawString(value, this.x + 6, this.y + 4, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xcc0000);
		g.drawLine(left, this.y + this.height - 3, left + BaseScreen.font.stringWidth(value.substring(this.field * 3, this.field == 2 ? 10 : this.field * 3 + 2)), this.y + this.height - 3);
	}
}
