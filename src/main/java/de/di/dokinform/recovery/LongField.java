/*
 * Field carrying one long. write adds the eight-byte value after the shared header, and read takes
 * only the value because Record.read consumes the header beforehand.
 */
package de.di.dokinform.recovery;

import java.io.IOException;

public class LongField extends Field {

	private long value;

	public LongField() {
		this(0l);
	}

	public LongField(long v) {
		this.type = Field.Type.Long;
		this.value = v;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public void write(RecoveryWriter writer) throws IOException {
		writeHeader(writer);
		writer.writeLong(value);
	}

	@Override
	public void read(RecoveryReader reader) throws IOException {
		this.value = reader.readLong();
	}
	
	@Override
	public String toString() {
		return "Long: value=" + value;
	}

}
