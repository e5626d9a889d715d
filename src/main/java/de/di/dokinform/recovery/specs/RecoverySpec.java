/*
 * Holds what a recovery file must match: the magic at its start, the separator before each record,
 * and one RecordSpec per record type number.
 */
package de.di.dokinform.recovery.specs;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a recovery file: its magic, its record separator and the specs of
 * its record types.
 */
public class RecoverySpec {

    private long magic;
    private long separator;
    private Map<Integer, RecordSpec> recordSpecs = new HashMap<Integer, RecordSpec>();

    public RecoverySpec(long magic, long separator) {
        this.magic = magic;
        this.separator = separator;
    }

    public RecoverySpec addRecordSpec(int type, RecordSpec spec) {
        // A second spec for the same type replaces the first.
        recordSpecs.put(type, spec);
        return this;
    }

    public RecordSpec getByType(int type) throws InvalidRecordException {
        RecordSpec spec = recordSpecs.get(type);
        if (spec == null) {
            // A record whose type has no spec, such as type 7 in the reader test, fails here.
            throw new InvalidRecordException("Unknown record type " + type);
        }
        return spec;
    }

    public long getMagic() {
        return magic;
    }

    public long getSeparator() {
        return separator;
    }
}
