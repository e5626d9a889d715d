/*
 * Scans a recovery file and hands each parsed record, good or broken, to a
 * RecoveryProgressHandler. It first checks the leading magic long and may jump to an offset stored
 * in a sibling recovery.pos file. It then alternates between scanning for the spec's separator and
 * parsing a Record. The handler gets this object as its RecoveryReaderState, so state and
 * exceptionOccured are set before each handleRecord call.
 */
package de.di.dokinform.recovery;

import de.di.dokinform.recovery.specs.InvalidRecordException;
import de.di.dokinform.recovery.specs.RecordSpec;
import de.di.dokinform.recovery.specs.RecoverySpec;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecoveryFileReader implements RecoveryReaderState {
	
	private RecoveryProgressHandler handler = null;
	
	private Logger logger = null;
	/**
	 * When true, recovery.pos is never opened and scanning starts right after the magic.
	 */
	private boolean ignorePositionFile = false;
    private boolean usesPositionFile = false;
    /**
     * Reset at the start of every loop pass, so it describes only the record most recently handed
     * to the handler.
     */
    private boolean exceptionOccured = false;
    private ReaderState state = ReaderState.Finished;
	
	public RecoveryFileReader(RecoveryProgressHandler h) {
		this.handler = h;
		this.logger = Logger.getLogger(this.getClass().getName());
	}
	
	public void readRecoveryFile(File recoveryFile, RecoverySpec spec) throws IOException, Exception {
	    
	    RecoveryReader reader = null;
	    boolean error = false;
	    this.usesPositionFile = false;
	    this.state = ReaderState.Reading;
	    
	    try {
	        reader = new RecoveryReader(recoveryFile);
	    } catch (IOException ioex) {
	        logger.log(Level.INFO, "Unable to read recovery file ", ioex);
	        this.state = ReaderState.Aborted;
	        error = true;
	        throw ioex; // unable to read marker file	        
	    } catch (Exception ex) {
	        logger.log(Level.INFO, "Unable to read recovery file ", ex);
	        this.state = ReaderState.Aborted;
	        error = true;
            throw ex; // unable to read marker file
	    } finally {
	        if(error) {
	            try {
	                reader.close();
	            } catch(Exception ex) {	                
	            }
	        }
	    }
	   
	    // check for correct file	    
	    
	    try {
	    
    	    // The first long must equal spec.getMagic(). RecoveryWriter writes the magic first in
    	    // every new or truncated file.
    	    long magicCheck = reader.readLong();    	    
    	    if(magicCheck != spec.getMagic()) {
    	        logger.log(Level.INFO, "File "+recoveryFile+" is not valid recovery file!");
    	        this.state = ReaderState.Aborted;
    	        throw new IOException("The file is not a valid recovery file!");
    	    }	    
	    
        } catch (IOException ioex) {
            logger.log(Level.INFO, "Unable to read recovery file ", ioex);
            this.state = ReaderState.Aborted;
            error = true;
            throw ioex; // unable to read marker file            
        } catch (Exception ex) {
            logger.log(Level.INFO, "Unable to read recovery file ", ex);
            this.state = ReaderState.Aborted;
            error = true;
            // Non-IO failures are reported as RecoveryFileException, and the original exception
            // appears only in the log.
            throw new RecoveryFileException(); // unable to read marker file
        } finally {
            if(error) {
                try {
                    reader.close();
                } catch(Exception ex) {                 
                }
            }
        }
	    
	    
	    // check for position file
	    
	    this.handler.setRecoveryProgress(0f);
	    // The position file sits beside the recovery file. A bare file name has a null parent,
	    // which makes the path relative to the working directory.
	    File positionFile = new File(recoveryFile.getParent(), "recovery.pos");
	    logger.info("Checking for position file "+positionFile);
	    RecoveryReader positionReader = null;
	    
	    try {	    
    	    if(positionFile.exists() && (!this.ignorePositionFile)) {
    	        
    	        positionReader = new RecoveryReader(positionFile);
    	        
    	        // The position file holds the same magic and then the offset to resume from. A
    	        // different magic leaves the reader just after the recovery file's own magic.
    	        long positionMagic = positionReader.readLong();
    	        
    	        if(positionMagic == spec.getMagic()) {
    	            reader.setPosition(positionReader.readLong());
    	            this.state = ReaderState.ReadingMarkRecord;
    	        } 
    	        this.usesPositionFile = true; // use position file to limit rereading, even if position file has invalid position
    	        
    	        positionReader.close();
    	        positionReader = null;
                
    	    }
	    } catch(IOException ioex) {
	        // An IOException from the position file is not fatal. The file is closed and scanning
	        // continues from the main reader's current position.
	        try {
	            positionReader.close();
            } catch (Exception ex) {
            }
	    } catch (Exception ex) {
	        logger.log(Level.INFO, "Unable to read position file for recovery.", ex);
	        this.state = ReaderState.Aborted;
	        error = true;
	        throw ex; 
	    } finally {
	        if(error) {
	            try {
	                positionReader.close();
	            } catch(Exception ex) {	                
	            }
	            try {
                    reader.close();
                } catch (Exception ex) {
                }
	        }
	    }
	    
	    // pos remembers where each pass began, so a failed parse can rewind to it. startOfRecord
	    // holds the last value matched, and starting at -1 forces a separator search first unless
	    // the separator itself is -1.
	    long pos = 0l;
	    boolean endOfFile = false;
	    long startOfRecord = -1l;
	    Record r = null;
	    
	    try {
	    while (!endOfFile) {
	        
	        this.exceptionOccured = false;	        
	        pos = reader.position();
	        // Casting to double keeps, for example, 500 of 2000 bytes from truncating to 0, giving
	        // 0.25.
	        this.handler.setRecoveryProgress((float)((double)reader.position() / (double)recoveryFile.length()));
	        
	        
	        try {            
	            if(startOfRecord != spec.getSeparator()) {	                
                    startOfRecord = skipRecord(reader, spec.getSeparator());
	            } else {
	                // ReadingMarkRecord flags the first record after a jump from the position
	                // file. It stays set for that record's handleRecord call and is then cleared.
	                if(this.state != ReaderState.ReadingMarkRecord) {
	                    this.state = ReaderState.ReadingRecord;
	                }
	                r = new Record();	                
	                try {
	                    r.read(reader, spec);
	                } catch (InvalidRecordException ex) {
	                    this.exceptionOccured = true; // just note that an exception occured to perform handling on file if found
	                } catch (IOException ioex) {
	                    // A failed parse rewinds to the byte after the separator. The handler
	                    // still gets the partial record, and the next search rescans those bytes.
	                    reader.setPosition(pos);
	                    this.exceptionOccured = true;
	                }
	                if(!this.exceptionOccured) {
	                    RecordSpec rspec = null;
	                    try {
	                        // A record that parsed cleanly is still validated against its spec.
	                        // Only a failed type lookup sets TypeError, while a failed check just
	                        // sets the flag.
	                        rspec = spec.getByType(r.getType());
	                    } catch (InvalidRecordException irex) {
	                        this.exceptionOccured = true;
	                        r.setErrorType(Record.ErrorType.TypeError);
	                    }
	                    try {
	                        if(rspec != null) {
	                            rspec.check(r);
	                        }
	                    } catch(InvalidRecordException irex) {
	                        this.exceptionOccured = true;
	                    }
	                }
	                
	                // The handler sees every parse attempt, so exceptionOccured and r.getErrorType
	                // are what tell broken records from good ones.
	                this.handler.handleRecord(r, this);
	                r = null;
	                
	                if(this.state == ReaderState.ReadingMarkRecord) {
	                    this.state = ReaderState.Reading;
	                }
	                
	                startOfRecord = skipRecord(reader, spec.getSeparator());	                
                }	                 
	            
	        } catch (EOFException eofex) {
	            endOfFile = true;
	            if(r != null) {
	                r.setErrorType(Record.ErrorType.SizeError);
	                this.exceptionOccured = true;
	                this.handler.handleRecord(r, this);
	            }
	            this.state = ReaderState.Finished;
	        } catch (IOException ioex) {
	            if(r != null) {	                
	                r.setErrorType(Record.ErrorType.SizeError);	 
	                this.exceptionOccured = true;
	                this.handler.handleRecord(r, this);
	                if(this.state == ReaderState.ReadingMarkRecord) {
	                    this.state = ReaderState.Reading;
	                }
	            }
	            reader.setPosition(pos);// to reposition
	            startOfRecord = skipRecord(reader, spec.getSeparator());
	        }
	        
	    }
	    
	    reader.close();
	    reader = null;
	    
	    } catch(EOFException eof)
	    {
	        this.state = ReaderState.Finished;
	    } catch(IOException ioex)
	    {
	        logger.log(Level.INFO, "Error while reading recovery file ", ioex);
            this.state = ReaderState.Aborted;
            throw ioex; // unable to read marker file	        
	    } catch(Exception ex)
	    {
	        logger.log(Level.INFO, "Error while reading recovery file", ex);
            this.state = ReaderState.Aborted;
            throw ex; // unable to read marker file	        
	    } finally
	    {
            if(reader != null) {
                try {
                    reader.close();
                    reader = null;
                }catch(IOException ioex) {}
		    }	        
	    }
	}
	
	// reads byte by byte, shifting a running value, until it equals the separator
	private long skipRecord(RecoveryReader reader, long sep) throws IOException {
		// Later bytes are masked to 0..255 and older bits shift out past 64, so after eight reads
		// the value is the last eight bytes as a big-endian long. A separator written with
		// writeLong therefore matches right after its final byte, leaving the reader at the record
		// start.
		long bytewise = reader.readByte();
		while(bytewise != sep) {
			bytewise = (bytewise << 8) + (reader.readByte() & 0xFFL);
		}
		return bytewise;
	}

    public boolean isIgnorePositionFile() {
        return ignorePositionFile;
    }

    public void setIgnorePositionFile(boolean ignorePositionFile) {
        this.ignorePositionFile = ignorePositionFile;
    }

    /* (non-Javadoc)
     * @see de.di.dokinform.recovery.RecoveryReaderState#usesPositionFile()
     */
    public boolean usesPositionFile() {
        return usesPositionFile;
    }

    /* (non-Javadoc)
     * @see de.di.dokinform.recovery.RecoveryReaderState#exceptionOccured()
     */
    public boolean exceptionOccured() {
        return exceptionOccured;
    }

    /* (non-Javadoc)
     * @see de.di.dokinform.recovery.RecoveryReaderState#getState()
     */
    public ReaderState getState() {
        return state;
    }
}
