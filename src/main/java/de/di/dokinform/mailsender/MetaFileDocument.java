package de.di.dokinform.mailsender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The meta document: one metafile element holding its parts in their order
 */
class MetaFileDocument {

	private String encoding;
	/**
	 * Written in the order added.
	 */
	private List<AbstractFilePart> children = new ArrayList<AbstractFilePart>();

	/**
	 * @param encoding
	 *            the encoding named in the XML declaration, or null to name
	 *            none
	 */
	MetaFileDocument(String encoding) {
		this.encoding = encoding;
	}

	public void addChild(AbstractFilePart part) {
		children.add(part);
	}

	public void write(XMLStreamWriter writer) throws IOException, XMLStreamException {
		// Without an encoding, the declaration names only the version.
		if (encoding == null) {
			writer.writeStartDocument("1.0");
		} else {
			writer.writeStartDocument(encoding, "1.0");
		}
		writer.writeCharacters("\n");
		// Binds the namespace as default, so the elements written in it carry no prefix.
		writer.setDefaultNamespace("http://xml.vendor.example/schema/mailsender");
		writer.writeStartElement("http://xml.vendor.example/schema/mailsender", "metafile");
		writer.writeCharacters("\n");
		for (AbstractFilePart child : children) {
			child.write(writer);
		}
		writer.writeEndElement();
		writer.writeCharacters("\n");
		writer.writeEndDocument();
	}
}
