package de.di.dokinform.recovery.specs;

/**
 * Indicates a record that does not fit the recovery spec.
 */
public class InvalidRecordException extends Exception {

    public InvalidRecordException(String error) {
        super(error);
    }

    /**
     * Keeps the failure that made the record invalid as the cause.
     */
    public InvalidRecordException(String error, Throwable t) {
        super(error, t);
    }
}
