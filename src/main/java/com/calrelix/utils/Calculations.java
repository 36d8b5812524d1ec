package com.calrelix.utils;

/**
 * Coin counts as short display text: 950, 1.5K, 2M. The tenth is cut, not rounded, so a total
 * never shows more coins than there are.
 */
public class Calculations {
	private static final String[] UNITS = { "K", "M", "B" };

	public String formatText(long coins) {
		if (coins < 1000) {
			return String.valueOf(coins);
		}
		int unit = -1;
		long scale = 1;
		// Stops at B: 5,000,000,000,000 shows as "5000B".
		while (unit < UNITS.length - 1 && coins >= scale * 1000) {
			scale *= 1000;
			unit++;
		}
		// 1,560,000 gives scale 1,000,000 and tenths 15, which makes "1.5M". 1,999 gives "1.9K".
		long tenths = coins * 10 / scale;
		// Whole numbers drop the tenth: 2,000,000 gives "2M".
		String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
		return number + UNITS[unit];
	}
}
