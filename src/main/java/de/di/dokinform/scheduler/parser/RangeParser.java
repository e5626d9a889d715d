/*
 * Parses a single number, a range or a stepped range into a list matcher, within fixed field
 * bounds. It rejects an end outside the bounds or a start above the end.
 */
package de.di.dokinform.scheduler.parser;

import de.di.dokinform.scheduler.PatternException;
import de.di.dokinform.scheduler.matcher.ListValueMatcher;
import de.di.dokinform.scheduler.matcher.Matcher;

import java.util.regex.Pattern;

public abstract class RangeParser implements Parser {
	private int min;
	private int max;

	RangeParser(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public Matcher parse(String value) throws PatternException {
		// Valid patterns are:
		// {n}, {min}-{max} and {min}-{max}/step
		Pattern rangePattern = Pattern.compile("^([0-9]{1,2})(\\-([0-9]{1,2})){0,1}(/[0-9]{1,2}){0,1}$");
		java.util.regex.Matcher matcher = rangePattern.matcher(value);

		if (matcher.matches()) {
			int rangeMin = Integer.parseInt(matcher.group(1));
			// Without a dash, a step extends the range to the field maximum, so 5/15 in minutes
			// gives 5, 20, 35, 50. Without a step, a bare number is a one-value range.
			int rangeMax = matcher.group(4) == null ? rangeMin : max;
			if (matcher.group(3) != null) {
				rangeMax = Integer.parseInt(matcher.group(3));
			}
			
			// Default step is 1
			int step = 1;
			// The step's leading slash is stripped. With a dash, the end is taken as given; for
			// example, 1-10/3 gives 1, 4, 7, 10.
			if (matcher.groupCount() == 4 && matcher.group(4) != null) {
				step = Integer.parseInt(matcher.group(4).substring(1));
			}

			if (rangeMin < this.min || rangeMin > this.max) {
				throw new PatternException("Min value " + rangeMin + "out of range (Min: " + this.min + ", Max: " + this.max + ")");
			}
			
			if (rangeMax < this.min || rangeMax > this.max) {
				throw new PatternException("Max value " + rangeMax + "out of range (Min: " + this.min + ", Max: " + this.max + ")");
			}
			
			if (rangeMin > rangeMax) {
				throw new PatternException("Min value " + rangeMin + " exceeds max value " + rangeMax);
			}
			
			return new ListValueMatcher(rangeMin, rangeMax, step);
		} else {
			throw new PatternException("Illegal range pattern: " + value);
		}
	}
	
	public int getMinValue() {
		return min;
	}
	
	public int getMaxValue() {
		return max;
	}
}
