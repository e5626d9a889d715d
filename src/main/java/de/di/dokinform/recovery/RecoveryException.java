package de.di.dokinform.recovery;

/**
 * Checked base exception for recovery failures, with an optional message and cause.
 */
public class RecoveryException extends Exception {
	public RecoveryException() {
		super();
	}
	public RecoveryException(String error) {
		super(error);
	}
	public RecoveryException(String error, Throwable t) {
		super(error, t);
	}
}
