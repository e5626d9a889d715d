/*
 * Range parser restricting hour values to 0 through 23.
 */
package de.di.dokinform.scheduler.parser;

public class HourParser extends RangeParser {

	public HourParser() {
		super(0, 23);
	}
	
}
