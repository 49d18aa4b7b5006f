/*
 * Converts ISO-8601 date-time text to epoch milliseconds, trying two fixed patterns in order.
 */
package com.belteto.help;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateParser {

	private static final String[] PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX" };

	/**
	 * An ISO-8601 date and time, such as the login response's Expiration
	 * "2026-12-15T21:00:00Z", in epoch milliseconds. Text that does not parse gives 0.
	 */
	public static long toMillis(String date) {
		for (String pattern : PATTERNS) {
			try {
				// A new formatter is built on each attempt, so no formatter is shared between
				// threads. Text with fractional seconds matches the first pattern, and text
				// without them fails it and matches the second.
				return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// 0 means the text matched neither pattern.
		return 0;
	}
}
