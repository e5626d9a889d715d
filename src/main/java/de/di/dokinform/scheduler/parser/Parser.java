/*
 * Per-field parser giving the field's allowed bounds and turning one item into a matcher.
 */
package de.di.dokinform.scheduler.parser;

import de.di.dokinform.scheduler.PatternException;
import de.di.dokinform.scheduler.matcher.Matcher;

public interface Parser {

	public int getMinValue();
	public int getMaxValue();
	
	public Matcher parse(String value) throws PatternException;
	
}
