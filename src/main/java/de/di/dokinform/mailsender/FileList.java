package de.di.dokinform.mailsender;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the filelist element in the meta document
 */
class FileList extends AbstractFilePart {

	private Metafile metadata;
	private File baseDir;

	FileList(Metafile metaFile) {
		// Without a base directory, paths are written as given.
		this(metaFile, null);
	}

	FileList(Metafile metaFile, File baseDir) {
		this.metadata = metaFile;
		this.baseDir = baseDir;
	}

	@Override
	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException {
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "filelist");
		writer.writeCharacters("\n");
		writeFileList(writer, "http://xml.vendor.example/schema/mailsender");
		writer.writeCharacters("\n");
		writer.writeEndElement();
		writer.writeCharacters("\n");
	}

	/**
	 * Writes one file element per file, with its path relative to the base
	 * directory where one is given
	 */
	protected void writeFileList(XMLStreamWriter writer, String ns) throws IOException, XMLStreamException {
		for (File file : metadata.getFiles()) {
			String path = file.getPath();
			if (baseDir != null) {
				// Base /data/ and file /data/out/a.pdf give out/a.pdf. A file outside the base
				// keeps its full path. So does any file when the base is not an existing
				// directory, since its URI then lacks the trailing slash.
				path = baseDir.toURI().relativize(file.toURI()).getPath();
			}
			writer.writeCharacters("\n");
			writer.writeStartElement(ns, "file");
			writer.writeCData(path);
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
	}
}
