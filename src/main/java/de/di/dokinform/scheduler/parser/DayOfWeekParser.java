/*
 * Parses day-of-week fields in 1..7 and, when numeric syntax fails, retries with three-letter
 * names such as sun=1 replaced by numbers.
 */
package de.di.dokinform.scheduler.parser;

import de.di.dokinform.scheduler.PatternException;
import de.di.dokinform.scheduler.matcher.Matcher;

public class DayOfWeekParser extends RangeParser {
	private static String[] days = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	
	public DayOfWeekParser() {
		super(1, 7);
	}
	
	@Override
	public Matcher parse(String value) throws PatternException {
		try {
			return super.parse(value);
		} catch (PatternException pex) {
			// Try to lookup day of week by name, also in ranges and steps
			String numbered = value.toLowerCase();
			for (int i = 0; i < days.length; i++) {
				numbered = numbered.replace(days[i], Integer.toString(i + 1));
			}
			// Unchanged text means no name was found, so a day-of-week error is thrown; for
			// example, mon-fri becomes 2-6.
			if (!numbered.equals(value.toLowerCase())) {
				return super.parse(numbered);
			}
		}
		
		throw new PatternException("Illegal day of week pattern " + value);
	}
}
