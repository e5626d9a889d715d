package de.di.dokinform.recovery;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Reads through a DataInputStream over a CRC32 CheckedInputStream. Nothing in between buffers, so
 * the channel position equals the bytes consumed, which Record relies on for offsets and sizes.
 */
public class RecoveryReader {
    
    
    private FileInputStream stream = null;
    private FileChannel channel = null;
    private FileLock lock = null;
    private DataInputStream dataStream = null;
    private CheckedInputStream checksumStream = null;

    public RecoveryReader(File outFile) throws IOException {
        stream = new FileInputStream(outFile);
        checksumStream = new CheckedInputStream(stream, new CRC32());
        dataStream = new DataInputStream(checksumStream);
        channel = stream.getChannel();
        // A shared lock over the whole file. A null result means another process holds a
        // conflicting lock, such as a writer's exclusive one.
        lock = channel.tryLock(0l, Long.MAX_VALUE, true);
        if(lock == null) {
            stream.close();
            throw new IOException("Unable to get shared lock on recovery file.");
        }         
    }

    public void close() throws IOException {
        if(channel != null) {
            // The lock is released before the streams close. A second call does nothing once
            // channel is null.
            lock.release();
            dataStream.close();
            checksumStream.close();  
            stream.close();
            dataStream = null;
            checksumStream = null;
            lock = null;
            channel = null;
            stream = null;
        }
    }

    public byte readByte()  throws IOException {
        return this.dataStream.readByte();
    }
    
    public long readLong() throws IOException {       
        return dataStream.readLong();
    }
    
    public int readInt() throws IOException {
        return dataStream.readInt();
    }
    
    public String readUTF()  throws IOException {
        return dataStream.readUTF();
    }
    
    public long getChecksum() {
        return checksumStream.getChecksum().getValue();
    }
    
    public void resetChecksum() {
        checksumStream.getChecksum().reset();
    }
    
    
    /**
     * Seeking moves the channel directly and does not change the running checksum.
     */
    public void doReset() throws IOException {
    	channel.position(0l);
    }
    
    public void reset(long pos) throws IOException {
    	channel.position(pos);
    }
    
    /**
     * Positions past the end are clamped to the file size, so the next read hits end of file.
     */
    public void setPosition(long position) throws IOException {    	
    	if(position <= channel.size()) {
    		channel.position(position);
    	} else {
    		channel.position(channel.size());
    	}
    }
    
    /**
     * Skips relative to the current position, capped at the file size. It makes at most three
     * attempts, since skip may move fewer bytes than asked. Skipped bytes are not added to the
     * checksum.
     */
    public void doSkip(long position) throws IOException {
    	long count = position > this.channel.size() ? this.channel.size() : position;
    	for(int i = 0; i < 3; ++i) {
    		count -= this.stream.skip(count);
    		if(count == 0l) {
    			break;
    		}
    	}
    }
    
    public long position() throws IOException {
        return channel.position();
    }
    
    @Override
    protected void finalize() {
        try {
            this.close();
        } catch(Exception ex) {
            //ignore
        } 
    }
}
