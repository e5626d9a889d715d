package de.di.dokinform.recovery;

/**
 * Indicates the recovery file is not valid.
 */
public class RecoveryFileException extends RecoveryException {
}
