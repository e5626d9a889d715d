/*
 * Checked exception thrown when a schedule pattern field fails to parse.
 */
package de.di.dokinform.scheduler;

public class PatternException extends Exception {

	public PatternException() {};
	public PatternException(String msg) {
		super(msg);
	}
	
}
