/*
 * Writes the same children as Notification, through the inherited writeMessage and metadata field,
 * but inside a notificationmessage element; MetafileWriter uses it when files and a subject are
 * both present.
 */
package de.di.dokinform.mailsender;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class NotificationMessage extends Notification {

	NotificationMessage(Metafile metaFile) {
		super(metaFile);
	}

	@Override
	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException {
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "notificationmessage");
		writer.writeCharacters("\n");
		writeMessage(writer, metadata, "http://xml.vendor.example/schema/mailsender");
		writer.writeCharacters("\n");
		writer.writeEndElement();
		writer.writeCharacters("\n");					
	}

}
