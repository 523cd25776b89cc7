package fileio.matrix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ein paar Hilfsmethoden um Anfragen für MATLAB zu bearbeiten
 *
 */
public class MatlabQueryUtils {

	/**
	 * Replaces every number in the query with its value shifted by the given
	 * amount.
	 * 
	 * @param query - the query that should be changed
	 * @param value - the number to add to each found number
	 * @return the changed query
	 * @throws IllegalArgumentException if a shifted value is negative
	 */
	public static String shiftNumbers(final String query, final int value) {
		// find all numbers
		Pattern patt = Pattern.compile("[0-9]+");
		// Each number is matched as a whole. With value 1, "x12" becomes "x13", and "9" becomes
		// "10".
		Matcher m = patt.matcher(query);
		StringBuffer sb = new StringBuffer(query.length());

		while (m.find()) {
			String text = m.group();
			Integer i = Integer.valueOf(text);
			i += value;
			// A number shifted below zero throws. For example, "0" with value -1 throws.
			if (i < 0)
				throw new IllegalArgumentException(
						"Column identifier can't be negativ.");
			m.appendReplacement(sb, Matcher.quoteReplacement(String
					.valueOf(i)));
		}
		m.appendTail(sb);

		return sb.toString();
	}
}
