package de.di.dokinform.recovery;

import java.io.IOException;

/**
 * IOException raised by Record.read when the stored CRC32 differs from the computed one.
 */
public class RecordChecksumException extends IOException {
 
    public RecordChecksumException() {
        super();
    }
    
    public RecordChecksumException(String error) {
        super(error);
    }
}
