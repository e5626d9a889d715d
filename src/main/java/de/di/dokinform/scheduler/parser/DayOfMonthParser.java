/*
 * Range parser restricting day-of-month values to 1 through 31.
 */
package de.di.dokinform.scheduler.parser;

public class DayOfMonthParser extends RangeParser {

	public DayOfMonthParser() {
		super(1, 31);
	}
	
}
