package de.di.dokinform.recovery;

import java.io.IOException;

/**
 * IOException from Record.read when the bytes consumed differ from the record's stored size.
 */
public class RecordSizeException extends IOException {
 
    public RecordSizeException () {
        super();
    }

    public RecordSizeException (String error) {
        super(error);
    }


    public RecordSizeException (String error, Throwable t) {
        super(error, t);
    }
}
