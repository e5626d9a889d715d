/*
 * Callback for RecoveryFileReader that receives progress fractions and each parsed record.
 */
package de.di.dokinform.recovery;

public interface RecoveryProgressHandler {
	void setRecoveryProgress(float progress);
	void handleRecord(Record record, RecoveryReaderState state);
}
