/*
 * Test deciding whether one calendar field value satisfies a pattern item.
 */
package de.di.dokinform.scheduler.matcher;

public interface Matcher {

	public boolean match(int value);
	
}
