package de.di.dokinform.recovery.specs;

import de.di.dokinform.recovery.Field;
import de.di.dokinform.recovery.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one record type: its fields in their order, each with its type and
 * whether it is essential.
 */
public class RecordSpec {

    public static class FieldSpec {
        private Field.Type type;
        /**
         * An essential field must be present; one that is not essential may be left out.
         */
        private boolean essential;

        FieldSpec(Field.Type type, boolean essential) {
            this.type = type;
            this.essential = essential;
        }
    }

    private List<FieldSpec> fields = new ArrayList<FieldSpec>();

    public RecordSpec addField(Field.Type type, boolean essential) {
        fields.add(new FieldSpec(type, essential));
        return this;
    }

    public List<FieldSpec> getFields() {
        return fields;
    }

    /**
     * Checks the fields of a read record against this spec.
     * 
     * @throws InvalidRecordException
     *             if a field has another type than the spec, or an essential
     *             field is missing; the record's error type says which
     */
    public void check(Record record) throws InvalidRecordException {
        List<Field> recordFields = record.getFields();
        // Fields are matched by position, so only trailing fields can be missing, and fields
        // beyond the spec are not checked. With String and Integer essential and Long not, a
        // record of String and Integer passes, while String alone fails at 1.
        for (int i = 0; i < fields.size(); i++) {
            FieldSpec spec = fields.get(i);
            if (i < recordFields.size()) {
                Field f = recordFields.get(i);
                // A present field of the wrong type fails even when it is not essential. Checking
                // stops at the first failure.
                if (f.getType() != spec.type) {
                    f.setErrorType(Field.ErrorType.TypeError);
                    record.setErrorType(Record.ErrorType.FieldError);
                    throw new InvalidRecordException("Field " + i + " has type " + f.getType() + ", expected " + spec.type);
                }
            } else if (spec.essential) {
                record.setErrorType(Record.ErrorType.MissingEssentialFieldError);
                throw new InvalidRecordException("Essential field " + i + " is missing");
            }
        }
    }
}
