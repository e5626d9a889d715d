/*
 * Writes a list of typed fields as one checksummed unit and parses it back, validating against a
 * RecoverySpec. The layout is version, record type, field count, each field (header plus payload),
 * then the byte size and a CRC32 of everything before the checksum. read sets errorType before
 * every throw, so a caller that catches the failure can still check isBroken.
 */
package de.di.dokinform.recovery;

import de.di.dokinform.recovery.specs.InvalidRecordException;
import de.di.dokinform.recovery.specs.RecordSpec;
import de.di.dokinform.recovery.specs.RecoverySpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Record {
    
    public static enum ErrorType {
        None,
        SizeError,
        ChecksumError,
        FieldCountError,
        MissingEssentialFieldError,
        FieldError,
        TypeError,
        VersionUIDError,
    }

    public static final long versionUID = 12l;
    /**
     * read appends to this list without clearing it, so reading into a Record that already holds
     * fields keeps the old ones.
     */
    private List<Field> fields = null;
    private int type = 0;
    private long offset = 0l;
    private ErrorType errorType = ErrorType.None;

    public Record() {
        fields = new ArrayList<Field>(10);
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> list) {
        this.fields = list;
    }

    public Record addField(Field f) {
        fields.add(f);
        return this;
    }
    
    public boolean isBroken() {
        return errorType != ErrorType.None;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType error) {
        this.errorType = error;
    }

    /**
     * Writes the record to the specified file.
     * 
     * @throws IOException
     */
    public void write(RecoveryWriter writer) throws IOException {
        // offset marks the record's first byte, so the stored size spans from the version through
        // the last field.
        this.offset = writer.position();
        // Resetting here makes the checksum cover exactly this record's bytes, including the size
        // long written after the fields.
        writer.resetChecksum();
        writer.writeLong(versionUID);
        writer.writeInt(this.type);
        writer.writeInt(fields.size());
        for (Field f : fields) {
            f.write(writer);
        }
        long pos = writer.position();
        // Example: a record with one IntegerField has 8+4+4 header bytes plus 8+4+4 for the field,
        // so the stored size is 32. The size and checksum longs themselves are not counted.
        writer.writeLong(pos - offset); // add size to calculate distance for
        // markers
        long checksum = writer.getChecksum();
        writer.writeLong(checksum);
    }

    public void read(RecoveryReader reader, RecoverySpec spec) throws IOException, InvalidRecordException {

        this.offset = reader.position();
        reader.resetChecksum();
        long version = reader.readLong(); 
        
        
        if(version != versionUID) {
            this.errorType = ErrorType.VersionUIDError;
            throw new IOException("Version mismatch for the record. Got "+version+" expected "+versionUID);
        }
    
        this.type = reader.readInt();
        
        int count = reader.readInt();
        
        RecordSpec rspec = null;
        
        try {
            rspec = spec.getByType(this.type);
        } catch (InvalidRecordException ex) {
            this.errorType = ErrorType.TypeError;
            throw ex;
        }
        
        // Only an upper bound is checked here. Two fields against a three-field spec pass, and
        // completeness is left to the caller's rspec.check.
        if(count > rspec.getFields().size()) {
            this.errorType = ErrorType.FieldCountError;
            throw new InvalidRecordException("Field count too high.");
        }
        
        for (int i = 0; i < count; i++) {        	
        	
            // Each field's header is read here rather than in Field.read, because its type code
            // decides which subclass to construct.
            version = reader.readLong(); 
            
            if(version != versionUID) {
                this.errorType = ErrorType.FieldError;
                throw new InvalidRecordException("Unsupported field version "+version+" found for record.");
            }
            
            int fieldType = reader.readInt();
            
            Field.Type t = null;
            try {
                t = Field.Type.fromValue(fieldType);
            } catch (IllegalArgumentException iae) {
                this.errorType = ErrorType.FieldError;
                throw new InvalidRecordException("Illegal field type found for record.", iae);                
            }
            
            Field f;  
            
            try {
                f = fromType(t);
            } catch(IllegalArgumentException iae) {
                this.errorType = ErrorType.FieldError;
                throw new InvalidRecordException("Field not supported for this record.", iae);                
            }
            
            f.read(reader);
            fields.add(f);
        }

        // Size is measured before reading the stored size long, matching write, which took the
        // position before writing it.
        long size = reader.position() - offset;
        long expected_size = reader.readLong();
        // The checksum is taken after the size long is read but before the checksum long, so it
        // covers the same bytes as in write.
        long checksum = reader.getChecksum();
        long expected_checksum = reader.readLong();

        // The checksum is compared first, so a record with both a bad checksum and a bad size
        // reports ChecksumError.
        if (checksum != expected_checksum) {
            this.errorType = ErrorType.ChecksumError;
            throw new RecordChecksumException("Checksum error for record detected");
        }
        if (size != expected_size) {
            this.errorType = ErrorType.SizeError;
            throw new RecordSizeException("Size mismatch for record detected.");
        }
    }

    /**
     * Builds an empty field for a decoded type. Any constant without a case throws
     * IllegalArgumentException.
     */
    private Field fromType(Field.Type type) {
        switch (type) {          
        case Integer:
            return new IntegerField();
        case Long:
            return new LongField();
        case String:
            return new StringField();
        case File:
            return new FileField();        
        default:
            throw new IllegalArgumentException("Type not supported.");
        }
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Record: \n");
        for(Field f: this.fields) {
            buf.append(f.toString());
            buf.append("\n");
        }
        return buf.toString();
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
