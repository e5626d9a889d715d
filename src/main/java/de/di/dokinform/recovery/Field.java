/*
 * Base for the typed values stored inside a record. Each subclass sets a Type and writes the
 * shared header (the version long, then the type code int) before its payload. Each subclass reads
 * only its payload, because Record.read consumes the header first to decide which subclass to
 * build.
 */
package de.di.dokinform.recovery;

import java.io.IOException;

public abstract class Field {
	
    public static final long versionUID = 12l; 
    
    public static enum ErrorType {
        None,
        VersionUIDError,
        TypeError
    }
    
    public static enum Type {
        Integer(10), 
        Long(20), 
        String(30), 
        File(40);
        
        private int type;
        
        Type(int t) {
            this.type = t;
        }
        
        public int getType() {
            return this.type;
        }
        
        /**
         * Checks the four codes in turn. An unknown code such as 15 throws
         * IllegalArgumentException instead of returning null, so callers must catch it.
         */
        public static Type fromValue(int i) {
            if(Type.Integer.getType() == i) 
                return Type.Integer;
            if(Type.Long.getType() == i) 
                return Type.Long;            
            if(Type.String.getType() == i) 
                return Type.String;
            if(Type.File.getType() == i) 
                return Type.File;
            throw new IllegalArgumentException("Illegal value "+i+" for type.");            
        }
    }
    /**
     * The subclass constructors set this. writeHeader dereferences it, so it must be non-null
     * before write is called.
     */
    protected Type type = null;
    private ErrorType errorType = ErrorType.None;

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public Type getType() {
        return this.type;
    }
    
    public abstract void write(RecoveryWriter writer) throws IOException;
    public abstract void read(RecoveryReader reader) throws IOException;
    
    protected void writeHeader(RecoveryWriter writer) throws IOException {
        writer.writeLong(versionUID);
        writer.writeInt(type.getType());
    }
    
 
}
