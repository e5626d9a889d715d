/*
 * Writes the imagelist element of the meta document, with one image element per image file of the
 * metafile. Each path goes into a CDATA section as given, with no base directory applied. An empty
 * list still gives the element, holding only newlines.
 */
package de.di.dokinform.mailsender;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the imagelist element in the meta document
 */
class ImageList extends AbstractFilePart {

	private Metafile metadata;

	ImageList(Metafile metaFile) {
		this.metadata = metaFile;
	}

	@Override
	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException {
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "imagelist");
		writer.writeCharacters("\n");
		for (File file : metadata.getImageFiles()) {
			writer.writeCharacters("\n");
			writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "image");
			writer.writeCData(file.getPath());
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		writer.writeCharacters("\n");
		writer.writeEndElement();
		writer.writeCharacters("\n");
	}
}
