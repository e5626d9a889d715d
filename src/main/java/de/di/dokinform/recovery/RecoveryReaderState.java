package de.di.dokinform.recovery;

public interface RecoveryReaderState {

    /**
     * The reading state of the reader
     */
    public static enum ReaderState {
        Reading,
        /**
         * The first record read after jumping to the offset from the position file.
         */
        ReadingMarkRecord,
        /**
         * A record being read during the normal sequential scan.
         */
        ReadingRecord,
        Aborted,
        Finished
    }
    
    public abstract ReaderState getState();

    /**
     * Returns whether a position file was found and used to limit recovery
     */
    public abstract boolean usesPositionFile();

    /**
     * Flag indicating whether an exception occured while reading.
     */
    public abstract boolean exceptionOccured();

}
