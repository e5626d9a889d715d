/*
 * Parses month fields in 1..12 and, when numeric syntax fails, retries with three-letter names
 * such as jan=1 replaced by numbers.
 */
package de.di.dokinform.scheduler.parser;

import de.di.dokinform.scheduler.PatternException;
import de.di.dokinform.scheduler.matcher.Matcher;

public class MonthParser extends RangeParser {
	private String[] months = { "jan", "feb", "mar", "apr", "may", "jun", "jul",
			"aug", "sep", "oct", "nov", "dec" };

	public MonthParser() {
		super(1, 12);
	}

	@Override
	public Matcher parse(String value) throws PatternException {
		try {
			return super.parse(value);
		} catch (PatternException pex) {
			// Try to lookup month by name, also in ranges and steps
			String numbered = value.toLowerCase();
			for (int i = 0; i < months.length; i++) {
				numbered = numbered.replace(months[i], Integer.toString(i + 1));
			}
			// If no name was present, a month-specific error is thrown; for example, jun-aug/2
			// becomes 6-8/2, giving 6 and 8.
			if (!numbered.equals(value.toLowerCase())) {
				return super.parse(numbered);
			}
		}
		
		throw new PatternException("Illegal month pattern " + value);
	}
}
