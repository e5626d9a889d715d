/*
 * Matcher that returns true on its first call and false on every later call.
 */
package de.di.dokinform.scheduler.matcher;

public class OnceMatcher implements Matcher {
	private boolean matches;

	public OnceMatcher() {
		this.matches = true;
	}
	
	@Override
	public boolean match(int value) {
		if (matches) {
			this.matches = false;
			return true;
		}
		
		return matches;
	}

}
