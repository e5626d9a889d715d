/*
 * Field carrying one int. write emits the shared header followed by the four-byte value, while
 * read consumes only the value, since Record has already read the header to pick this class.
 */
package de.di.dokinform.recovery;

import java.io.IOException;

public class IntegerField extends Field {

	private int value;

	public IntegerField() {
		this(0);
	}

	public IntegerField(int v) {
		this.type = Field.Type.Integer;
		this.value = v;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void write(RecoveryWriter writer) throws IOException {
		writeHeader(writer);
		writer.writeInt(value);
	}

	@Override
	public void read(RecoveryReader reader) throws IOException {
		this.value = reader.readInt();
	}

	@Override
	public String toString() {
		return "Integer: value=" + value;
	}

}
