package de.di.dokinform.scheduler.parser;

import de.di.dokinform.scheduler.PatternException;
import de.di.dokinform.scheduler.matcher.Matcher;
import de.di.dokinform.scheduler.matcher.SingleValueMatcher;

public class MonthParser extends RangeParser {
	private String[] months = { "jan", "feb", "mar", "apr", "may", "jun", "jul",
			"aug", "sep", "oct", "nov", "dec" };

	public MonthParser() {
		super(1, 12);
	}

	@Override
	public de.di.dokinform.scheduler.matcher.Matcher parse(String value) throws PatternException {
		try {
			return super.parse(value);
		} catch (PatternException pex) {
			// Try to lookup month by name
			if (value.length() >= 3) {
				for (int i = 0; i < months.length; i++) {
					if (months[i].equalsIgnoreCase(value.substring(0, 3))) {
						return new SingleValueMatcher(i + 1);
					}
				}
			}
		}
		
		throw new PatternException("Illegal month pattern " + value);
	}
}
