/*
 * Field holding a file reference. On write it stores the file's current length and absolute path,
 * or only a length of -1 when no file is set. On read, a non-negative length means a path string
 * follows.
 */
package de.di.dokinform.recovery;

import java.io.File;
import java.io.IOException;

public class FileField extends Field {

	private File file = null;
	private long filesize = 0;

	public FileField() {
		this(null);
	}

	public FileField(File v) {
		this.file = v;
		this.type = Field.Type.File;
	}

	@Override
	public void write(RecoveryWriter writer) throws IOException {
		writeHeader(writer);
		if (file != null) {
			// The length is taken at write time, so the stored size describes the file as it is
			// then. A file that does not exist reports 0, which is what File.length returns.
			this.filesize = this.file.length();
			writer.writeLong(this.filesize);
			writer.writeUTF(file.getAbsolutePath());
		} else {
			writer.writeLong(-1l);
		}
	}

	@Override
	public void read(RecoveryReader reader) throws IOException {
		this.filesize = reader.readLong();
		if (this.filesize >= 0l) {
			String filepath = reader.readUTF();
			this.file = new File(filepath);
		}
	}

	public File getValue() {
		return getFile();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File f) {
		this.file = f;
		if (this.file != null) {
			this.filesize = this.file.length();
		}
	}
	
    public long getFilesize() {
        return this.filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

	@Override
	public String toString() {
		if (file == null) {
			return "File: filename=null, filesize=" + filesize;
		} else {
			return "File: filename=" + file + ", filesize=" + filesize;
		}
	}
}
