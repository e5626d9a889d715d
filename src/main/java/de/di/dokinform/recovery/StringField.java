package de.di.dokinform.recovery;

import java.io.IOException;

/**
 * Field carrying one string in DataOutputStream's modified UTF-8 form. write emits the shared
 * header and then the string. read consumes only the string, because Record has already read the
 * header to choose this class.
 */
public class StringField extends Field {

    private String value;

    public StringField() {
        this(null);
    }
    
    public StringField(String v) {
        this.value = v;
        this.type = Field.Type.String;
    }
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void write(RecoveryWriter writer) throws IOException {
        writeHeader(writer);
        writer.writeUTF(value);
    }
    @Override
    public void read(RecoveryReader reader) throws IOException {
        this.value = reader.readUTF(); 
    }

    @Override
    public String toString() {
        return "String: value="+value;
    }
   
}
