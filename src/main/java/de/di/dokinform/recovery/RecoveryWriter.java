/*
 * Writes a recovery file under an exclusive file lock, through a CRC32-checked data stream whose
 * running checksum Record.write resets and reads. The constructor leaves the file starting with
 * the magic long: written for an empty file, kept when appending, or rewritten after truncating.
 * position and setPosition flush first so the channel offset includes bytes still held by the
 * streams.
 */
package de.di.dokinform.recovery;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

public class RecoveryWriter {
       
    private FileChannel channel = null;
    private FileLock lock = null;
    private FileOutputStream stream = null;
    private DataOutputStream dataStream = null;
    private CheckedOutputStream checkStream = null;
    
    public RecoveryWriter(File outFile, boolean append, long magic) throws IOException {
        stream = new FileOutputStream(outFile, true); // truncated below, once locked
        this.channel = stream.getChannel();
        this.channel.force(false);
        checkStream = new CheckedOutputStream(stream, new CRC32());
        dataStream = new DataOutputStream(checkStream);
        lock = channel.tryLock(); // exclusive!
        // tryLock returns null when the lock is held elsewhere, and the stream is closed before
        // throwing.
        if(lock == null) {
            stream.close();
            throw new IOException("Unable to get exclusive lock on recovery file.");
        }
        // The magic also passes through the checked stream, but Record.write resets the checksum
        // before each record, so record checksums exclude it.
        if(this.channel.size() == 0l) {
            this.writeLong(magic);
        } else {
            if(!append) {
                this.channel.truncate(0l);
                this.writeLong(magic);
            }
        }
    }
    
    public long getChecksum() {
        return checkStream.getChecksum().getValue();
    }
    
    public void resetChecksum() {
        checkStream.getChecksum().reset();
    }
    
    public void writeLong(long l) throws IOException {
        dataStream.writeLong(l);
    }
    
    public void writeInt(int i) throws IOException {
        dataStream.writeInt(i);
    }
    
    public void writeUTF(String s) throws IOException {
        dataStream.writeUTF(s);
    }     
       
    public void flush() throws IOException {
        dataStream.flush();
    }
    
    public void close() throws IOException {
        // A second close does nothing because channel is nulled. The lock is released before the
        // streams close.
        if(channel != null) {
            lock.release();
            dataStream.close();
            stream.close();
            lock = null;
            channel = null;
            dataStream = null;
            checkStream = null;
        }
    }
    
    public long position() throws IOException {
    	flush();
        return channel.position();    
    }
    
    public void setPosition(long pos) throws IOException {
    	flush();
    	channel.position(pos);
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
