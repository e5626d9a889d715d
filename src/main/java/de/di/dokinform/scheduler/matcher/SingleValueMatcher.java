/*
 * Matcher accepting only the one exact value given at construction.
 */
package de.di.dokinform.scheduler.matcher;

public class SingleValueMatcher implements Matcher {
	private int value;
	
	public SingleValueMatcher(int v) {
		this.value = v;
	}
	
	@Override
	public boolean match(int v) {
		return this.value == v;
	}

}
