/*
 * Writes recovery files with RecoveryWriter, alters some of them by hand, and reads them with a
 * RecoveryFileReader. Its handler collects each record and the reader state at that point. The
 * cases cover records read in order, broken records reported while reading goes on, and a file
 * with the wrong magic. They also cover a file locked by another writer, the Id counter, and
 * resuming from a position file beside the recovery file.
 */
package de.di.dokinform.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.di.dokinform.recovery.specs.RecordSpec;
import de.di.dokinform.recovery.specs.RecoverySpec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecoveryFileReaderTest {

    /**
     * Written as the file's first 8 bytes; a file that starts with another value is refused.
     */
    private static final long MAGIC = 0x4D41474943L;
    private static final long SEPARATOR = 0x0123456789ABCDEFL;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * For record type 1, the String and Integer fields are essential and the Long field is
     * optional.
     */
    private final RecoverySpec spec = new RecoverySpec(MAGIC, SEPARATOR)
            .addRecordSpec(1, new RecordSpec().addField(Field.Type.String, true).addField(Field.Type.Integer, true)
                    .addField(Field.Type.Long, false));

    private final List<Record> records = new ArrayList<Record>();
    /**
     * Each entry is the state name, with " error" appended when the reader had an exception for
     * that record.
     */
    private final List<String> states = new ArrayList<String>();

    private final RecoveryFileReader reader = new RecoveryFileReader(new RecoveryProgressHandler() {
        public void setRecoveryProgress(float progress) {
        }

        public void handleRecord(Record record, RecoveryReaderState state) {
            records.add(record);
            states.add(state.getState() + (state.exceptionOccured() ? " error" : ""));
        }
    });

    private static Record record(int type, Field... fields) {
        Record r = new Record();
        r.setType(type);
        for (Field f : fields) {
            r.addField(f);
        }
        return r;
    }

    /** Writes the records, each after the separator; gives the position of each separator. */
    private long[] write(File file, long magic, Record... rs) throws IOException {
        RecoveryWriter writer = new RecoveryWriter(file, false, magic);
        long[] positions = new long[rs.length];
        for (int i = 0; i < rs.length; i++) {
            // Taken before the separator, so each position points at the start of a record's
            // separator, the form the position file holds.
            positions[i] = writer.position();
            writer.writeLong(SEPARATOR);
            rs[i].write(writer);
        }
        writer.close();
        return positions;
    }

    private Record valid(String name) {
        // The Integer is the name's length, so "second" gives 6, as checked below.
        return record(1, new StringField(name), new IntegerField(name.length()), new LongField(-1L));
    }

    @Test
    public void readsBackEveryRecordInOrder() throws Exception {
        File file = folder.newFile("records.rec");
        // The third record lacks the optional Long and still reads without an error.
        write(file, MAGIC, valid("first"), valid("second"), record(1, new StringField("third"), new IntegerField(3)));
        reader.readRecoveryFile(file, spec);

        assertEquals(3, records.size());
        assertEquals("[ReadingRecord, ReadingRecord, ReadingRecord]", states.toString());
        assertEquals("second", ((StringField) records.get(1).getFields().get(0)).getValue());
        assertEquals(6, ((IntegerField) records.get(1).getFields().get(1)).getValue());
        assertEquals(-1L, ((LongField) records.get(1).getFields().get(2)).getValue());
        assertEquals("third", ((StringField) records.get(2).getFields().get(0)).getValue());
        assertEquals(Record.ErrorType.None, records.get(2).getErrorType());
    }

    @Test
    public void reportsBrokenRecordsAndGoesOn() throws Exception {
        File file = folder.newFile("broken.rec");
        write(file, MAGIC, valid("changed"), record(7, new StringField("unknown type")),
                record(1, new StringField("no count")), record(1, new IntegerField(1), new IntegerField(2)), valid("last"));
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // the first string's first character: magic, separator, record header (8+4+4), field header (8+4), length (2)
        raf.seek(8 + 8 + 16 + 12 + 2);
        // Offset 8 + 8 + 16 + 12 + 2 = 46 holds the 'c' of "changed". Writing 'C' over it changes
        // one byte and keeps every length, so only the first record's checksum stops matching.
        raf.write('C');
        raf.close();
        reader.readRecoveryFile(file, spec);

        assertEquals(5, records.size());
        assertEquals(Record.ErrorType.ChecksumError, records.get(0).getErrorType());
        // Type 7 has no record spec.
        assertEquals(Record.ErrorType.TypeError, records.get(1).getErrorType());
        // The Integer field is essential and absent.
        assertEquals(Record.ErrorType.MissingEssentialFieldError, records.get(2).getErrorType());
        // An Integer stands where the spec wants a String, and the field itself carries TypeError.
        assertEquals(Record.ErrorType.FieldError, records.get(3).getErrorType());
        assertEquals(Field.ErrorType.TypeError, records.get(3).getFields().get(0).getErrorType());
        assertEquals(Record.ErrorType.None, records.get(4).getErrorType());
        // Every broken record still reaches the handler, flagged with an error, and the valid last
        // record reads normally, so one bad record does not stop the read.
        assertEquals("[ReadingRecord error, ReadingRecord error, ReadingRecord error, ReadingRecord error, ReadingRecord]",
                states.toString());
    }

    @Test
    public void refusesAFileWithAnotherMagic() throws Exception {
        File file = folder.newFile("other.rec");
        write(file, MAGIC + 1, valid("first"));
        try {
            reader.readRecoveryFile(file, spec);
            fail("read a file with another magic");
        } catch (IOException expected) {
        }
        // A wrong magic aborts the read before any record reaches the handler.
        assertEquals(RecoveryReaderState.ReaderState.Aborted, reader.getState());
        assertTrue(records.isEmpty());
    }

    @Test
    public void aSecondWriterLeavesALockedFileAlone() throws Exception {
        File file = folder.newFile("locked.rec");
        RecoveryWriter holder = new RecoveryWriter(file, false, MAGIC);
        try {
            // The second writer fails while the first holds the file; inside one JVM the lock call
            // can throw OverlappingFileLockException instead of an IOException.
            new RecoveryWriter(file, false, MAGIC);
            fail("two writers hold the lock");
        } catch (IOException | OverlappingFileLockException expected) {
        }
        // Eight bytes means only the holder's magic is in the file; the failed writer neither
        // truncated it nor added to it.
        assertEquals(8, file.length());
        holder.close();
    }

    @Test
    public void countsIdsFromOne() {
        assertEquals(1, new Id().nextId());
    }

    @Test
    public void resumesAtThePositionFile() throws Exception {
        File file = folder.newFile("resume.rec");
        long[] positions = write(file, MAGIC, valid("first"), valid("mark"), valid("after"));
        // The position file sits in the same folder as the recovery file and starts with the same
        // magic; it holds one long, the position of a separator.
        RecoveryWriter position = new RecoveryWriter(new File(folder.getRoot(), "recovery.pos"), false, MAGIC);
        // positions[1] is the separator before "mark", so the first record is skipped.
        position.writeLong(positions[1]);
        position.close();
        reader.readRecoveryFile(file, spec);

        assertTrue(reader.usesPositionFile());
        assertEquals(2, records.size());
        assertEquals("mark", ((StringField) records.get(0).getFields().get(0)).getValue());
        // The record at the stored position is reported as ReadingMarkRecord, and those after it
        // as ReadingRecord.
        assertEquals("[ReadingMarkRecord, ReadingRecord]", states.toString());
    }
}
