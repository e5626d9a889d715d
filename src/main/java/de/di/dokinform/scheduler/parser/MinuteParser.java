/*
 * Range parser restricting minute values to 0 through 59.
 */
package de.di.dokinform.scheduler.parser;

public class MinuteParser extends RangeParser {

	public MinuteParser() {
		super(0, 59);
	}
	
}
