package de.di.dokinform.mailsender;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Base of the parts of the meta document
 */
abstract class AbstractFilePart {

	/**
	 * Writes the part's whole element, with its own line breaks, inside the open metafile element.
	 */
	public abstract void write(XMLStreamWriter writer) throws IOException, XMLStreamException;
}
