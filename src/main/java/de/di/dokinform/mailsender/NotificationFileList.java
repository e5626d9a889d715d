/*
 * Wraps the output of the inherited writeFileList in a notificationfilelist element in the
 * mailsender namespace. MetafileWriter picks it over FileList when the metadata has both files and
 * a subject.
 */
package de.di.dokinform.mailsender;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the notificationfilelist element in the meta document
 */
class NotificationFileList extends FileList {

	NotificationFileList(Metafile metaFile) {
		// No base directory is given here.
		this(metaFile, null);
	}
	
	NotificationFileList(Metafile metaFile, File baseDir){
		super(metaFile, baseDir);
	}
	
	@Override
	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException{
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "notificationfilelist");
		writer.writeCharacters("\n");
		writeFileList(writer, "http://xml.vendor.example/schema/mailsender" );
		writer.writeCharacters("\n");
		writer.writeEndElement();	
		writer.writeCharacters("\n");
	}
}
