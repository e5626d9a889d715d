/*
 * Matcher for a star field that accepts every value.
 */
package de.di.dokinform.scheduler.matcher;

public class AsteriskMatcher implements Matcher {

	@Override
	public boolean match(int value) {
		return true;
	}

}
